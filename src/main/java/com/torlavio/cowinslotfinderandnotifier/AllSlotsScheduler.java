package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Alarms do not survive a reboot, so after a boot or an update this sets again the reminder of
 * every stored to-do item whose reminder is on, which is neither done nor cancelled and whose
 * reminder time is still ahead.
 */
public class AllSlotsScheduler implements Runnable {
    private Context context;

    public AllSlotsScheduler(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DatabaseHelper db = new DatabaseHelper(context);
        List<TodoItem> todoItems = db.getAllTodos();
        long now = Calendar.getInstance().getTimeInMillis();
        for (TodoItem todoItem : todoItems) {
            // Reminder on (1) means the reminder box was checked.
            if (todoItem.getReminderOn() != 1 || todoItem.getDateTime() == null) {
                continue;
            }
            if (todoItem.getStatus() != null && (todoItem.getStatus().matches(context.getString(R.string.Done))
                    || todoItem.getStatus().matches(context.getString(R.string.Cancel)))) {
                continue;
            }
            try {
                // Clock format 24 means the time was entered in 24-hour format, as AddTodoActivity
                // records it; any other value means a 12-hour time with an AM/PM marker.
                SimpleDateFormat sdf;
                if (todoItem.getClockFormat() == 24) {
                    sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                } else {
                    sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sdf.parse(todoItem.getDateTime()));
                // The reminder fires the offset in minutes before the due time.
                long time = calendar.getTimeInMillis() - todoItem.getAlarmOffset() * 60000L;
                if (time > now) {
                    calendar.setTime(new Date(time));
                    new NotifyScheduler(context, calendar, todoItem.getId(), false).run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
