/*
 * Checks the browsing tabs of the main player against the three songs that AppTest puts on the
 * phone. It covers the album, artist, folder, favourites and playlist tabs and the lists they
 * open. It follows the back button from the player panel through opened lists to the exit dialog.
 * It also checks how song lists are saved and read back through the preferences classes.
 * Background scans are made to run in step, and the fake media store is queried directly for album
 * ids.
 */
package com.cyrimex.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyrimex.audioplayer.Activity.MainPlayerActivity;
import com.cyrimex.audioplayer.Activity.Splash;
import com.cyrimex.audioplayer.Fragments.AlbumFragment;
import com.cyrimex.audioplayer.Fragments.AlbumSongsFragment;
import com.cyrimex.audioplayer.Fragments.ArtistsFragment;
import com.cyrimex.audioplayer.Fragments.FaveFragment;
import com.cyrimex.audioplayer.Fragments.FilesFragment;
import com.cyrimex.audioplayer.Fragments.IdealistFragment;
import com.cyrimex.audioplayer.Fragments.SongsFragment;
import com.cyrimex.audioplayer.ServiceBroadcast.SongService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.player.MediaUtils;
import app.player.PlayerState;
import app.player.SongInfo;
import device.Phone;
import prefs.FavoritesPrefs;
import prefs.PlaylistPrefs;
import prefs.SongListPrefs;
import serializer.ListSerializer;

public class BrowseTest extends AppTest {
    /**
     * Folder paths as the fake phone builds them, for comparison with the folder rows.
     */
    static final String FIRST_LIGHT = new File(Phone.MUSIC, "Ada/First Light").getPath();
    static final String SECOND_WIND = new File(Phone.MUSIC, "Ben/Second Wind").getPath();

    /**
     * SongLoadTask's storage scan runs on the main thread when its turn comes, so it cannot race the tabs.
     */
    @Before
    public void scanInStep() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private long albumIdOf(String artist) {
        // Takes the first matching row; an artist with no rows would make getLong fail on the
        // empty cursor.
        Cursor c = phone.mediaStore.db.rawQuery("SELECT album_id FROM audio WHERE artist = ?", new String[]{artist});
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    @Test
    public void albumsTabListsAlbumsAndATapListsThenPlaysItsSongs() {
        MainPlayerActivity main = launch();
        tab(main, 1);
        main = recreate(main); // as the system does on a rotation
        // Album rows show album and artist with an empty badge, and they are still there after the
        // recreation.
        assertEquals(Arrays.asList("First Light | Ada | ", "Second Wind | Ben | "), rows(AlbumFragment.Song_listview));
        tapRow(AlbumFragment.Song_listview, 0);
        // Opening a list hides the tabs.
        assertEquals(View.GONE, main.tabLayout.getVisibility());
        // Durations read mm:ss: 3000 ms gives 00:03, and 65000 ms, which is 65 s, gives 01:05.
        assertEquals(Arrays.asList("Morning | Ada | 00:03", "Noon | Ada | 01:05"), rows(AlbumSongsFragment.Song_listview));
        tapRow(AlbumSongsFragment.Song_listview, 1);
        wait(1000);
        // The player label is expected in lower case, unlike the Noon shown in the list row.
        assertEquals("noon", MainPlayerActivity.song_name.getText().toString());
        assertTrue(SongService.mediaPlayer.isPlaying());
        // the album's songs are now the playing list
        tap(MainPlayerActivity.Next);
        // From Noon, the second and last of two songs, Next goes back to Morning.
        assertEquals("Morning", playing());
        // all the tracks, each with its own album
        assertEquals(albumIdOf("Ben"), MediaUtils.loadSongsByAlbum(main, 0).get(0).albumId);
    }

    @Test
    public void artistsTabCountsAlbumsAndSongsAndATapListsTheArtistsSongs() {
        MainPlayerActivity main = launch();
        tab(main, 2);
        // Each artist row counts its albums and songs: Ada has one album with two songs.
        assertEquals(Arrays.asList("Ada | 1 Albums, 2 Songs | ", "Ben | 1 Albums, 1 Songs | "), rows(ArtistsFragment.Song_listview));
        ArtistsFragment artists = (ArtistsFragment) main.pAdapter.getFragmentAt(2);
        assertEquals(Arrays.asList(albumIdOf("Ada"), albumIdOf("Ben")), artists.albumIds);
        // One real album id per artist, in row order, and no 0 among them.
        assertFalse(artists.albumIds.contains(0L));
        tapRow(ArtistsFragment.Song_listview, 0);
        assertEquals(View.GONE, main.tabLayout.getVisibility());
        assertEquals(Arrays.asList("Morning | Ada | 00:03", "Noon | Ada | 01:05"), rows(AlbumSongsFragment.Song_listview));
    }

    @Test
    public void foldersTabListsMusicFoldersAndATapListsEverySongInIt() {
        MainPlayerActivity main = launch();
        wait(1000);
        tab(main, 3);
        ArrayList<String> folders = rows(FilesFragment.Song_listview);
        // The folder order is not fixed, so the index to tap is found before the rows are sorted
        // for comparison.
        int firstLight = folders.indexOf("first light | " + FIRST_LIGHT + " | ");
        Collections.sort(folders);
        // Folder rows show the lower-cased folder name, its full path and an empty badge.
        assertEquals(Arrays.asList("first light | " + FIRST_LIGHT + " | ", "second wind | " + SECOND_WIND + " | "), folders);
        tapRow(FilesFragment.Song_listview, firstLight);
        assertEquals(View.GONE, main.tabLayout.getVisibility());
        assertEquals(Arrays.asList("Morning | Ada | 00:03", "Noon | Ada | 01:05"), rows(AlbumSongsFragment.Song_listview));
        // a storage root that can't be listed has no folders to scan
        PlayerState.folderPaths.clear();
        // A root under a path that does not exist can't be listed, so the scan adds no folders.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/nowhere/emulated/0"));
        MediaUtils.scanStorageForMusic(main);
        assertTrue(PlayerState.folderPaths.isEmpty());
    }

    @Test
    public void heartAddsAndRemovesFavouritesKeptAfterARestart() {
        MainPlayerActivity main = launch();
        tapRow(SongsFragment.Song_listview, 0);
        wait(1000);
        // Hearts the song at row 0, which the favourites tab later shows as Evening.
        tap(main.imageViewFavorite);
        tapRow(SongsFragment.Song_listview, 1);
        wait(1000);
        // The two taps on row 1's song add it and then remove it, so it must not come back.
        tap(main.imageViewFavorite);
        tap(main.imageViewFavorite);
        // launch starts the app anew, so the tab reads the saved favourites.
        main = launch();
        tab(main, 4);
        assertEquals(Collections.singletonList("Evening | Ben | 00:02"), rows(FaveFragment.Song_listview));
        // An empty saved string must give an empty tab, not a failure.
        new FavoritesPrefs(phone.app).editor.putString("favorite_song", "").commit();
        tab(launch(), 4);
        assertEquals(Collections.emptyList(), rows(FaveFragment.Song_listview));
    }

    @Test
    public void addButtonPutsTheSongOnThePlaylistOnceKeptAfterARestart() {
        MainPlayerActivity main = launch();
        tapRow(SongsFragment.Song_listview, 1);
        wait(1000);
        View add = main.findViewById(R.id.iv_addPlayList);
        // The toast wording tells a first add from a repeat, and the list keeps the song once.
        tap(add);
        assertEquals("Song added to playlist", ShadowToast.getTextOfLatestToast());
        tap(add);
        assertEquals("Song already added", ShadowToast.getTextOfLatestToast());
        main = launch();
        tab(main, 5);
        // Row 1 of the Songs tab is Morning.
        assertEquals(Collections.singletonList("Morning | Ada | 00:03"), rows(IdealistFragment.Song_listview));
        new PlaylistPrefs(phone.app).editor.putString("playlist_song", "[{").commit(); // a broken save
        tab(launch(), 5);
        // A save that does not parse gives an empty tab.
        assertEquals(Collections.emptyList(), rows(IdealistFragment.Song_listview));
    }

    @Test
    public void backClosesThePlayerThenEachListOnItsTabThenExitPauses() {
        MainPlayerActivity main = launch();
        tapRow(SongsFragment.Song_listview, 0);
        wait(1000);
        View panel = main.findViewById(R.id.ll_playing_song);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The first back only hides the playing panel.
        main.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        ArrayList<SongInfo> playingList = PlayerState.playlist;
        // Tabs 1 to 3 are the album, artist and folder tabs; each one opens its first row's list.
        for (int i = 1; i <= 3; i++) {
            tab(main, i);
            tapRow(i == 1 ? AlbumFragment.Song_listview : i == 2 ? ArtistsFragment.Song_listview : FilesFragment.Song_listview, 0);
            assertEquals(View.GONE, main.tabLayout.getVisibility());
            // opening a list leaves the playing list and position as they were
            assertSame(playingList, PlayerState.playlist);
            assertEquals(playing(), PlayerState.playlist.get(PlayerState.position).title);
            // Back closes the list and returns to the same tab, which wait(0) lets settle.
            main.onBackPressed();
            wait(0);
            assertEquals(View.VISIBLE, main.tabLayout.getVisibility());
            assertEquals(i, main.tabLayout.getSelectedTabPosition());
        }
        // With nothing left open, back asks to exit; the dialog's other button would keep playing
        // in the background.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Play in Background", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Confirming pauses the player and finishes the activity.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
        assertFalse(SongService.mediaPlayer.isPlaying());
        assertTrue(main.isFinishing());
    }

    @Test
    public void savedSongListsReadBackEqualThroughThePrefs() {
        SongInfo song = new SongInfo();
        song.title = "Noon";
        song.artist = "Ada";
        song.path = "/x/noon.wav";
        song.duration = 65000;
        ArrayList<SongInfo> songs = new ArrayList<>(Arrays.asList(song, new SongInfo()));
        // Nothing saved yet gives null.
        assertNull(new FavoritesPrefs(phone.app).getSavedJson());
        new FavoritesPrefs(phone.app).saveSongs(songs);
        PlaylistPrefs playlist = new PlaylistPrefs(phone.app);
        // The playlist is written by hand with the same serializer that saveSongs uses, so both
        // paths must read back alike.
        playlist.editor.putString("playlist_song", ListSerializer.serialize(songs)).commit();
        for (SongListPrefs prefs : new SongListPrefs[]{new FavoritesPrefs(phone.app), new PlaylistPrefs(phone.app)}) {
            ArrayList<SongInfo> back = prefs.loadSongs();
            assertEquals(2, back.size());
            // 65000L is needed because Long.equals is false against an Integer, so the lists match
            // only while duration boxes to Long.
            assertEquals(Arrays.asList("Noon", "Ada", "/x/noon.wav", 65000L),
                    Arrays.asList(back.get(0).title, back.get(0).artist, back.get(0).path, back.get(0).duration));
            // The empty song comes back with a null title.
            assertNull(back.get(1).title);
        }
    }
}
