package com.torlavio.cowinslotfinderandnotifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Abstracts the scheduling service, so it is easy to use elsewhere. Scheduling
 * calls are forwarded to the service
 */
public class SlotNotifier {
    private ToDoNotifyService service;
    private boolean bound;
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
            ToDoNotifyService.LocalBinder binder = (ToDoNotifyService.LocalBinder) serviceBinder;
            // This is the only place the service is set, and it runs some time after bind. So bind
            // must have been called and the connection must have arrived before schedule.
            service = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            service = null;
        }
    };
    private Context context;

    public SlotNotifier(Context c) {
        context = c;
    }

    // Binds to the schedule service
    public void bind() {
        Intent intent = new Intent(context, ToDoNotifyService.class);

        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Set as soon as the bind request is made, not when the connection arrives.
        bound = true;
    }

    // Schedules notifications
    public void schedule(Calendar calendar, int id, boolean isDate) {
        service.scheduleNotify(calendar, id, isDate);
        // HH gives hours 0 to 23; hh with "a" gives 1 to 12 plus the AM/PM marker.
        SimpleDateFormat format = DateFormat.is24HourFormat(context) ?
                new SimpleDateFormat("dd-MMM-yyyy HH:mm") : new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
        Date dt = new Date(calendar.getTimeInMillis());
        Toast.makeText(context, context.getString(R.string.notification) + " " + format.format(dt), Toast.LENGTH_LONG).show();
    }
}
