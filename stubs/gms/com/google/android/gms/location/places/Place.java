/*
 * Stand-in for Google Play services' picked place: its position and address. A place picker's
 * result Intent carries it as the extras named below; whoever plays the picker's part (a run or a
 * test) puts them there, and each picker's getPlace reads them back with fromResult.
 */
package com.google.android.gms.location.places;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    public static final String EXTRA_LATITUDE = "com.google.android.gms.location.places.LATITUDE";
    public static final String EXTRA_LONGITUDE = "com.google.android.gms.location.places.LONGITUDE";
    public static final String EXTRA_ADDRESS = "com.google.android.gms.location.places.ADDRESS";

    private final LatLng latLng;
    private final CharSequence address;

    public Place(LatLng latLng, CharSequence address) {
        this.latLng = latLng;
        this.address = address;
    }

    /** The place in a picker's result Intent, or null when the Intent carries none. */
    public static Place fromResult(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_LATITUDE) || !data.hasExtra(EXTRA_LONGITUDE)) {
            return null;
        }
        // A result without the address extra gives a place whose address is null.
        return new Place(new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0), data.getDoubleExtra(EXTRA_LONGITUDE, 0)),
                data.getCharSequenceExtra(EXTRA_ADDRESS));
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public CharSequence getAddress() {
        return address;
    }
}
