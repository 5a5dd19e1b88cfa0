package com.cyrimex.audioplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrimex.audioplayer.Activity.HensetActivity;
import com.cyrimex.audioplayer.Activity.MainPlayerActivity;
import com.cyrimex.audioplayer.Activity.Splash;
import com.cyrimex.audioplayer.Fragments.SongsFragment;
import com.cyrimex.audioplayer.ServiceBroadcast.PhonecallReceiver;
import com.cyrimex.audioplayer.ServiceBroadcast.SongService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.player.PlayerState;
import app.player.PrefsStore;
import app.player.SongInfo;
import device.Phone;

/**
 * Runs the app from its launcher screen on the device stand-ins, with three songs on the phone:
 * Evening (Ben, Second Wind, 2 s), Morning and Noon (Ada, First Light, 3 s and 65 s).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public Phone phone;
    public MainPlayerActivity main;

    @Before
    public void setUpPhone() {
        // PlayerState, SongService and the other statics outlive a test in the same JVM, so each
        // is reset here; otherwise a song, player or service from an earlier test would leak in.
        PlayerState.currentSong = new SongInfo();
        PlayerState.position = 0;
        PlayerState.isPaused = true;
        PlayerState.loading = PlayerState.repeat = PlayerState.shuffle = PlayerState.headsetConnected = false;
        PlayerState.artists = new ArrayList<>();
        PlayerState.albums = new ArrayList<>();
        PlayerState.playlist = new ArrayList<>();
        PlayerState.folderPaths = new ArrayList<>();
        PlayerState.searchResults = new ArrayList<>();
        PlayerState.playbackHandler = null;
        SongService.shuffle = SongService.repeat = false;
        SongService.mediaPlayer = null;
        SongService.bassBoost = null;
        SongService.service = null;
        // Cleared so the preferences are fetched again from this test's phone.
        PrefsStore.prefs = null;
        PrefsStore.editor = null;
        MainPlayerActivity.context = null;
        // Cleared so the headset receiver doesn't reach a fragment from an earlier test.
        HensetActivity.fragment = null;
        PhonecallReceiver.pausePlaybackOnCall = PhonecallReceiver.pausedByCall = false;
        phone = new Phone();
        // Written before the scan below, so the media store sees all three; the Songs tab lists
        // them as Evening, Morning, Noon, so row 0 is Evening and row 1 Morning.
        song("Ada/First Light/Morning.wav", 3000);
        song("Ada/First Light/noon.wav", 65000);
        song("Ben/Second Wind/Evening.wav", 2000);
        phone.scanMusic();
    }

    @After
    public void shutDownPhone() {
        // Runs after every test, including failed ones.
        phone.shutDown();
    }

    public File song(String path, int millis) {
        return Phone.wav(new File(Phone.MUSIC, path), millis);
    }

    /**
     * Launches Splash, grants the permissions it asks for, and opens the main player.
     */
    public MainPlayerActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public MainPlayerActivity launch(Intent intent) {
        Splash splash = Robolectric.buildActivity(Splash.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Null when Splash asked for nothing, in which case no grant is given.
        if (asked != null) {
            phone.allow(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // A new int array is all 0, which is PERMISSION_GRANTED, so every permission asked for
            // is granted.
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        // Gives Splash four seconds of main-thread time before its started intents are searched.
        wait(4000);
        MainPlayerActivity main = Robolectric.buildActivity(MainPlayerActivity.class,
                started(splash, MainPlayerActivity.class)).setup().get();
        // Runs what the new player screen asked of the system during setup.
        phone.settle();
        return main;
    }

    /**
     * Launches the app and taps a row of the Songs tab.
     */
    public void play(int row) {
        main = launch();
        tapRow(SongsFragment.Song_listview, row);
        // Gives the service a second to begin playing.
        wait(1000);
    }

    /**
     * Recreates the player screen, as the system does on a rotation, and returns the new one.
     */
    public MainPlayerActivity recreate(MainPlayerActivity main) {
        main.recreate();
        // Runs the posted recreation; main is then the old instance, so the new one is read from
        // the static.
        wait(0);
        return (MainPlayerActivity) MainPlayerActivity.activity;
    }

    public void tab(MainPlayerActivity main, int i) {
        main.tabLayout.getTabAt(i).select();
        wait(0);
    }

    public static String playing() {
        return PlayerState.currentSong.title;
    }

    /**
     * Lets the given time pass on the main thread, then runs what the app asked of the system.
     */
    public void wait(int millis) {
        // idleFor moves the clock forward and runs every task due by then; settle afterwards
        // answers whatever those tasks asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        phone.settle();
    }

    public void tap(View view) {
        view.performClick();
        phone.settle();
    }

    /**
     * Taps a row of a list, as the user does.
     */
    public void tapRow(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row; the position also serves as the
        // row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        phone.settle();
    }

    /**
     * The intent with which the activity started a screen of the given class, or null.
     */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        // Intents that don't match are consumed, so a later call on the same activity won't see
        // them.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The title, subtitle and badge of each row of a list.
     */
    public static ArrayList<String> rows(ListView list) {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // An empty badge still adds its separator, so rows end in " | " followed by nothing.
            rows.add(text(row, R.id.tv_title) + " | " + text(row, R.id.tv_subtitle) + " | " + text(row, R.id.tv_badge));
        }
        return rows;
    }
}
