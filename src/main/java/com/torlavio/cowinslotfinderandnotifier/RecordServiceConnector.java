/*
 * Binds to CompRecordService and forwards schedule requests to it. Callers must call
 * bindRecordService, let onServiceConnected store the service, and only then call scheduleRecord.
 * The unbind method ends the binding at most once per bind.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class RecordServiceConnector {
    private Context context;
    private CompRecordService service;
    private boolean bound;

    public RecordServiceConnector(Context context){
        this.context = context;
    }

    /**
     * Stores the service taken from the binder on connect and drops it on disconnect, so
     * scheduleRecord works only between those two callbacks.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.d("path", "Calendar: 0");
            CompRecordService.CompRecordBinder recordBinder = (CompRecordService.CompRecordBinder) binder;
            service = recordBinder.getService();
            Log.d("path", "Calendar: 111");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            service = null;
        }
    };

    /**
     * Binding is asynchronous: the service field is filled later by the connection callback, not
     * by this call, and BIND_AUTO_CREATE starts the service if it is not running.
     */
    public void bindRecordService(){
        context.bindService(new Intent(context, CompRecordService.class), connection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    public void scheduleRecord(Calendar calendar){
        Log.d("path", "Calendar: 7");
        if(service == null) {
            Log.d("path", "Calendar: " + service);
        }
        service.scheduleRecord(calendar);
        Log.d("path", "Calendar: 8");
    }

    public void unbindRecordService(){
        // The flag makes a second unbind do nothing.
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
    }
}
