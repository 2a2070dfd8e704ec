/*
 * Stand-in for Google Analytics' hit builders (see GoogleAnalytics): a hit is a map of fields,
 * and a screen view carries none here.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
