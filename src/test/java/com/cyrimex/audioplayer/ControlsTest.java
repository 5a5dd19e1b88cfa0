/*
 * Drives the player through controls other than the main screen's buttons: broadcast actions and
 * media keys, the search box, each song row's popup menu, the player's own menu, the options list
 * and shortcut icons, and phone-state broadcasts. Helpers at the top turn a step into a broadcast,
 * a key press, a menu choice or a dialog read, and most of them settle the phone afterwards so the
 * assertions see the step's result. choose finds the popup by taking the newest window the window
 * manager holds, so it must run right after the tap that opens it. Results are read from the
 * service's static player, the activity's static views and the layout of the foreground
 * notification.
 */
package com.cyrimex.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrimex.audioplayer.Activity.BlasterActivity;
import com.cyrimex.audioplayer.Activity.HensetActivity;
import com.cyrimex.audioplayer.Activity.MainPlayerActivity;
import com.cyrimex.audioplayer.Fragments.AlbumFragment;
import com.cyrimex.audioplayer.Fragments.AlbumSongsFragment;
import com.cyrimex.audioplayer.Fragments.SongsFragment;
import com.cyrimex.audioplayer.ServiceBroadcast.PhonecallReceiver;
import com.cyrimex.audioplayer.ServiceBroadcast.SongService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.player.MediaUtils;
import app.player.PlayerState;
import device.Phone;

public class ControlsTest extends AppTest {
    /**
     * Broadcasts to the app's registered receivers and then calls settle, so whatever the receiver
     * starts has run before the caller asserts.
     */
    void send(Intent intent) {
        phone.app.sendBroadcast(intent);
        phone.settle();
    }

    /**
     * Builds a media-button broadcast carrying only a key-down event for the code; no matching
     * key-up is sent.
     */
    void key(int code) {
        send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
    }

    /**
     * Inflates the service's last foreground notification layout against the application and
     * returns its play button's visibility, which the tests expect to be VISIBLE while paused and
     * GONE while playing; it needs the static service to be running.
     */
    static int notificationPlay() {
        return shadowOf(SongService.service).getLastForegroundNotification().contentView
                .apply(RuntimeEnvironment.getApplication(), null).findViewById(R.id.btnAudioPlay).getVisibility();
    }

    /** Taps the view that opens a popup menu, then the entry with the given id in the popup's list. */
    void choose(View opener, int id) {
        tap(opener);
        // A popup is added to the window manager as its own window rather than to the activity's
        // views, so the last view held is the popup that the tap just opened.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        // The popup's root can wrap its list in other views, so the list is searched for rather
        // than cast.
        ListView list = listIn(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getCount(); i++) {
            // Matches on the menu item id rather than on position, and clicks through the list's
            // item listener as a real tap would; if no entry has the id, nothing is clicked.
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == id) list.performItemClick(null, i, i);
        }
        phone.settle();
    }

    /**
     * Depth-first search that returns the first ListView at or under the view, or null if none; a
     * view that is not a ViewGroup ends the loop at once.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /**
     * Sets the query without submitting it, then polls until the songs list shows the expected row
     * count, sleeping 10 ms between idles of the main looper. It gives up silently after 500
     * rounds, about five seconds, leaving the caller's asserts to catch a wrong count.
     */
    void search(String query, int rows) throws InterruptedException {
        main.searchView.setQuery(query, false);
        for (int i = 0; i < 500 && SongsFragment.Song_listview.getAdapter().getCount() != rows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds the content URI of the media store's audio row with this title, the form the ringtone
     * setting is compared against; longForQuery throws if no row matches.
     */
    Uri mediaStoreRow(String title) {
        return Uri.parse("content://media/external/audio/media/"
                + DatabaseUtils.longForQuery(phone.mediaStore.db, "SELECT _id FROM audio WHERE title = ?", new String[]{title}));
    }

    View rowMenu(int row) {
        return rowMenu(SongsFragment.Song_listview, row);
    }

    /**
     * Asks the adapter for a fresh view of the row rather than the one on screen, and returns its
     * icon view, the one that opens the row's popup menu.
     */
    static View rowMenu(ListView list, int row) {
        return list.getAdapter().getView(row, null, list).findViewById(R.id.img_icon);
    }

    /**
     * Deletes through the row menu, confirms with the positive button, then waits 1000 so playback
     * can react to the removal before the caller checks it.
     */
    void delete(View menu) {
        choose(menu, R.id.item_delete);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wait(1000);
    }

    /**
     * The newest dialog shown during the run, cast to the AppCompat type; the cast fails if the
     * newest dialog is of another kind.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads a text view from the newest dialog, used for the song information fields.
     */
    static String shown(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    @Test
    public void notificationButtonsAndMediaKeysDriveTheService() {
        // Rows are Evening, Morning and noon, so after tapping row 1 next reaches noon and
        // previous returns to Morning; the same moves are then repeated with media keys.
        play(0);
        tapRow(SongsFragment.Song_listview, 1);
        wait(1000);
        send(new Intent("com.cyrimex.audioplayer.next"));
        assertEquals("noon", playing());
        send(new Intent("com.cyrimex.audioplayer.previous"));
        assertEquals("Morning", playing());
        send(new Intent("com.cyrimex.audioplayer.pause"));
        assertFalse(SongService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, MainPlayerActivity.Play.getVisibility());
        assertEquals(View.VISIBLE, notificationPlay());
        send(new Intent("com.cyrimex.audioplayer.play"));
        assertTrue(SongService.mediaPlayer.isPlaying());
        assertEquals(View.GONE, notificationPlay());
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("noon", playing());
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Morning", playing());
        // PLAY_PAUSE toggles, so two presses pause and then resume.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(SongService.mediaPlayer.isPlaying());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(SongService.mediaPlayer.isPlaying());
        // Keeps the player before the delete action stops the service, so its shadow can show it
        // reached END, the state after release.
        MediaPlayer player = SongService.mediaPlayer;
        send(new Intent("com.cyrimex.audioplayer.delete"));
        assertNull(SongService.service);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(MediaUtils.isServiceRunning(SongService.class.getName(), main));
        assertEquals(View.VISIBLE, MainPlayerActivity.Play.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_playCurrent).getVisibility());
        // Play with the service gone starts it again and resumes the last song, Morning.
        tap(MainPlayerActivity.Play);
        assertTrue(SongService.mediaPlayer.isPlaying());
        assertEquals("Morning", playing());
    }

    @Test
    public void searchFiltersTheSongsTabAndATapPlaysTheFoundSong() throws InterruptedException {
        main = launch();
        // Only Morning contains "mor"; a row's text is title, artist and duration joined by bars.
        search("mor", 1);
        assertEquals(Collections.singletonList("Morning | Ada | 00:03"), rows(SongsFragment.Song_listview));
        tapRow(SongsFragment.Song_listview, 0);
        wait(1000);
        assertEquals("Morning", playing());
        assertEquals("Morning", MainPlayerActivity.song_name.getText().toString());
        // Tapping the same found row a second time keeps Morning playing.
        tapRow(SongsFragment.Song_listview, 0);
        wait(1000);
        assertEquals("Morning", playing());
    }

    @Test
    public void aSearchTurnsOnlyTheTapsOfTheFilteredSongsTab() throws InterruptedException {
        main = launch();
        // With "oo" the Songs tab holds only noon, yet the album lists must still play what they
        // show: the first album's first song is Morning.
        search("oo", 1);
        tab(main, 1);
        tapRow(AlbumFragment.Song_listview, 0);
        tapRow(AlbumSongsFragment.Song_listview, 0);
        wait(1000);
        assertEquals("Morning", playing());
        // Two backs return from the album screens before the next search.
        main.onBackPressed();
        main.onBackPressed();
        wait(0);
        search("mor", 1);
        assertEquals(Collections.singletonList("Morning | Ada | 00:03"), rows(SongsFragment.Song_listview));
        // a cleared search leaves the Songs tab's taps alone, after the tab is rebuilt too
        search("", 3);
        tab(main, 1);
        tapRow(AlbumFragment.Song_listview, 0);
        main.onBackPressed();
        wait(0);
        // With the search cleared the rows are again Evening, Morning, noon; deleting row 0
        // removes Evening, so row 0 then holds Morning and tapping it must play Morning.
        delete(rowMenu(0));
        tapRow(SongsFragment.Song_listview, 0);
        wait(1000);
        assertEquals("Morning", playing());
    }

    @Test
    public void searchIgnoresCaseMatchesInsideTitlesAndAnEmptyQueryShowsAll() throws InterruptedException {
        main = launch();
        // Upper-case "OO" still finds noon, matched inside the title rather than at its start.
        search("OO", 1);
        assertEquals(Collections.singletonList("Noon | Ada | 01:05"), rows(SongsFragment.Song_listview));
        search("", 3);
        assertEquals(3, SongsFragment.Song_listview.getAdapter().getCount());
        // a song deleted from the found ones stays gone when the search is cleared
        search("mor", 1);
        // Deletes the only found row, Morning; cleared, the list keeps two rows, and row 1 is the
        // file titled noon, shown capitalized in the list but reported in lower case by the
        // player.
        delete(rowMenu(0));
        search("", 2);
        assertEquals(Arrays.asList("Evening | Ben | 00:02", "Noon | Ada | 01:05"), rows(SongsFragment.Song_listview));
        tapRow(SongsFragment.Song_listview, 1);
        wait(1000);
        assertEquals("noon", playing());
    }

    @Test
    public void rowMenuShowsInfoSetsRingtoneAndDeletesOnlyAfterYes() {
        main = launch();
        // Row 0 is Evening by Ben, from the album Second Wind.
        choose(rowMenu(0), R.id.item_song_information);
        File evening = new File(Phone.MUSIC, "Ben/Second Wind/Evening.wav");
        assertEquals("Song : Evening", shown(R.id.text));
        // The view with id path holds the album, while info_path holds the file's absolute path.
        assertEquals("Album : Second Wind", shown(R.id.path));
        assertEquals("Artist : Ben", shown(R.id.info_artist));
        assertEquals("Size : 31.29 KB", shown(R.id.info_size));
        assertEquals("Path : " + evening.getAbsolutePath(), shown(R.id.info_path));

        choose(rowMenu(0), R.id.item_set_ringtone);
        // The ringtone setting stores the URI of the song's media store row.
        assertEquals(mediaStoreRow("Evening"), RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));

        choose(rowMenu(0), R.id.item_delete);
        // The negative button leaves the list, the file and the media store row untouched.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.settle();
        assertEquals(3, SongsFragment.Song_listview.getAdapter().getCount());
        assertTrue(evening.exists());

        choose(rowMenu(0), R.id.item_delete);
        // The positive button removes the row, the file on disk and the media store entry.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
        assertEquals(Arrays.asList("Morning | Ada | 00:03", "Noon | Ada | 01:05"), rows(SongsFragment.Song_listview));
        assertFalse(evening.exists());
        assertEquals(0, DatabaseUtils.queryNumEntries(phone.mediaStore.db, "audio", "title = 'Evening'"));
    }

    @Test
    public void deletingAboveThePlayingSongOrItAsTheLastRowKeepsPlaybackRight() {
        // Starts at row 2, noon; deleting row 0, Evening, moves noon to index 1, and the player's
        // position must follow it.
        play(2);
        delete(rowMenu(0));
        assertEquals("noon", PlayerState.playlist.get(PlayerState.position).title);
        // noon is now the last of two rows; deleting the playing last row wraps to Morning and
        // playback continues.
        delete(rowMenu(1));
        assertEquals("Morning", playing());
        assertTrue(SongService.mediaPlayer.isPlaying());
    }

    @Test
    public void withShuffleOneSongPlaysAgainInsteadOfHanging() {
        main = launch();
        tab(main, 1);
        // The second album holds a single song, Evening, as the empty list after its deletion
        // shows, so with shuffle on there is no other song and next and previous must replay it.
        tapRow(AlbumFragment.Song_listview, 1);
        tapRow(AlbumSongsFragment.Song_listview, 0);
        wait(1000);
        tap(MainPlayerActivity.Shuffle);
        tap(MainPlayerActivity.Next);
        tap(MainPlayerActivity.Previous);
        // Evening lasts 2 s, so this passes its end and the completion path runs with shuffle on
        // too.
        wait(2100);
        assertEquals("Evening", playing());
        assertTrue(SongService.mediaPlayer.isPlaying());
        delete(rowMenu(AlbumSongsFragment.Song_listview, 0));
        assertEquals(0, AlbumSongsFragment.Song_listview.getAdapter().getCount());
    }

    @Test
    public void deletingThePlayingSongPlaysTheOneAfterIt() {
        // Row 1, Morning, is playing; deleting it starts noon, which takes its place in the list.
        play(1);
        delete(rowMenu(1));
        assertEquals("noon", playing());
        assertTrue(SongService.mediaPlayer.isPlaying());
        assertEquals("noon", MainPlayerActivity.song_name.getText().toString());
        assertEquals(Arrays.asList("Evening | Ben | 00:02", "Noon | Ada | 01:05"), rows(SongsFragment.Song_listview));
    }

    @Test
    public void playerMenuOpensBlasterSetsRingtoneAndShowsDetails() {
        play(2);
        // The player screen's menu, with noon playing from row 2.
        choose(MainPlayerActivity.menu, R.id.menu_song_speedbooster);
        assertNotNull(started(main, BlasterActivity.class));
        choose(MainPlayerActivity.menu, R.id.menu_song_ringtone);
        assertEquals(mediaStoreRow("noon"), RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        choose(MainPlayerActivity.menu, R.id.menu_song_details);
        assertEquals("Song : noon", shown(R.id.text));
        assertEquals("Artist : Ada", shown(R.id.info_artist));
    }

    @Test
    public void optionsListAndShortcutIconsOpenBlasterAndHeadset() {
        main = launch();
        // Options entries 0 and 2 open the booster and the headset screens.
        for (int i : new int[]{0, 2}) {
            tap(main.findViewById(R.id.ll_options));
            dialog().getListView().performItemClick(null, i, i);
            assertNotNull(started(main, i == 0 ? BlasterActivity.class : HensetActivity.class));
        }
        tap(main.findViewById(R.id.iv_blaster));
        assertNotNull(started(main, BlasterActivity.class));
        tap(main.findViewById(R.id.iv_headest));
        assertNotNull(started(main, HensetActivity.class));
        // The iv_play icon on the main screen opens the booster as well.
        tap(main.findViewById(R.id.iv_play));
        assertNotNull(started(main, BlasterActivity.class));
    }

    /**
     * A phone makes a new receiver of the manifest for each broadcast.
     */
    void call(String state) {
        // Checks that the manifest declares a receiver for the action, then hands the intent to a
        // new receiver directly and settles.
        Intent intent = new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state);
        assertTrue(shadowOf(phone.app).hasReceiverForIntent(intent));
        new PhonecallReceiver().onReceive(phone.app, intent);
        phone.settle();
    }

    @Test
    public void aCallPausesPlaybackAndHangingUpResumesIt() {
        play(2);
        // Ringing and then off-hook keep playback paused; idle resumes the same song.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(SongService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, MainPlayerActivity.Play.getVisibility());
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(SongService.mediaPlayer.isPlaying());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(SongService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, MainPlayerActivity.Pause.getVisibility());
        assertEquals("noon", playing());
        // what the user paused stays paused after a call
        send(new Intent("com.cyrimex.audioplayer.pause"));
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(SongService.mediaPlayer.isPlaying());
        // a file opened from another app is paused and resumed too
        launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(Phone.MUSIC, "Ada/First Light/Morning.wav"))));
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(SongService.mediaPlayer.isPlaying());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(SongService.mediaPlayer.isPlaying());
    }
}
