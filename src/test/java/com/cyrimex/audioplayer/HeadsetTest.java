/*
 * Checks the headset screen's channel buttons and how the screens react to headset plug
 * broadcasts. Each test plays the first song, sends ACTION_HEADSET_PLUG with state 1 or 0, and
 * reads the left and right volume from the player's shadow together with the mode saved in
 * preferences. The pairs asserted are left only with mode 1, both channels with mode 2 and right
 * only with mode 3; unplugging always returns to both channels and mode 2.
 */
package com.cyrimex.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.cyrimex.audioplayer.Activity.HensetActivity;
import com.cyrimex.audioplayer.Activity.MainPlayerActivity;
import com.cyrimex.audioplayer.Fragments.SongsFragment;
import com.cyrimex.audioplayer.Fragments.blasterTunerFragment;
import com.cyrimex.audioplayer.ServiceBroadcast.SongService;
import com.cyrimex.audioplayer.ServiceBroadcast.headphoneReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import app.player.PlayerState;
import prefs.SongsInfoAdapter;

public class HeadsetTest extends AppTest {

    @Test
    public void channelButtonsRouteTheSoundWhileAHeadsetIsIn() throws Exception {
        MainPlayerActivity main = launch();
        tapRow(SongsFragment.Song_listview, 0);
        wait(1000);
        tap(main.findViewById(R.id.iv_headest));
        // Builds the headset activity from the very intent the main screen started, so it gets the
        // same extras.
        ActivityController<HensetActivity> headset = Robolectric.buildActivity(HensetActivity.class, started(main, HensetActivity.class)).setup();
        blasterTunerFragment screen = HensetActivity.fragment;
        // With no headset in, the volume panel stays hidden and a toast asks for one.
        assertEquals(View.GONE, screen.rlVol.getVisibility());
        assertEquals("Please attach HeadPhone for options", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.dummy_new_2, shadowOf(background(screen)).getCreatedFromResId());

        // Plugging in shows the channel controls; each button sets both player volumes and saves
        // the matching mode.
        plug(main, 1);
        assertEquals(View.VISIBLE, screen.rlVol.getVisibility());
        assertEquals(View.VISIBLE, screen.channelLabel.getVisibility());
        tap(screen.volLeft);
        assertChannels(1, 0, 1);
        tap(screen.volNormal);
        assertChannels(1, 1, 2);
        tap(screen.volRight);
        assertChannels(0, 1, 3);

        // Unplugging hides the controls and restores both channels, mode 2, whatever was chosen
        // before.
        plug(main, 0);
        assertEquals(View.GONE, screen.rlVol.getVisibility());
        assertEquals(View.GONE, screen.channelLabel.getVisibility());
        assertChannels(1, 1, 2);
        // Tearing the screen down must unregister its headphone receiver.
        headset.pause().stop().destroy();
        assertFalse(shadowOf(phone.app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof headphoneReceiver));
    }

    @Test
    public void unpluggingOnTheMainScreenGivesBothChannelsBack() {
        MainPlayerActivity main = launch();
        tapRow(SongsFragment.Song_listview, 0);
        wait(1000);
        plug(main, 1);
        // left only, as the headset screen leaves it
        SongService.mediaPlayer.setVolume(1, 0);
        // Saves mode 1 as the headset screen does, so unplugging has a left-only state to undo.
        new SongsInfoAdapter(main).saveMode(1);
        plug(main, 0);
        assertFalse(PlayerState.headsetConnected);
        assertChannels(1, 1, 2);
    }

    private void plug(Context context, int state) {
        // The state extra is 1 when plugged and 0 when unplugged; settle lets the receivers run.
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        phone.settle();
    }

    /**
     * Volumes are compared exactly, with delta 0; the mode is read with default 0, which matches
     * none of the asserted modes.
     */
    private void assertChannels(float left, float right, int mode) {
        assertEquals(left, shadowOf(SongService.mediaPlayer).getLeftVolume(), 0);
        assertEquals(right, shadowOf(SongService.mediaPlayer).getRightVolume(), 0);
        assertEquals(mode, new SongsInfoAdapter(phone.app).preferences.getInt("mode", 0));
    }

    private static android.graphics.Bitmap background(blasterTunerFragment screen) {
        return ((BitmapDrawable) screen.ivMain.getBackground()).getBitmap();
    }
}
