/*
 * Stand-in for Google Play services' place autocomplete. Its search screen lives in Play
 * services, which isn't here: build() gives the Intent that would open it (no activity of this app
 * answers it), and the result Intent handed back for it carries the picked place (see Place).
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {

    public static final String ACTION_AUTOCOMPLETE = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";
    public static final String EXTRA_FILTER = "com.google.android.gms.location.places.ui.FILTER";

    public static class IntentBuilder {

        private final int filter;

        public IntentBuilder(int filter) {
            this.filter = filter;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // Never throws; the library's builder throws these when Play services is missing or
            // needs repair.
            return new Intent(ACTION_AUTOCOMPLETE).putExtra(EXTRA_FILTER, filter);
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        return Place.fromResult(intent);
    }
}
