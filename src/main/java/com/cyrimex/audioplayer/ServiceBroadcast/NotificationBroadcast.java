/*
 * Turns notification button actions and media key presses into playback calls, then refreshes the
 * main player's button and view. Media keys are first mapped onto the same action strings as the
 * notification buttons, so one switch serves both. The refresh follows every action that gets past
 * the key mapping.
 */
package com.cyrimex.audioplayer.ServiceBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.cyrimex.audioplayer.Activity.MainPlayerActivity;

import app.player.PlaybackControl;
import app.player.PlayerState;

/**
 * Acts on the notification's buttons and the media keys, then lets the main screen follow.
 */
public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only the key-down event acts, so a press that arrives as down then up acts once, not
            // twice.
            if (key == null || key.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            switch (key.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    action = "com.cyrimex.audioplayer.next";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    action = "com.cyrimex.audioplayer.previous";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    // One key toggles: it plays while paused and pauses otherwise.
                    action = PlayerState.isPaused ? "com.cyrimex.audioplayer.play" : "com.cyrimex.audioplayer.pause";
                    break;
                default:
                    // Other keys end here, without the main screen refresh.
                    return;
            }
        }
        switch (action) {
            case "com.cyrimex.audioplayer.previous":
                PlaybackControl.playPrevious(context);
                break;
            case "com.cyrimex.audioplayer.next":
                PlaybackControl.playNext(context);
                break;
            case "com.cyrimex.audioplayer.pause":
                PlaybackControl.onPausePressed(context);
                break;
            case "com.cyrimex.audioplayer.play":
                PlaybackControl.onPlayPressed(context);
                break;
            case "com.cyrimex.audioplayer.delete":
                // Marks playback paused before the service is stopped.
                PlayerState.isPaused = true;
                context.stopService(new Intent(context, SongService.class));
                break;
        }
        // Actions not listed in the switch also reach this point, and for them the refresh is all
        // that happens.
        MainPlayerActivity.changeButton();
        MainPlayerActivity.updateUI();
    }
}
