// Stand-in for a Google Analytics tracker (see GoogleAnalytics): with no analytics server here,
// each hit it is sent is written to the log with its fields and the current screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public static final String TAG = "GATracker";
    private final String trackingId;
    private final Logger logger;
    private String screenName;

    Tracker(String trackingId, Logger logger) {
        this.trackingId = trackingId;
        this.logger = logger;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        String line = trackingId + " screen=" + screenName + " " + hit;
        if (logger.getLogLevel() == Logger.LogLevel.VERBOSE) {
            Log.v(TAG, line);
        } else {
            Log.i(TAG, line);
        }
    }
}
