/*
 * Relays any broadcast it receives as a new SONG.TURN broadcast, the same action SongService sends
 * after a track change.
 */
package com.cyrimex.audioplayer.ServiceBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SongSwitchBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent songTurnIntent = new Intent("SONG.TURN");
        context.sendBroadcast(songTurnIntent);
    }

}
