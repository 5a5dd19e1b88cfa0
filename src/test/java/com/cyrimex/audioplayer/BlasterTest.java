/*
 * Drives the blaster screen from the main player. Each test opens it through the player's button
 * and keeps its controller in screen, so the screen can be destroyed and opened again. The tests
 * act on the fragment's static views with taps, knob gestures and seek bars. The checks read the
 * service's bass boost, the stored preferences, the equalizer's band levels and the stream volume,
 * and cover the on/off switch, saved knob positions, the knob's angle rules and saved frequency
 * sets.
 */
package com.cyrimex.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.cyrimex.audioplayer.Activity.BlasterActivity;
import com.cyrimex.audioplayer.Activity.MainPlayerActivity;
import com.cyrimex.audioplayer.Blaster.KnobView;
import com.cyrimex.audioplayer.Fragments.SongsFragment;
import com.cyrimex.audioplayer.Fragments.blasterFragment;
import com.cyrimex.audioplayer.ServiceBroadcast.SongService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.player.PrefsStore;
import device.Phone;

public class BlasterTest extends AppTest {
    /**
     * The controller of the latest opened screen; tests call pause, stop and destroy on it to end
     * that screen as the system would.
     */
    ActivityController<BlasterActivity> screen;

    @Test
    public void switchTurnsTheEffectsOnAndOffAndTheControlsApply() {
        MainPlayerActivity main = launch();
        tapRow(SongsFragment.Song_listview, 0);
        wait(1000);
        BlasterActivity blaster = open(main);
        // With the switch off, the blocker covers the controls and the knobs are disabled.
        assertEquals(View.VISIBLE, blasterFragment.blasterBlocker.getVisibility());
        assertFalse(blasterFragment.knob_bass.isEnabled());
        tap(blaster.equalizer_switch);
        assertEquals(View.GONE, blasterFragment.blasterBlocker.getVisibility());
        assertTrue(blasterFragment.knob_bass.isEnabled() && blasterFragment.knob_virtualizer.isEnabled());
        assertEquals(5, blasterFragment.equalizer.getBandLevel((short) 4));
        // Kept so the check below can show that turning the knob replaced this boost with a new
        // one.
        BassBoost first = SongService.bassBoost;
        turn(blasterFragment.knob_bass, 1, 0); // right: progress 25, strength 260
        assertEquals(260, SongService.bassBoost.getRoundedStrength());
        assertTrue(SongService.bassBoost.getEnabled());
        assertThrows(IllegalStateException.class, first::getEnabled); // the boost before is released
        assertEquals(260, PrefsStore.getBassLevel(blaster));
        turn(blasterFragment.knob_virtualizer, 0, 1); // bottom: progress 50, level 51
        assertEquals(51, blaster.virtualPrefrs.prefs.getInt("is_virtual", 0));
        // The expected pairs here and below put progress 1500 above the band level: 1200 gives
        // -300 and 1800 gives 300.
        band(blaster, R.id.band2).setProgress(1200);
        assertEquals(-300, blasterFragment.equalizer.getBandLevel((short) 1));
        // The volume bar sets the music stream volume directly.
        blasterFragment.vol.setProgress(7);
        assertEquals(7, ((AudioManager) blaster.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        // Switching off disables both knobs and sets the bass knob to 0, while the boost keeps a
        // strength of 52 rather than 0.
        tap(blaster.equalizer_switch);
        assertEquals(View.VISIBLE, blasterFragment.blasterBlocker.getVisibility());
        assertFalse(blasterFragment.knob_bass.isEnabled() || blasterFragment.knob_virtualizer.isEnabled());
        assertEquals(0, blasterFragment.knob_bass.progress);
        assertEquals(52, SongService.bassBoost.getRoundedStrength());
        // Switching on again restores the stored 260. The knob then reads 26, not the 25 the turn
        // gave, because its progress is set again on restore.
        tap(blaster.equalizer_switch);
        assertTrue(SongService.bassBoost.getEnabled());
        assertEquals(260, SongService.bassBoost.getRoundedStrength());
        assertEquals(26, blasterFragment.knob_bass.progress);
    }

    @Test
    public void theServiceBoostsItsPlayerWithTheStoredBassWhenTheSwitchIsOn() {
        MainPlayerActivity main = launch();
        tap(open(main).equalizer_switch);
        turn(blasterFragment.knob_bass, 1, 0);
        // Closing the screen before the song starts shows that the service takes the bass from
        // storage, not from an open screen.
        screen.pause().stop().destroy();
        tapRow(SongsFragment.Song_listview, 0);
        wait(1000);
        assertTrue(SongService.bassBoost.getEnabled());
        assertEquals(260, SongService.bassBoost.getRoundedStrength());
    }

    @Test
    public void whereTheKnobsAreLeftIsKeptAndRestoredWhenTheScreenOpensAgain() {
        MainPlayerActivity main = launch();
        BlasterActivity blaster = open(main);
        tap(blaster.equalizer_switch);
        turn(blasterFragment.knob_bass, 1, 0);
        turn(blasterFragment.knob_virtualizer, 0, 1);
        // The finger's offset, 40 and 0 for the bass knob, is stored exactly, so the allowed delta
        // is 0.
        assertEquals(blasterFragment.knob_bass.touchX, blaster.bassCornerPrefrs.prefs.getFloat("is_x", 0), 0);
        assertEquals(blasterFragment.knob_virtualizer.touchY, blaster.cornerPrefrs.prefs.getFloat("is_y", 0), 0);
        screen.pause().stop().destroy();
        tap(main.findViewById(R.id.iv_blaster));
        Robolectric.buildActivity(BlasterActivity.class, started(main, BlasterActivity.class)).setup();
        // init() turns the knobs back to where they were left (the switch's delayed restore
        // later sets the progress from the stored strength)
        assertEquals(90, blasterFragment.knob_bass.angle, 0.01);
        assertEquals(25, blasterFragment.knob_bass.progress);
        assertEquals(180, blasterFragment.knob_virtualizer.angle, 0.01);
        assertEquals(50, blasterFragment.knob_virtualizer.progress);
    }

    @Test
    public void knobAngleAndProgressRules() {
        open(launch());
        KnobView knob = blasterFragment.knob_virtualizer; // disabled while the switch is off
        // A move on the disabled knob is refused: dispatch returns false and the progress stays 0.
        assertFalse(knob.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, knob, 1, 0)));
        assertEquals(0, knob.progress);
        // Offsets from the centre, with y pointing down: above gives 0, right 90, below 180, left
        // 270, and the centre itself 0.
        assertEquals(0, knob.getAngle(0, -10), 0.01);
        assertEquals(90, knob.getAngle(10, 0), 0.01);
        assertEquals(180, knob.getAngle(0, 10), 0.01);
        assertEquals(270, knob.getAngle(-10, 0), 0.01);
        assertEquals(0, knob.getAngle(0, 0), 0.01);
        List<Integer> heard = new ArrayList<>();
        knob.setProgressChangeListener(new KnobView.ProgressListener() {
            public void onStartTracking(KnobView k, int progress) {
            }

            public void onStopTracking(KnobView k, int progress) {
            }

            public void onProgressChanged(boolean fromUser, int progress) {
                heard.add(progress);
            }
        });
        // setProgress(30) gives 30 × 3.6 = 108 degrees. Like setAngle with fromUser false, it
        // tells the listener nothing.
        knob.setProgress(30);
        assertEquals(108, knob.angle, 0.01);
        knob.setAngle(180, false);
        assertEquals(50, knob.progress);
        // 359.9 / 3.6 ≈ 99.97, truncated to 99; as a user change, it is the only value the
        // listener hears.
        knob.setAngle(359.9f, true);
        assertEquals(99, knob.progress);
        assertEquals(List.of(99), heard);
    }

    @Test
    public void savedFrequencySetsComeBackInOrderAfterThePresetsAndApplyToTheBands() {
        MainPlayerActivity main = launch();
        BlasterActivity blaster = open(main);
        // Band 1 at 1800 goes into the first set, the one saved under the empty name.
        band(blaster, R.id.band1).setProgress(1800);
        save(blaster, ""); // an empty name is kept as one
        band(blaster, R.id.band1).setProgress(1100);
        band(blaster, R.id.band5).setProgress(2000);
        save(blaster, "Deep");
        // Reopening shows the bands as last left, and the spinner lists the two saved sets after
        // the presets.
        screen.pause().stop().destroy();
        blaster = open(main);
        assertEquals(1100, band(blaster, R.id.band1).getProgress());
        assertEquals(2000, band(blaster, R.id.band5).getProgress());
        // Twelve entries: the presets fill positions 0 to 9, then the saved sets follow in the
        // order they were saved.
        assertEquals(12, blasterFragment.spinner.getCount());
        assertEquals("", blasterFragment.spinner.getItemAtPosition(10));
        assertEquals("Deep", blasterFragment.spinner.getItemAtPosition(11));
        blasterFragment.spinner.setSelection(10);
        // Lets the work posted by the selection run before the bands are read.
        wait(100);
        assertEquals(1800, band(blaster, R.id.band1).getProgress());
        assertEquals(1505, band(blaster, R.id.band5).getProgress()); // saved at the starting level 5
        assertEquals(300, blasterFragment.equalizer.getBandLevel((short) 0));
        File positions = new File(Phone.STORAGE, "Music Player/position.txt");
        assertTrue(positions.delete() && positions.mkdir()); // a file that cannot be written
        // Destroying the screen writes the band positions. No assertion follows, so the test
        // passes only if that failed write throws nothing.
        screen.pause().stop().destroy();
    }

    /**
     * Taps the player's blaster button, builds the screen from the intent the player started, and
     * lets 200 ms pass for the screen's delayed steps.
     */
    private BlasterActivity open(MainPlayerActivity main) {
        tap(main.findViewById(R.id.iv_blaster));
        screen = Robolectric.buildActivity(BlasterActivity.class, started(main, BlasterActivity.class)).setup();
        wait(200);
        return screen.get();
    }

    private static SeekBar band(BlasterActivity blaster, int id) {
        return blaster.findViewById(id);
    }

    /**
     * Taps OK to open the naming dialog, types the name into its view and confirms, then runs the
     * work the confirm posted.
     */
    private void save(BlasterActivity blaster, String name) {
        tap(blaster.findViewById(R.id.buttonok));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wait(0);
    }

    /**
     * Turns the knob as a finger does: down, a move to the point (dx, dy) from its centre, up.
     */
    private void turn(KnobView knob, float dx, float dy) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            knob.dispatchTouchEvent(touch(action, knob, dx, dy));
        }
        // Runs what the gesture asked of the system before the checks read it.
        phone.settle();
    }

    private static MotionEvent touch(int action, KnobView knob, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // Places the touch 40 pixels per unit from the centre, so (1, 0) gives touchX 40 and angle
        // 90, and (0, 1) gives angle 180 and progress 50.
        return MotionEvent.obtain(now, now, action, knob.getWidth() / 2f + 40 * dx, knob.getHeight() / 2f + 40 * dy, 0);
    }
}
