// Stand-in for the StartApp interstitial (see StartAppSDK): keeps what it is told and has no ad
// to show.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    static boolean splashDisabled;

    public static void disableSplash() {
        splashDisabled = true;
    }

    public static boolean showAd(Context context) {
        return false;
    }
}
