/*
 * Stand-in for Google Play services' full-screen ad. No ad network is here, so an ad never
 * loads: isLoaded() stays false and the callers take their no-ad path.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Nothing to load from: the ad stays unloaded.
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing; the library's shows a loaded ad full screen.
     */
    public void show() {
    }
}
