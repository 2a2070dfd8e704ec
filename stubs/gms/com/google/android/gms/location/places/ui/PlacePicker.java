/*
 * Stand-in for Google Play services' place picker. The picker screen lives in Play services,
 * which isn't here: build() gives the Intent that would open it (no activity of this app answers
 * it), and the result Intent handed back for it carries the picked place (see Place).
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;

public class PlacePicker {

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    public static class IntentBuilder {

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // Throws neither declared exception, which the library raises when Play services is
            // absent or must be repaired or updated.
            return new Intent(ACTION_PICK_PLACE);
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        return Place.fromResult(intent);
    }
}
