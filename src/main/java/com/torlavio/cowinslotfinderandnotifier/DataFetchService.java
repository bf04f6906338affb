package com.torlavio.cowinslotfinderandnotifier;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by AlertHelper, BootReciever, PackageUpdate and the repeating fetch alarm. Each start
 * puts the service in the foreground with the ongoing notice of AlertHelper and runs one slot
 * check. AlertHelper stops it when automatic alerts are turned off.
 */
public class DataFetchService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Id 1 is the id AlertHelper posts and cancels the ongoing notice with, so the same
        // notice is shown, not a second one.
        startForeground(1, AlertHelper.buildPermanentNotification(this));
        new SlotNotifierTask(this, null).execute();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notice along with the service.
        stopForeground(true);
        super.onDestroy();
    }
}
