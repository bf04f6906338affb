package com.torlavio.cowinslotfinderandnotifier;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

/**
 * Sets the repeating alarm that starts DataFetchService, first now and then every fifteen
 * minutes. AlertHelper.cancelDataFetchAlarm cancels it.
 */
public class FetchScheduler implements Runnable {
    private Context context;

    public FetchScheduler(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        scheduleDataFetch(context, Calendar.getInstance());
    }

    /**
     * Sets the data fetch alarm from the given time, repeating every fifteen minutes. Setting it
     * again replaces the earlier one, since the PendingIntent is the same.
     */
    public static void scheduleDataFetch(Context context, Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentDataFetch = new Intent(context, DataFetchService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intentDataFetch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Request code 801 and DataFetchService must stay the same as in
        // AlertHelper.cancelDataFetchAlarm, or that cancel removes nothing.
        PendingIntent pendingIntent = PendingIntent.getService(context, 801, intentDataFetch, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
    }
}
