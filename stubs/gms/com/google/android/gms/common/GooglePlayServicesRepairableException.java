/*
 * Stand-in for Google Play services' "Play services needs an update or repair" error. Play
 * services isn't here and its stand-ins need no repair, so nothing throws it; callers still catch it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
