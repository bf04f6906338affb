package com.torlavio.cowinslotfinderandnotifier;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Sets the alarm that starts NotifyService for the reminder of one to-do item. The item id is
 * the request code, so each item has its own alarm, and RecordActions.showCancelTaskDialog
 * cancels it with the same intent.
 */
public class NotifyScheduler implements Runnable {
    private Context context;
    private Calendar calendar;
    private int id;
    /**
     * Kept as the callers pass it; it does not change the alarm.
     */
    private boolean isDate;

    public NotifyScheduler(Context context, Calendar calendar, int id, boolean isDate) {
        this.context = context;
        this.calendar = calendar;
        this.id = id;
        this.isDate = isDate;
    }

    @Override
    public void run() {
        Intent intent = new Intent(context, NotifyService.class);
        intent.putExtra(context.getString(R.string.INTENT_NOTIFY), true);
        intent.putExtra(context.getString(R.string.todolistID), id);
        // FLAG_UPDATE_CURRENT replaces an earlier alarm of the same item, e.g. on snooze or edit.
        PendingIntent pendingIntent = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
