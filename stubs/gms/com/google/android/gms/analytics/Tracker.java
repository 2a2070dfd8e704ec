/*
 * Stand-in for Google Analytics' tracker (see GoogleAnalytics): it keeps the screen name and
 * sends no hit, there being no analytics service here.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // No analytics service to send to.
    }
}
