// Stand-in for the ad SDK: no ad service is reached here, so nothing is ever shown.
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public class q_2 {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
