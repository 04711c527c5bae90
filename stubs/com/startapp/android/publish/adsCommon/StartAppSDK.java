// Stand-in for the StartApp ad SDK, which no registry serves: an ad service, so it only keeps
// what it is told; it has no ads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    static String appId;
    static boolean returnAds;

    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
        StartAppSDK.returnAds = returnAds;
    }

    public static void enableReturnAds(boolean enable) {
        returnAds = enable;
    }
}
