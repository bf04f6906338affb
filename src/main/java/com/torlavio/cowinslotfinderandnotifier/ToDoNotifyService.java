/*
 * Provides a bound service whose binder hands callers this instance so they can call
 * scheduleNotify, which builds a NotifyScheduler and runs it directly on the caller's thread. A
 * start request returns START_STICKY.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Calendar;

public class ToDoNotifyService extends Service
{
    private final IBinder binder = new LocalBinder();

    public ToDoNotifyService()
    {
    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    public class LocalBinder extends Binder {
        ToDoNotifyService getService() {
            return ToDoNotifyService.this;
        }
    }

    public void scheduleNotify(Calendar calendar, int id, boolean isDate)
    {
        final NotifyScheduler notifyScheduler = new NotifyScheduler(ToDoNotifyService.this, calendar, id, isDate);
        notifyScheduler.run();
    }
}
