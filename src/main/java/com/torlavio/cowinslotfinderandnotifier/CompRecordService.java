package com.torlavio.cowinslotfinderandnotifier;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * Bound service of RecordServiceConnector; scheduling calls set the data fetch alarm while
 * automatic alerts are on.
 */
public class CompRecordService extends Service {
    private final IBinder binder = new CompRecordBinder();

    /**
     * Gives clients in the same process direct access to the service instance.
     */
    public class CompRecordBinder extends Binder {
        CompRecordService getService() {
            return CompRecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    //Sets the data fetch alarm from the given time, only while automatic alerts are on
    public void scheduleRecord(Calendar calendar) {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.automaticAlert), true)) {
            FetchScheduler.scheduleDataFetch(this, calendar);
        }
    }
}
