// Stand-in for Google Play services' GoogleApiAvailability (com.google.android.gms.common), for
// running under Robolectric; not the real library. Its error dialog is a plain AlertDialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Connection failed, error code " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
