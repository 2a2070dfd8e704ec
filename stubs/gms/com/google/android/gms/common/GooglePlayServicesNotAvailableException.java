/*
 * Stand-in for Google Play services' "Play services is missing" error. Its stand-ins are always
 * here, so nothing throws it; callers still catch it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
