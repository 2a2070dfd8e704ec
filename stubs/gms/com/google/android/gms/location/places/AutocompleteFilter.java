/*
 * Stand-in for Google Play services' place autocomplete filter: its type constants.
 */
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    public static final int TYPE_FILTER_GEOCODE = 1007;
}
