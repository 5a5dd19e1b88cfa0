/*
 * Records whether a headset is plugged in, read from the intent's state extra, and tells the
 * headset fragment, when one exists, to show or hide its channel controls.
 */
package com.cyrimex.audioplayer.ServiceBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrimex.audioplayer.Activity.HensetActivity;

import app.player.PlayerState;

/**
 * Shows the headset screen's channel buttons while a headset is plugged in.
 */
public class headphoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing state gives -1, which matches neither branch and changes nothing.
        int state = intent.getIntExtra("state", -1);
        if (state == 1) {
            PlayerState.headsetConnected = true;
            if (HensetActivity.fragment != null) HensetActivity.fragment.headsetPlugged();
        } else if (state == 0) {
            PlayerState.headsetConnected = false;
            if (HensetActivity.fragment != null) HensetActivity.fragment.headsetUnplugged();
        }
    }
}
