/*
 * Stand-in for Google Play services' ads client (com.google.android.gms.ads), which talks to the
 * Play services host and the ad network: neither is here. An ad request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
