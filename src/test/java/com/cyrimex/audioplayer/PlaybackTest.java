/*
 * Covers playback through the main player's buttons: what a tapped song shows on the player, the
 * current-song bar and the notification; pause and play; next, previous, shuffle and repeat;
 * seeking with the bar; moving on when a song ends; and duration formatting. Rows are Evening
 * (00:02), Morning (00:03) and noon (01:05), and the wrap-around and end-of-song checks rely on
 * that order and on those lengths.
 */
package com.cyrimex.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;

import com.cyrimex.audioplayer.Activity.MainPlayerActivity;
import com.cyrimex.audioplayer.Fragments.SongsFragment;
import com.cyrimex.audioplayer.ServiceBroadcast.SongService;

import org.junit.Test;

import app.player.MediaUtils;
import app.player.PlayerState;

public class PlaybackTest extends AppTest {
    /**
     * Inflates the last foreground notification's layout so its texts and buttons can be read.
     */
    View notificationView() {
        Notification notification = shadowOf(SongService.service).getLastForegroundNotification();
        return notification.contentView.apply(phone.app, null);
    }

    @Test
    public void tappingASongPlaysItAndShowsItEverywhere() {
        play(1);
        assertTrue(SongService.mediaPlayer.isPlaying());
        assertEquals("Morning", playing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_playing_song).getVisibility());
        assertEquals("Morning", MainPlayerActivity.song_name.getText().toString());
        assertEquals("Ada", MainPlayerActivity.song_artist.getText().toString());
        assertEquals("00:03", MainPlayerActivity.textDuration.getText().toString());
        assertEquals("Morning", text(main.findViewById(R.id.current_play), R.id.text_song_name));
        View notification = notificationView();
        // In the notification, artistName holds the title and songName holds the album.
        assertEquals("Morning", text(notification, R.id.artistName));
        assertEquals("First Light", text(notification, R.id.songName));
        assertEquals(View.VISIBLE, notification.findViewById(R.id.playButton).getVisibility());
    }

    @Test
    public void pauseAndPlaySwapTheButtonsOfBothPanelsAndTheNotification() {
        play(0);
        tap(MainPlayerActivity.Pause);
        assertFalse(SongService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, MainPlayerActivity.Play.getVisibility());
        assertEquals(View.GONE, MainPlayerActivity.Pause.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_playCurrent).getVisibility());
        assertEquals(View.VISIBLE, notificationView().findViewById(R.id.btnAudioPlay).getVisibility());
        tap(main.findViewById(R.id.iv_playCurrent));
        assertTrue(SongService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, MainPlayerActivity.Pause.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_pauseCurrent).getVisibility());
        assertEquals(View.GONE, notificationView().findViewById(R.id.btnAudioPlay).getVisibility());
        // with no songs on the phone, Play starts the service, which the system can stop again
        phone.app.stopService(new Intent(phone.app, SongService.class));
        // Empties the media store so the relaunched screen has no songs; the service is stopped
        // before and after, so the test ends without it.
        phone.app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        tap(launch().findViewById(R.id.iv_playCurrent));
        phone.app.stopService(new Intent(phone.app, SongService.class));
        phone.settle();
    }

    @Test
    public void nextAndPreviousGoInOrderAndWrapAround() {
        // From row 2, noon, next wraps to Evening and then goes to Morning; two previous steps go
        // back past the start to noon.
        play(2);
        tap(MainPlayerActivity.Next);
        assertEquals("Evening", playing());
        assertEquals("Evening", MainPlayerActivity.song_name.getText().toString());
        tap(MainPlayerActivity.Next);
        assertEquals("Morning", playing());
        tap(MainPlayerActivity.Previous);
        tap(MainPlayerActivity.Previous);
        assertEquals("noon", playing());
    }

    @Test
    public void shuffleAlwaysMovesToAnotherSong() {
        play(0);
        tap(MainPlayerActivity.Shuffle);
        for (int i = 0; i < 30; i++) {
            String before = playing();
            // Every third round lets the song play to its end instead of tapping, so across 30
            // rounds shuffle is checked on next, on previous and on completion.
            if (i % 3 == 2) {
                // the end of the song
                wait(SongService.mediaPlayer.getDuration() - SongService.mediaPlayer.getCurrentPosition() + 100);
            } else {
                tap(i % 3 == 0 ? MainPlayerActivity.Next : MainPlayerActivity.Previous);
            }
            assertNotEquals(before, playing());
        }
    }

    @Test
    public void shuffleAndRepeatSwapWithTheirFilledTwinsAndSetTheFlags() {
        play(0);
        tap(MainPlayerActivity.Shuffle);
        assertTrue(SongService.shuffle);
        assertEquals(View.VISIBLE, MainPlayerActivity.Shuffle_fill.getVisibility());
        assertEquals(View.GONE, MainPlayerActivity.Shuffle.getVisibility());
        tap(MainPlayerActivity.Repeat);
        assertTrue(SongService.repeat);
        assertEquals(View.VISIBLE, MainPlayerActivity.Repeat_fill.getVisibility());
        tap(MainPlayerActivity.Shuffle_fill);
        tap(MainPlayerActivity.Repeat_fill);
        assertFalse(SongService.shuffle || SongService.repeat);
        assertEquals(View.VISIBLE, MainPlayerActivity.Shuffle.getVisibility());
        assertEquals(View.VISIBLE, MainPlayerActivity.Repeat.getVisibility());
    }

    @Test
    public void draggingTheBarSeeksAndTheTimesShow() throws InterruptedException {
        play(2);
        SeekBar bar = MainPlayerActivity.seekBar;
        // Calls the listener as if the user dragged to 62000 ms; after the real sleep and a wait
        // of 400 the player is near 62400, and the times read 01:02 of 01:05.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 62000, true);
        Thread.sleep(500);
        wait(400);
        assertEquals(62400, SongService.mediaPlayer.getCurrentPosition(), 100);
        assertEquals("01:02", MainPlayerActivity.textBufferDuration.getText().toString());
        assertEquals("01:05", MainPlayerActivity.textDuration.getText().toString());
    }

    @Test
    public void theNextSongStartsWhenOneEnds() {
        play(0);
        // Evening lasts 2 s, so after 2500 Morning is playing.
        wait(2500);
        assertEquals("Morning", playing());
        assertTrue(SongService.mediaPlayer.isPlaying());
        assertEquals("Morning", MainPlayerActivity.song_name.getText().toString());
        // after a playback error, the next song still moves on when it ends
        shadowOf(SongService.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // From Morning, previous returns to Evening, whose end must again move on to Morning
        // despite the error reported before.
        tap(MainPlayerActivity.Previous);
        wait(2500);
        assertEquals("Morning", playing());
    }

    @Test
    public void durationsShowMinutesAndSecondsAndHoursPastAnHour() {
        // 999 ms rounds down to 00:00; 3599000 is 59 min 59 s; 3725000 is 1 h 2 min 5 s, with the
        // hour shown without a leading zero.
        assertEquals("00:00", MediaUtils.formatDuration(999));
        assertEquals("59:59", MediaUtils.formatDuration(3599000));
        assertEquals("1:02:05", MediaUtils.formatDuration(3725000));
    }
}
