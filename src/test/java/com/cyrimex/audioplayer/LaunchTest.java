/*
 * Checks start-up: loading all songs into the shared playlist, the splash screen closing when
 * permissions are refused, the Songs tab's rows before and after the screen is recreated, and
 * playing audio files opened from another app with ACTION_VIEW.
 */
package com.cyrimex.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cyrimex.audioplayer.Activity.MainPlayerActivity;
import com.cyrimex.audioplayer.Activity.Splash;
import com.cyrimex.audioplayer.Fragments.SongsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.player.PlayerState;
import device.Phone;

public class LaunchTest extends AppTest {

    @Test
    public void launchLoadsEverySongAndOpensThePlayer() throws InterruptedException {
        MainPlayerActivity main = launch();
        assertEquals(3, PlayerState.playlist.size());
        assertEquals("Evening", PlayerState.playlist.get(0).title);
        assertEquals(6, main.tabLayout.getTabCount());
        // a player screen that closes stops updating its times
        ActivityController<MainPlayerActivity> closed = Robolectric.buildActivity(MainPlayerActivity.class).setup();
        closed.pause().stop().destroy();
        Thread.sleep(500);
        assertFalse(closed.get().monitorHandler.hasMessages(0));
    }

    @Test
    public void refusingAPermissionClosesTheSplash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Refuses both results; after a wait of 4000 the splash is finishing and no player screen
        // was started.
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        wait(4000);
        assertTrue(splash.isFinishing());
        assertEquals(null, started(splash, MainPlayerActivity.class));
    }

    @Test
    public void songsTabListsEachSongWithCapitalTitleArtistAndDuration() {
        MainPlayerActivity main = launch();
        // The file titled noon is listed as Noon; durations are shown as minutes and seconds.
        List<String> songs = Arrays.asList("Evening | Ben | 00:02", "Morning | Ada | 00:03", "Noon | Ada | 01:05");
        assertEquals(songs, rows(SongsFragment.Song_listview));
        // the system recreates the screen (a rotation): the tab shows the same songs
        recreate(main);
        assertEquals(songs, rows(SongsFragment.Song_listview));
    }

    @Test
    public void anAudioFileOpenedFromAnotherAppPlays() throws InterruptedException {
        File noon = new File(Phone.MUSIC, "Ada/First Light/noon.wav");
        // The file URI points at noon.wav in Ada's First Light folder, and playback starts on it.
        launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(noon)));
        assertEquals("noon", PlayerState.currentSong.title);
        assertTrue(com.cyrimex.audioplayer.ServiceBroadcast.SongService.mediaPlayer.isPlaying());
        // a second file, opened while the first plays
        launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(Phone.MUSIC, "Ada/First Light/Morning.wav"))));
        assertEquals("Morning", playing());
        // the reopened player's bar follows the song
        wait(1000);
        Thread.sleep(2100);
        // After the wait and 2.1 s of real time the bar should read about 1000, within 200.
        assertEquals(1000, MainPlayerActivity.seekBar.getProgress(), 200);
    }
}
