/*
 * Stand-in for Google Play services' ads client: the callbacks of an ad. The stand-in never
 * calls them, since no ad loads here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
