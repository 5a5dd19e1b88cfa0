// Stand-in for the ad SDK: no ad service is reached here, so nothing is ever shown.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;

public class MBInterstitialVideoHandler {
    private InterstitialVideoListener listener;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Loading always ends in onVideoLoadFail here, unlike the SDK, which can load an ad.
     */
    public void load() {
        if (listener != null) {
            listener.onVideoLoadFail(new MBridgeIds(), "no ad service");
        }
    }

    public void show() {
    }
}
