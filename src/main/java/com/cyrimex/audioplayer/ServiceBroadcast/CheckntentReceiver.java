/*
 * Tracks headset plug state from ACTION_HEADSET_PLUG broadcasts in PlayerState.headsetConnected.
 * On unplug it also restores both channels on the shared player and saves mode 2, the same reset
 * the tuner fragment applies.
 */
package com.cyrimex.audioplayer.ServiceBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.player.PlayerState;

import prefs.SongsInfoAdapter;

public class CheckntentReceiver extends BroadcastReceiver {

    public SongsInfoAdapter blasterTunePrefs;
    @Override
    public void onReceive(Context context, Intent intent) {
        blasterTunePrefs = new SongsInfoAdapter(context);
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // The extra is 0 for unplugged and 1 for plugged. When it is absent, -1 reaches the
            // default branch, which only logs.
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case 0:
                    Log.d("", "unPlugged");
                    PlayerState.headsetConnected=false;
                    if(SongService.mediaPlayer!=null)
                    SongService.mediaPlayer.setVolume(1,1);
                    blasterTunePrefs.saveMode(2);
                    break;
                case 1:
                    Log.d("", "Plugged");
                    PlayerState.headsetConnected=true;
                    break;
                default:
                    Log.d("", "I have no idea what the headset state is");
            }
        }
    }

}
