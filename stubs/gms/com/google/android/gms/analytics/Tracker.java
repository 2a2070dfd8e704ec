/*
 * Stand-in for Google Analytics' tracker (see GoogleAnalytics): it sends no hit, there being no
 * analytics service here.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    /**
     * The name is dropped; the library's tracker sends it with later hits.
     */
    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
        // No analytics service to send to.
    }
}
