package com.torlavio.cowinslotfinderandnotifier;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import slotapi.SlotApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host's part that Robolectric leaves to its caller: starts the slot API stand-in and
 * hands the app's bound services their binders, as the system does when an app binds them.
 */
final class AppHost {
    private AppHost() {
    }

    static void start() {
        SlotApiServer.start(System.getProperty("slotApi.url"));
        bind(CompRecordService.class);
        bind(ToDoNotifyService.class);
    }

    private static void bind(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    /**
     * Runs the main looper until the condition holds, since the app's background tasks post
     * their results to it; fails after ten seconds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Runs the main looper until every AsyncTask started so far has posted its result: tasks run
     * one at a time, in order, so an empty task started now finishes after them.
     */
    static void awaitTasks() throws InterruptedException {
        idle();
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        await(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Runs what is queued on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
