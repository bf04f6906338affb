/*
 * Restarts background work after the device boots, but only when the automaticAlert preference is
 * on, which it counts as if never set. It starts DataFetchService and NotifyService as foreground
 * services on Android O and above and as plain services below that. It then runs FetchScheduler
 * and AllSlotsScheduler.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class BootReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences.getBoolean(context.getString(R.string.automaticAlert), true)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Each start has its own try with an empty catch, so a failure to start one
                    // service is dropped silently and does not stop the other service or the
                    // schedulers.
                    try {
                        context.startForegroundService(new Intent(context, DataFetchService.class));
                    } catch (Exception e) {
                    }
                    try {
                        context.startForegroundService(new Intent(context, NotifyService.class));
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        context.startService(new Intent(context, DataFetchService.class));
                    } catch (Exception e) {
                    }
                    try {
                        context.startService(new Intent(context, NotifyService.class));
                    } catch (Exception e) {
                    }
                }
                // Both schedulers run whether or not the services started.
                FetchScheduler fetchScheduler = new FetchScheduler(context);
                fetchScheduler.run();
                AllSlotsScheduler allSlotsScheduler = new AllSlotsScheduler(context);
                allSlotsScheduler.run();
            }
        }
    }
}
