/*
 * Pauses playback when a call rings or is answered, and resumes it when the phone returns to idle,
 * all only if pausePlaybackOnCall is set. The EXTRA_STATE string is mapped to a TelephonyManager
 * call-state constant so that a single switch can handle it. The static pausedByCall flag links a
 * pause to the later idle resume across receiver instances. updatePlaybackForCall records
 * wasPlaying before anything pauses. Buttons are refreshed through static MainPlayerActivity
 * methods.
 */
package com.cyrimex.audioplayer.ServiceBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cyrimex.audioplayer.Activity.MainPlayerActivity;
import com.cyrimex.audioplayer.R;

import app.player.MediaUtils;
import app.player.PlayerState;

public class PhonecallReceiver extends BroadcastReceiver {

    //The receiver will be recreated whenever android feels like it.  We need a static variable to remember data between instantiations

    public static boolean pausePlaybackOnCall;
    /**
     * These fields live on the instance, so they keep values only while this receiver object is
     * reused; pausedByCall is static, so that idle resumes what a call paused.
     */
    public boolean wasPlaying;

    public static boolean pausedByCall = false;
    public boolean serviceRunning;
    public Context context;
    /**
     * If EXTRA_STATE matches none of the three states, callState keeps its previous value, which
     * is IDLE on a new instance.
     */
    public int callState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            callState = TelephonyManager.CALL_STATE_IDLE;
        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            callState = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            callState = TelephonyManager.CALL_STATE_RINGING;
        }

        switch (callState) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.d("DEBUG1","OFFHOOK");
                // Must come before the check below because it sets wasPlaying. It may already have
                // paused the player itself.
                updatePlaybackForCall();
                serviceRunning = MediaUtils.isServiceRunning(SongService.class.getName(), context);
                // Trace: while playing, RINGING sees wasPlaying true, pauses and sets
                // pausedByCall. Answering then gives OFFHOOK, which skips this block because
                // pausedByCall is already true. IDLE then resumes.
                if ((pausePlaybackOnCall && !pausedByCall) && serviceRunning ) {
                if(wasPlaying) {
                    PlayerState.isPaused = true;
                    SongService.mediaPlayer.pause();
                    pausedByCall = true;
                }
                    // Unlike RINGING, this runs whenever the outer condition holds, even if
                    // wasPlaying is false.
                    MainPlayerActivity.changeButton();
                }
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                Log.d("DEBUG1","RINGING");
                updatePlaybackForCall();
                serviceRunning = MediaUtils.isServiceRunning(SongService.class.getName(), context);

                if ((pausePlaybackOnCall && !pausedByCall) && serviceRunning) {
                    if(wasPlaying) {
                        PlayerState.isPaused = true;
                        Log.e("try","true");
                        SongService.mediaPlayer.pause();
                        pausedByCall = true;
                        MainPlayerActivity.changeButton();
                    }
                }
                break;

            case TelephonyManager.CALL_STATE_IDLE:
                serviceRunning =MediaUtils.isServiceRunning(SongService.class.getName(),context);
                Log.d("DEBUG1", "IDLE");
                Log.d("isPlay12",String.valueOf(wasPlaying));
                Log.d("isServiceRunning",String.valueOf(serviceRunning));
                // The flag is cleared even when the service is not running, so a later idle will
                // not try to resume again.
                if ((pausedByCall) && (pausePlaybackOnCall)) {
                    pausedByCall = false;
                    if(serviceRunning){
                    // Starts only when the player is not already playing.
                    if(!SongService.mediaPlayer.isPlaying()) {
                        SongService.mediaPlayer.start();
                    }
                        PlayerState.isPaused = false;
                    MainPlayerActivity.changeButton();
                    }
                }

                break;
            default:

        }
    }

    /**
     * The string compared is always R.string.pause, so the second branch is taken unless pause and
     * play match ignoring case; it pauses only when pausing on calls is enabled. wasPlaying tells
     * whether the player was playing before.
     */
    public final void updatePlaybackForCall() {
        String str = context.getResources().getString(R.string.pause);
        // Read before any start or pause below, so it reflects the state before this broadcast. A
        // null player counts as not playing.
        wasPlaying = SongService.mediaPlayer != null && SongService.mediaPlayer.isPlaying();
        if(str.equalsIgnoreCase(context.getResources().getString(R.string.play)))
        {
            PlayerState.isPaused=false;
            Log.e("try","false");
            SongService.mediaPlayer.start();
        }
        else if(pausePlaybackOnCall && str.equalsIgnoreCase(context.getResources().getString(R.string.pause)))
        {
            PlayerState.isPaused=true;
            Log.e("try","true");
            if (SongService.mediaPlayer!=null)
                SongService.mediaPlayer.pause();
        }
        // Refreshes the slide panel button whichever branch ran, or if neither did.
        MainPlayerActivity.changeSlidePanelButton();
        Log.e("isPlay12_pause",String.valueOf(wasPlaying));
    }
}
