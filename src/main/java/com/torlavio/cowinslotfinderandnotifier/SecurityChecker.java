package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Checks the app's password lock once, when built. A lock that is on with no password stored
 * under R.string.key is turned off, since LoginActivity rejects an empty password and the user
 * could never get in.
 */
public class SecurityChecker {

    public SecurityChecker(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPref.getBoolean(context.getString(R.string.isLoginEnabled), false)
                && TextUtils.isEmpty(sharedPref.getString(context.getString(R.string.key), ""))) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(context.getString(R.string.isLoginEnabled), false);
            editor.apply();
        }
    }
}
