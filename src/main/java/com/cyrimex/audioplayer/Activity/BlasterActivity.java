/*
 * Opens the blaster screen: it starts interstitial and banner ads, places blasterFragment in the
 * container, and uses a toolbar switch to turn blaster mode on or off. The switch listener stores
 * the choice under "is_blaster" in BlasterPrefs. It then drives the fragment's static equalizer,
 * knobs and blocker and SongService's static bass boost. Turning it on sets five equalizer bands
 * and restores the saved bass and virtualizer levels. Turning it off zeroes and disables the knobs
 * and shows the blocker. A task posted 200 ms after creation reads the stored flag and applies the
 * same state again, and onDestroy cancels that task and releases the banner.
 */
package com.cyrimex.audioplayer.Activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.cyrimex.audioplayer.Fragments.blasterFragment;
import com.cyrimex.audioplayer.R;
import com.cyrimex.audioplayer.ServiceBroadcast.SongService;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import app.player.PrefsStore;

import prefs.BassCornerPrefs;
import prefs.BlasterPrefs;
import prefs.CornerPrefs;
import prefs.VirtualPrefs;

public class BlasterActivity extends AppCompatActivity  implements InterstitialVideoListener {
    private final String APP_KEY = "YOUR_APP_KEY";
    public BassCornerPrefs bassCornerPrefrs;
    private final String FALLBACK_USER_ID = "userId";
    public SwitchCompat equalizer_switch;
    /**
     * Runs the delayed restore task posted at the end of onCreate; onDestroy clears its queue so
     * the task cannot touch the views after the activity is gone.
     */
    public Handler handler;
    /**
     * Created in startIronSourceInitTask; onLoadSuccess calls show() on it, so the interstitial
     * appears as soon as its load finishes.
     */
    public MBInterstitialVideoHandler mInterstitalVideoHandler;

    public MBBannerView mbBannerView;
    public BlasterPrefs blasterPrefrs;
    public CornerPrefs cornerPrefrs;
    public Toolbar toolbar;
    public VirtualPrefs virtualPrefrs;

    /**
     * Must run after setContentView, because it looks up the banner view in the inflated layout.
     * It starts the interstitial load, then sets up the banner with a close button and a refresh
     * time of 15. It attaches a listener that only logs each event and then loads the banner.
     */
    private void startIronSourceInitTask() {
        mInterstitalVideoHandler = new MBInterstitialVideoHandler(this, "YOUR_INTERSTITIAL_PLACEMENT_ID", "YOUR_INTERSTITIAL_UNIT_ID");
        mInterstitalVideoHandler.setInterstitialVideoListener(this);
        mInterstitalVideoHandler.load();
        this.mbBannerView = findViewById(R.id.mb_mBannerView);
        this.mbBannerView.init(new BannerSize(5, 1294, 720), "YOUR_BANNER_PLACEMENT_ID", "YOUR_BANNER_UNIT_ID");
        this.mbBannerView.setAllowShowCloseBtn(true);
        this.mbBannerView.setRefreshTime(15);
        this.mbBannerView.setBannerAdListener(new BannerAdListener() {
            public void closeFullScreen(MBridgeIds mBridgeIds) {
                Log.e("SDKInitStatus", "closeFullScreen");
            }

            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                Log.e("SDKInitStatus", "on load successed");
            }

            public void onLogImpression(MBridgeIds mBridgeIds) {
                Log.e("SDKInitStatus", "onLogImpression");
            }

            public void onLoadFailed(MBridgeIds mBridgeIds, String str) {
                Log.e("SDKInitStatusbanner", str);
            }

            public void onClick(MBridgeIds mBridgeIds) {
                Log.e("SDKInitStatus", "onAdClick");
            }

            public void showFullScreen(MBridgeIds mBridgeIds) {
                Log.e("SDKInitStatus", "showFullScreen");
            }

            public void onCloseBanner(MBridgeIds mBridgeIds) {
                Log.e("SDKInitStatus", "onCloseBanner");
            }

            public void onLeaveApp(MBridgeIds mBridgeIds) {
                Log.e("SDKInitStatus", "leave app");
            }
        });
        this.mbBannerView.load();
    }

    public static void updateUI(boolean z) {
    }

    public void loadBanner1() {
    }

    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

    }

    public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

    }

    public void onShowFail(MBridgeIds mBridgeIds, String str) {

    }

    public void onVideoAdClicked(MBridgeIds mBridgeIds) {

    }

    public void onVideoComplete(MBridgeIds mBridgeIds) {

    }

    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {

    }

    public void onVideoLoadFail(MBridgeIds mBridgeIds, String str) {
        Log.e("SDKInitStatus", str);
    }

    /**
     * There is no separate trigger for the interstitial: it is shown from this load callback,
     * whenever loading completes.
     */
    public void onLoadSuccess(MBridgeIds mBridgeIds) {
        mInterstitalVideoHandler.show();
    }

    public void onAdShow(MBridgeIds mBridgeIds) {

    }

    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_blaster);
        // Ads start before the prefs objects are created, so the ad code here must not depend on
        // them.
        startIronSourceInitTask();
        this.virtualPrefrs = new VirtualPrefs(this);
        this.cornerPrefrs = new CornerPrefs(this);
        this.bassCornerPrefrs = new BassCornerPrefs(this);
        this.blasterPrefrs = new BlasterPrefs(getApplicationContext());
        this.handler = new Handler();
        // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the status bar color set next is not drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        this.toolbar = findViewById(R.id.toolbar);
        this.equalizer_switch = findViewById(R.id.equalizer_switch);
        this.equalizer_switch.setVisibility(View.VISIBLE);
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        getSupportActionBar().setTitle(getString(R.string.blaster));
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // replace() swaps out whatever fragment is already in the container, so a recreated
        // activity ends up with a single blaster fragment.
        beginTransaction.replace(R.id.container, blasterFragment.newInstance());
        beginTransaction.commit();
        // The blaster state lives in the fragment's and SongService's static members, so this
        // listener changes shared audio state directly rather than through the fragment instance.
        this.equalizer_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // The flag is saved in both branches, so the delayed task below and later
                    // openings of this screen restore the last choice.
                    blasterPrefrs.editor.putBoolean("is_blaster", isChecked);
                    blasterPrefrs.editor.commit();
                    blasterFragment.setBlockerVisibility(View.GONE);
                    // Set the first five equalizer bands to a fixed level
                    for (short s = 0; s < 5; s++) {
                        try {
                            // The first band that throws stops the loop, and any bands after it
                            // keep their previous level.
                            blasterFragment.equalizer.setBandLevel(s, (short) 5);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    // A stored bass level of -1 means none is saved; bass boost is only enabled
                    // and set when a real level exists. Before any song has played there is no
                    // boost yet, and SongService.onCreate applies the stored level.
                    int bassLevel = PrefsStore.getBassLevel(BlasterActivity.this);
                    if (bassLevel != -1 && SongService.bassBoost != null) {
                        SongService.bassBoost.setEnabled(true);
                        SongService.bassBoost.setStrength((short) bassLevel);
                    }
                    blasterFragment.knob_bass.setEnabled(true);
                    // The knob shows a tenth of the stored level. A stored 500 gives progress 50,
                    // and the -1 "none saved" value gives 0 because integer division rounds toward
                    // zero.
                    blasterFragment.knob_bass.setProgress(PrefsStore.getBassLevel(BlasterActivity.this) / 10);

                    blasterFragment.knob_virtualizer.setEnabled(true);
                    // The virtualizer knob reads "is_virtual" from VirtualPrefs and falls back to
                    // 0 when nothing has been stored.
                    blasterFragment.knob_virtualizer.setProgress(virtualPrefrs.prefs.getInt("is_virtual", 0));
                    return;
                }
                blasterPrefrs.editor.putBoolean("is_blaster", isChecked);
                blasterPrefrs.editor.commit();
                // When the switch is turned off, the knobs are zeroed and disabled before the
                // blocker is shown over the fragment.
                blasterFragment.knob_bass.setEnabled(false);
                blasterFragment.knob_bass.setProgress(0);
                blasterFragment.knob_virtualizer.setEnabled(false);
                blasterFragment.knob_virtualizer.setProgress(0);
                blasterFragment.setBlockerVisibility(View.VISIBLE);
                // Any exception from the equalizer or the bass boost is printed and ignored, for
                // example when SongService.bassBoost has not been created yet, so the switch still
                // turns off.
                try {
                    blasterFragment.equalizer.usePreset((short) 0);
                    SongService.bassBoost.setStrength((short) 52);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Runs 200 ms after onCreate and applies the stored "is_blaster" state to the switch, the
        // blocker, the equalizer and the bass boost.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (blasterPrefrs.prefs.getBoolean("is_blaster", false)) {
                    // If this changes the switch state, the checked-change listener above also
                    // fires and runs its on branch as well.
                    equalizer_switch.setChecked(true);
                    blasterFragment.setBlockerVisibility(View.GONE);
                    for (short s = 0; s < 5; s++) {
                        try {
                            blasterFragment.equalizer.setBandLevel(s, (short) 5);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    int bassLevel = PrefsStore.getBassLevel(BlasterActivity.this);
                    if (bassLevel != -1 && SongService.bassBoost != null) {
                        SongService.bassBoost.setEnabled(true);
                        SongService.bassBoost.setStrength((short) bassLevel);
                        return;
                    }
                    return;
                }
                // If the switch was on, setChecked(false) also triggers the listener's off branch,
                // which resets the knobs before the lines below run.
                equalizer_switch.setChecked(false);
                blasterFragment.setBlockerVisibility(View.VISIBLE);
                try {
                    blasterFragment.equalizer.usePreset((short) 0);
                    SongService.bassBoost.setStrength((short) 52);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }, 200);
        loadBanner1();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the toolbar navigation arrow set in onCreate.
        if (menuItem.getItemId() == android.R.id.home) {
            // The toolbar back arrow behaves like the system back button; the event is still
            // passed to the superclass afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        // Pending callbacks are removed first, so the delayed restore cannot run against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        mbBannerView.release();
        super.onDestroy();
    }
}
