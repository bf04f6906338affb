/*
 * Static helpers that switch the background slot alerts on and off and manage their ongoing
 * notification. setAutomaticAlert stores the choice in the default preferences. It then either
 * cancels the DataFetchService alarm, stops both services and removes notification 1, or starts
 * both services, posts notification 1 and runs a FetchScheduler. buildPermanentNotification
 * creates the notification channel before it builds, so showPermanentNotification and any service
 * using the notification get a valid channel on Android O and above. The toast helper reads back
 * the same preference key.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Calendar;

public class AlertHelper {

    //Cancels the scheduled start of the data fetch service
    public static void cancelDataFetchAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
        Intent intentDataFetch = new Intent(context, DataFetchService.class);
        Calendar calendar = Calendar.getInstance();
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intentDataFetch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // AlarmManager.cancel removes only alarms whose PendingIntent matches this one: the same
        // request code 801 and an Intent for DataFetchService that is equal by component, action
        // and data. The added flag does not take part in that match.
        pendingIntent = PendingIntent.getService(context, 801, intentDataFetch, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null) {
            // A null AlarmManager makes this method do nothing rather than fail.
            alarmManager.cancel(pendingIntent);
        }
    }

    //Starts Add Contact Activity
    public static void startAddContact(Context context, int activityType) {
        Intent intentAddContact = new Intent(context, AddContactActivity.class);
        intentAddContact.putExtra(context.getString(R.string.ActivityType), activityType);
        context.startActivity(intentAddContact);
    }

    //Turns automatic alerts on or off
    public static void setAutomaticAlert(Context context, boolean enableAlert, RecordServiceConnector recordServiceConnector) {

        Log.d("checkk", String.valueOf(enableAlert));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The preference is written first, and apply() updates the in-memory value at once, so
        // showAutomaticAlertDisabledToast sees the new value even if starting or stopping services
        // below throws.
        editor.putBoolean(context.getString(R.string.automaticAlert), enableAlert);
        editor.apply();

        if (!enableAlert) {
            //Stop services
            cancelDataFetchAlarm(context);
            context.stopService(new Intent(context, DataFetchService.class));
            context.stopService(new Intent(context, NotifyService.class));
            cancelPermanentNotification(context);
            Log.d("1", "showNotification: 25");
        } else {
            //Start services
            Intent intentDataFetch = new Intent(context, DataFetchService.class);
            // On O and above, startForegroundService requires each service to call startForeground
            // soon after it starts, or the system stops it with an error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intentDataFetch);
            } else {
                context.startService(intentDataFetch);
            }

            Intent intentNotify = new Intent(context, NotifyService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intentNotify);
            } else {
                context.startService(intentNotify);
            }
            Log.d("1", "showNotification: 24");
            // Posting under id 1 here matches the id that cancelPermanentNotification removes when
            // alerts are disabled.
            showPermanentNotification(context);
            // The cast requires context to be an Activity when enabling; any other Context throws
            // ClassCastException here, after both services have already been started.
            ListView lv = ((Activity) context).findViewById(R.id.listView3);

            // run() is called directly, so the FetchScheduler work executes synchronously on the
            // caller's thread, once per enable.
            FetchScheduler fetchScheduler = new FetchScheduler(context);
            fetchScheduler.run();
        }
    }

    //Shows the permanent ongoing notification
    public static void showPermanentNotification(Context context) {
        Log.d("1", "showNotification: 1");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifying again with id 1 replaces the existing notification, so repeated calls never
        // stack copies.
        mNotificationManager.notify(1, buildPermanentNotification(context));
        Log.d("1", "showNotification: 2");
    }

    //Builds the permanent ongoing notification, creating its channel first; DataFetchService
    //goes foreground with it
    public static Notification buildPermanentNotification(Context context) {
        PendingIntent pendingIntent;
        Intent intent = new Intent();
        pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        String notificationTitle = context.getString(R.string.app_name);
        String channelId = context.getString(R.string.notiPerma);
        // Only the O-and-above branch below uses this value, and there it is always
        // IMPORTANCE_LOW, so the channel shows without sound or a heads-up.
        int notiImportance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_NONE;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, notificationTitle, notiImportance);
            // Clearing the channel sound keeps it silent as well.
            mChannel.setSound(null, null);
            // Creating a channel whose id already exists does not add a second one, so this runs
            // on every build.
            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(context, channelId);
            mBuilder.setChannelId(channelId);

        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        // On Lollipop and above the small icon is tinted with the accent colour; older versions
        // use the full app icon untinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.smallappicon);
            mBuilder.setColor(Color.rgb(247, 67, 110));
        } else {
            mBuilder.setSmallIcon(R.drawable.appicon);
        }
        // The priority only matters below O; from O on, the channel importance set above governs.
        mBuilder.setWhen(0L).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(false);
        // Ongoing with auto-cancel off, the notification cannot be swiped away or dismissed by a
        // tap; it stays until id 1 is cancelled.
        mBuilder.setOngoing(true);

        return mBuilder.build();
    }

    //Cancels Permanent Notification
    public static void cancelPermanentNotification(Context context) {
        Log.d("1", "showNotification: 11");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1);
        Log.d("1", "showNotification: 21");
    }

    //Display toast saying automatic alerts are disabled
    public static void showAutomaticAlertDisabledToast(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is true, so the toast appears only once the key has been stored as false, as
        // setAutomaticAlert(false) does.
        boolean enableAlert = sharedPreferences.getBoolean(context.getString(R.string.automaticAlert), true);
        if (!enableAlert) {
            Toast toast = Toast.makeText(context,
                    context.getString(R.string.notificationDisabled),
                    Toast.LENGTH_LONG);
            // Shown near the top of the screen, 75 pixels down.
            toast.setGravity(Gravity.TOP, 0, 75);
            toast.show();
        }
    }

}
