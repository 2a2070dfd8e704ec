/*
 * Stand-in for Google Play services' availability check. The stand-ins in stubs/ take the place of
 * Play services, so it always answers that Play services stands ready.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** A plain dialog that names the error code. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // Always a dialog with just an OK button; the library's offers a way to resolve the error,
        // or gives null.
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
