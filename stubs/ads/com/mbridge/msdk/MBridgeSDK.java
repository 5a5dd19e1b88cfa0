// Stand-in for the ad SDK: no ad service is reached here, so nothing is ever shown.
package com.mbridge.msdk;

import android.app.Activity;
import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(appId, appKey);
        return map;
    }

    public void init(Map<String, String> map, Context context, SDKInitStatusListener listener) {
        // This stub always reports failure at once and never calls onInitSuccess, unlike the SDK,
        // which contacts its ad service and can succeed.
        listener.onInitFail("no ad service");
    }

    public void updateDialogWeakActivity(WeakReference<Activity> activity) {
    }
}
