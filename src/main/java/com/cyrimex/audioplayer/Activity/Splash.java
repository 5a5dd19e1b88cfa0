/*
 * Shows a full-screen splash, starts the ad SDK, and makes sure READ_PHONE_STATE and
 * WRITE_EXTERNAL_STORAGE are granted on API 23 and above. It then loads all songs into
 * PlayerState.playlist. Four seconds later it opens MainPlayerActivity, passing on the launching
 * intent's action and data, and finishes itself. When permissions are missing,
 * onRequestPermissionsResult continues the flow with the same request code 1; a denial closes the
 * splash without opening the player.
 */
package com.cyrimex.audioplayer.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyrimex.audioplayer.R;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.player.MediaUtils;
import app.player.PlayerState;

public class Splash extends Activity {
    /**
     * Holds the 4-second launch task; onDestroy clears it.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
		// A weak reference lets the SDK show dialogs over this activity without keeping it alive
		// after it finishes.
		MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<Activity>(this));
		MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> map = sdk.getMBConfigurationMap("YOUR_MBRIDGE_APP_ID", "YOUR_MBRIDGE_APP_KEY");
        // The init outcome only gets logged on failure; the launch flow below never waits for it.
        sdk.init(map, this, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {

            }

            public void onInitFail(String s) {
                Log.e("SDKInitStatusInitFail",s);
            }
        });
        // Below API 23 permissions are granted at install time, so songs load at once and the
        // launch is scheduled without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Songs are reloaded only when PlayerState.loading is false. Clearing first empties
            // the existing list object for any code still holding it, before the field is pointed
            // at the new list.
            if (!PlayerState.loading) {
                PlayerState.playlist.clear();
                PlayerState.playlist = MediaUtils.loadAllSongs(this);
            }
            handler.postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              startActivity(new Intent(Splash.this, MainPlayerActivity.class).setAction(getIntent().getAction()).setData(getIntent().getData()));
                                              Splash.this.finish();
                                          }
                                      }
                    , 4000);
        }
        else {
            int phoneReadStateGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            int externalWriteStateGranted = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            // Only permissions not yet granted are collected, so an empty list means nothing needs
            // to be asked.
            if (phoneReadStateGranted != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (externalWriteStateGranted != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                // Request code 1 is the case handled in onRequestPermissionsResult; this branch
                // schedules no launch itself.
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
            } else {
                if (!PlayerState.loading) {
                    PlayerState.playlist.clear();
                    PlayerState.playlist = MediaUtils.loadAllSongs(this);
                }
                handler.postDelayed(new Runnable() {
                                              @Override
                                              public void run() {
                                                  startActivity(new Intent(Splash.this, MainPlayerActivity.class).setAction(getIntent().getAction()).setData(getIntent().getData()));
                                                  Splash.this.finish();
                                              }
                                          }
                        , 4000);
            }
        }
    }

    @Override
    public void onDestroy() {
        // If the splash is destroyed within the 4 seconds, the pending launch is dropped, so
        // MainPlayerActivity is not started from a finished splash.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("requestcode", String.valueOf(grantResults));
        switch (requestCode) {
            case 1:
                // A cancelled request gives empty arrays, which also pass this check. The code
                // then re-reads the real grant state rather than trusting grantResults, and that
                // fails and finishes the splash.
                if (permissions.length == grantResults.length) {
                    int phoneReadStateGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                    int externalWriteStateGranted = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(phoneReadStateGranted == PackageManager.PERMISSION_GRANTED && externalWriteStateGranted == PackageManager.PERMISSION_GRANTED){
                        // Unlike in onCreate, this path loads songs without checking
                        // PlayerState.loading or clearing the old list.
                        PlayerState.playlist = MediaUtils.loadAllSongs(getApplicationContext());
                        handler.postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          startActivity(new Intent(Splash.this, MainPlayerActivity.class).setAction(getIntent().getAction()).setData(getIntent().getData()));
                                                          Splash.this.finish();
                                                      }
                                                  }
                                , 4000);
                    }else {
                        // If either permission is still missing, the splash closes and the player
                        // is never opened.
                        finish();
                    }
                } else {
                    finish();
                }
                return;
        }
    }



}
