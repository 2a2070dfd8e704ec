/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which reports to the Play
 * services host and Google's servers: neither is here. Its trackers send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker for the configuration in this XML resource. */
    public Tracker newTracker(int configResId) {
        // configResId is ignored here; the library reads the tracker's settings from that
        // resource.
        return new Tracker();
    }
}
