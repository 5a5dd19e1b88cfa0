/*
 * Moves the shared playback position through PlayerState.playlist and starts or pauses the shared
 * media player. playNext, skipNext and playPrevious act only when SongService is running and no
 * load is in progress. They pick the new index, at random when SongService.shuffle is set, and
 * post an empty message to PlayerState.playbackHandler so it can act on the new position. They
 * also save the position under "position" for MediaUtils to restore. onPausePressed and
 * onPlayPressed drive SongService.mediaPlayer, keep isPaused and the call-pause flag in step, and
 * refresh a newly built notification.
 */
package app.player;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.cyrimex.audioplayer.R;
import com.cyrimex.audioplayer.ServiceBroadcast.PhonecallReceiver;
import com.cyrimex.audioplayer.ServiceBroadcast.SongService;

import notification.PlayerNotification;

public class PlaybackControl {

    /**
     * Replaced by a new notification each time a pause or play press is handled.
     */
    public static PlayerNotification notifier;

    public static void playNext(Context context) {
        if (MediaUtils.isServiceRunning(SongService.class
                .getName(), context)) {
            // While a load is in progress nothing changes and nothing is saved.
            if (!PlayerState.loading) {

                if (PlayerState.playlist
                        .size() > 0) {
                    boolean shuffleSong;

                    shuffleSong = SongService.shuffle;
                    if (shuffleSong) {
                        Log.i("shuffleSong", String.valueOf(shuffleSong));
                        int i;
                        // Draws random indexes until one differs from the current position; a
                        // playlist of one entry keeps its position, so the song plays again.
                        for (i = PlayerState.position; i == PlayerState.position && PlayerState.playlist.size() != 1; i = SongService.random.nextInt(PlayerState.playlist.size()))
                            ;
                        // For example, with 3 songs at position 1, draws of 1 and then 2 stop at
                        // 2.
                        PlayerState.position = i;
                        // playbackHandler must be set before any navigation call, or obtainMessage
                        // throws NullPointerException.
                        Message msg = PlayerState.playbackHandler.obtainMessage();
                        PlayerState.playbackHandler.sendMessage(msg);
                    } else {
                        // Sequential order wraps, e.g. position 4 in a 5-song list goes to 0.
                        if (PlayerState.position < PlayerState.playlist.size() - 1)
                            PlayerState.position = PlayerState.position + 1;
                        else
                            PlayerState.position = 0;
                        Message msg = PlayerState.playbackHandler.obtainMessage();
                        PlayerState.playbackHandler.sendMessage(msg);
                    }
                }

                // This also runs when the playlist is empty, so the player counts as playing and
                // the unchanged position is saved again.
                PlayerState.isPaused = false;
                // Kept equal to !isPaused, as the press handlers also do.
                PhonecallReceiver.pausePlaybackOnCall = true;


                Log.d("TAG", "updateUInext: " + PlayerState.position);
                PrefsUtils.saveInt(context, "position", PlayerState.position);
            }
        }
    }


    /**
     * Chooses the next index in the same way as playNext, but its sequential branch only moves the
     * index and posts no message, and it leaves the call-pause flag as it was.
     */
    public static void skipNext(Context context) {
        if (MediaUtils.isServiceRunning(SongService.class
                .getName(), context)) {
            if (!PlayerState.loading) {

                if (PlayerState.playlist
                        .size() > 0) {
                    boolean shuffleSong;

                    shuffleSong = SongService.shuffle;
                    if (shuffleSong) {
                        Log.i("shuffleSong", String.valueOf(shuffleSong));
                        int i;
                        // Same redraw loop as playNext; a one-song playlist keeps its position.
                        for (i = PlayerState.position; i == PlayerState.position && PlayerState.playlist.size() != 1; i = SongService.random.nextInt(PlayerState.playlist.size()))
                            ;
                        PlayerState.position = i;
                        Message msg = PlayerState.playbackHandler.obtainMessage();
                        PlayerState.playbackHandler.sendMessage(msg);
                    } else {
                        if (PlayerState.position < PlayerState.playlist.size() - 1)
                            PlayerState.position = PlayerState.position + 1;
                        else
                            PlayerState.position = 0;

                    }
                }

                PlayerState.isPaused = false;

                PrefsUtils.saveInt(context, "position", PlayerState.position);
            }
        }
    }


    /**
     * The state string is always the pause label, so this starts playback only if the play and
     * pause labels match ignoring case, and otherwise it pauses. Nothing happens without a media
     * player, and the result is always false.
     */
    public static boolean onPausePressed(final Context context) {

        notifier = new PlayerNotification(context);
        String state = context.getResources().getString(R.string.pause);
        if (SongService.mediaPlayer != null) {
            if (state.equalsIgnoreCase(context.getResources().getString(R.string.play))) {
                PlayerState.isPaused = false;

                SongService.mediaPlayer.start();
            } else if (state.equalsIgnoreCase(context.getResources().getString(R.string.pause))) {
                PlayerState.isPaused = true;
                SongService.mediaPlayer.pause();
            }
            // The call-pause flag is set to the opposite of isPaused.
            PhonecallReceiver.pausePlaybackOnCall = !PlayerState.isPaused;
            notifier.update();
            Log.d("TAG", "TAG Pressed: " + state);
        }


        return false;
    }

    /**
     * Mirrors onPausePressed, but reads its state from the resource that the first branch compares
     * against.
     */
    public static boolean onPlayPressed(final Context context) {


        // Each press builds a fresh notification object, which is refreshed below.
        notifier = new PlayerNotification(context);
        // With the play label as the state, the first branch matches, so this starts playback; the
        // method always returns false.
        String state = context.getResources().getString(R.string.play);

        if (SongService.mediaPlayer != null) {
            if (state.equalsIgnoreCase(context.getResources().getString(R.string.play))) {
                PlayerState.isPaused = false;

                SongService.mediaPlayer.start();
            } else if (state.equalsIgnoreCase(context.getResources().getString(R.string.pause))) {
                PlayerState.isPaused = true;

                SongService.mediaPlayer.pause();
            }
            PhonecallReceiver.pausePlaybackOnCall = !PlayerState.isPaused;
            notifier.update();
            Log.d("TAG", "TAG Pressed: " + state);

        }


        return false;
    }


    /**
     * Steps back through the playlist, wrapping from the first song to the last; in shuffle mode
     * it picks a different random index, as playNext does.
     */
    public static void playPrevious(Context c) {
        if (MediaUtils.isServiceRunning(SongService.class
                .getName(), c)) {
            if (!PlayerState.loading) {

                if (PlayerState.playlist
                        .size() > 0) {
                    boolean shuffleSong;

                    shuffleSong = SongService.shuffle;
                    if (shuffleSong) {
                        Log.i("shuffleSong", String.valueOf(shuffleSong));
                        int i;
                        for (i = PlayerState.position; i == PlayerState.position && PlayerState.playlist.size() != 1; i = SongService.random.nextInt(PlayerState.playlist.size()))
                            ;
                        PlayerState.position = i;
                        Message msg = PlayerState.playbackHandler.obtainMessage();
                        PlayerState.playbackHandler.sendMessage(msg);
                    } else {
                        // A position of 0 or less is moved past the end first, so the decrement
                        // lands on the last index: 0 in a 5-song list becomes 5, then 4.
                        if (PlayerState.position <= 0)
                            PlayerState.position = PlayerState.playlist.size();
                        PlayerState.position = PlayerState.position - 1;
                        Message msg = PlayerState.playbackHandler.obtainMessage();
                        PlayerState.playbackHandler.sendMessage(msg);
                    }
                }
                PlayerState.isPaused = false;
                // Set to true unconditionally, matching isPaused being false just above.
                PhonecallReceiver.pausePlaybackOnCall = true;
                PrefsUtils.saveInt(c, "position", PlayerState.position);
            }
        }
    }
}
