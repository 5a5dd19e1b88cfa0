// Stand-in for the ad SDK: no ad service is reached here, so nothing is ever shown.
package com.mbridge.msdk.out;

public class BannerSize {
    public BannerSize(int type, int width, int height) {
    }
}
