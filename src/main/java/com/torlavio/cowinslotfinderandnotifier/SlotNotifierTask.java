/*
 * Checks today's vaccination sessions for the code held in each saved contact's name, and posts at
 * most one notification per run listing every code with a free slot for the stored age. A code is
 * collected when one of its sessions has free capacity and either no age is stored or the age
 * reaches the session's limit. The constructor resets the daily notification counter when the last
 * recorded firing fell on an earlier day, and it records whether this is the first run. On a first
 * run, onPostExecute clears that flag, stamps the firing time and asks RecordActions to schedule
 * further checks. Preferences hold the state shared between runs: the first flag, lastFired and
 * the daily counter.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains the code that checks the slot availability
 */
public class SlotNotifierTask extends AsyncTask<Void, Void, Void> {

    SharedPreferences preferences;
    RecordServiceConnector callback;
    private Context appContext;
    StringBuilder responseBuilder;
    Set<String> seenKeys = new HashSet<>();
    ArrayList<Choice> availableCenters = null;
    /**
     * Gets one entry for each qualifying session, so a code can appear several times; repeats are
     * removed only when the message text is built.
     */
    ArrayList<String> availablePins = null;
    /**
     * Static, so it holds the value set by the most recently constructed task; onPostExecute reads
     * it to decide whether to finish first-run setup.
     */
    private static boolean isFirstRun = false;

    /**
     * Constructor
     * @param context
     * @param callback  Callback handed to RecordActions after the first run
     */
    public SlotNotifierTask(Context context, RecordServiceConnector callback) {
        appContext = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Zero is returned when no firing has been stored yet, and that skips the daily reset.
        Long lastFired = preferences.getLong(context.getString(R.string.lastFired), 0);
        if (lastFired != 0) {
            // if the last firing of notification was on past days, set the number of notifications for today to zero
            // else holds the value that was incremented with each firing within todays date
            Calendar cal = Calendar.getInstance();
            Date lastFiredDate = new Date(lastFired);
            Date date = new Date(cal.getTimeInMillis());
            // The comparator ignores time of day, so a negative result means the last firing was
            // on an earlier calendar day. For example, yesterday 23:59 against today 00:01 is
            // negative, while 08:00 and 22:00 of the same day compare as zero.
            int comp = SlotNotifierTask.getDayComparator().compare(lastFiredDate, date);
            if (comp < 0) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(appContext.getString(R.string.notificationcounteachday), 0);
                editor.apply();
            }
        }
        this.callback = callback;
        //  this is used to differentiate the behavior on the first run and for further runs
        if (preferences.getBoolean(appContext.getString(R.string.first), true)) {
            isFirstRun = true;
        } else {
            // for further runs
            Calendar calendar = Calendar.getInstance();
            SharedPreferences.Editor editor = preferences.edit();
            // Later runs stamp lastFired when the task is created, before the check runs; the
            // first run stamps it only in onPostExecute.
            editor.putLong(context.getString(R.string.lastFired), calendar.getTimeInMillis());
            editor.apply();
            isFirstRun = false;
        }
    }

    /**
     * This returns a date comparator that is used to compare only dates (day, month and year) alone ignoring any other fields such as time
     * @return      Returns a comparator that only compares days
     */
    public static Comparator<Date> getDayComparator() {
        // A fresh stateless comparator is returned on each call.
        return new Comparator<Date>() {

            // Copies the date into a default-zone Calendar and zeroes the hour, minute, second and
            // millisecond, so two dates compare equal exactly when they fall on the same local
            // day.
            private Date truncateToDay(final Date date) {
                final Calendar dayAndMonth = Calendar.getInstance();
                dayAndMonth.setTime(date);
                dayAndMonth.set(Calendar.HOUR_OF_DAY, 0);
                dayAndMonth.set(Calendar.MINUTE, 0);
                dayAndMonth.set(Calendar.SECOND, 0);
                dayAndMonth.set(Calendar.MILLISECOND, 0);
                return dayAndMonth.getTime();
            }

            public int compareDays(final Date date1, final Date date2) {
                return truncateToDay(date1).compareTo(truncateToDay(date2));
            }

            @Override
            public int compare(final Date date1, final Date date2) {
                return compareDays(date1, date2);
            }

        };
    }

    /**
     * Shows the notification for slot availability
     * @param title     Title of the notification
     * @param msg       Text message
     * @param id        Notification id
     */
    private void showNotification(String title, String msg, int id) {
        // show notification only if the user has enabled it in the settings
        if (preferences.getBoolean(appContext.getString(R.string.isAlertNotificationOn), true)) {
            // The setting defaults to true when it was never stored, so alerts are on until turned
            // off.
            Intent intent;
            // open the login activity for id 0, the search screen otherwise
            if (id == 0) {
                intent = new Intent(appContext, LoginActivity.class);
            } else {
                // The only caller in this file passes 101, so this branch applies and the id
                // travels as the compRecordId extra. CLEAR_TOP closes any activities above an
                // existing instance of the target.
                intent = new Intent(appContext, Search_Web.class);
                intent.putExtra(appContext.getString(R.string.compRecordId), id);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            PendingIntent pendingIntent;

            try {
                // The stack builder adds the target's declared parent activities so Back leads
                // through them; if building fails, a plain activity PendingIntent is used instead.
                // The notification id doubles as the request code, and FLAG_ONE_SHOT lets the
                // intent fire once.
                android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder.create(appContext);
                stackBuilder.addNextIntentWithParentStack(intent);
                pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_ONE_SHOT);
            } catch (Exception e) {
                pendingIntent = PendingIntent.getActivity(appContext, id, intent, PendingIntent.FLAG_ONE_SHOT);
            }

            if (pendingIntent != null) {
                CharSequence channelName = appContext.getString(R.string.app_name); // The user-visible name of the channel.
                String channelId = appContext.getString(R.string.app_name); // The id of the channel.
                int importance;
                // Importance is only used for the channel, which is created on O and later, where
                // this first branch always applies.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    importance = NotificationManager.IMPORTANCE_HIGH;
                }else{
                    importance = NotificationManager.IMPORTANCE_NONE;
                }
                NotificationManager mNotificationManager = (NotificationManager) appContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                    // Channel id and visible name are both the app name resource; creating a
                    // channel again with an existing id keeps the user's settings for it.
                    mNotificationManager.createNotificationChannel(mChannel);
                }

                NotificationCompat.Builder builder;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From O on, a notification must name an existing channel to be shown, so the
                    // id is passed here; older releases build without one.
                    builder = new NotificationCompat.Builder(appContext, channelId);
                    // set the channel id
                    builder.setChannelId(channelId);
                }else{
                    builder = new NotificationCompat.Builder(appContext);
                }

                // From Lollipop on, the dedicated small icon is used with an accent color; earlier
                // releases fall back to the full app icon.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.smallappicon);
                    builder.setColor(Color.rgb(0xf7, 0x43, 0x6e));
                }else{
                    builder.setSmallIcon(R.drawable.appicon);
                }

                // BigTextStyle lets a long list of codes expand past one line, PRIORITY_MAX sets
                // the rank used before channels existed, and public visibility shows the full text
                // on the lock screen.
                builder.setWhen(0L).setContentTitle(title).setContentText(msg).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setAutoCancel(true);
                builder.setContentIntent(pendingIntent);

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext.getApplicationContext());
                // Sound is on by default when the notificationWithSound setting has never been
                // stored.
                if(sharedPreferences.getBoolean(appContext.getString(R.string.notificationWithSound), true)) {
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    builder.setSound(soundUri);
                }

                // Posting with an id already in use replaces the earlier notification instead of
                // adding another.
                mNotificationManager.notify(id, builder.build());
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Any exception in the check is caught at the end and ignored, so a failure just ends this
        // run without a notification.
        try {
            // get all saved contacts from the user
            DatabaseHelper db = new DatabaseHelper(appContext);
            List<Contact> contacts = db.getAllRecordContacts();
            // With no saved contacts, the run ends before any network request.
            if (contacts.size() == 0) {
                return null;
            }

            // get the date, currently set as the current day, from which the results have to be fetched
            Date date = new Date(Calendar.getInstance().getTimeInMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            String dateStr = formatter.format(date);
            // A stored age of zero switches the age check below off.
            int age = preferences.getInt(appContext.getString(R.string.age), 0);
            availablePins = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                Contact contact = contacts.get(i);
                // The contact's name fills the code slot of the calendarByPin format, followed by
                // the date.
                String addr = String.format(appContext.getString(R.string.calendarByPin), contact.getName(), dateStr);

                // open the connection with the server
                URL url = null;
                try {
                    url = new URL(addr);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                BufferedReader in = null;
                responseBuilder = new StringBuilder();

                try {
                    // read the server response
                    in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (in == null) {
                    // A pin whose stream cannot be opened is skipped; the remaining pins are still
                    // queried and notified.
                    continue;
                }

                try {
                    String str;
                    while ((str = in.readLine()) != null) {
                        // add each line to a string that stores the server response
                        responseBuilder.append(str.trim());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null)
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                }

                // once set, stays set for the rest of this pin's response
                boolean slotFound = false;
                // JSONObject of the server response
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseBuilder.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A code whose response is not JSON, or has no centers array, is skipped the
                    // same way as an unreadable one.
                    continue;
                }

                // collect the pins that have sessions with free capacity for the user's age
                availableCenters = new ArrayList<>();
                JSONArray centersJa = null;
                try {
                    centersJa = jsonObject.getJSONArray(appContext.getString(R.string.centers));
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                for (int j = 0; j < centersJa.length(); j++) {
                    try {
                        jsonObject = centersJa.getJSONObject(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONArray sessionsJa = null;
                    try {
                        // A center without sessions, or a session missing its capacity or age
                        // limit, drops only that center's remaining sessions.
                        sessionsJa = jsonObject.getJSONArray(appContext.getString(R.string.sessions));
                        for (int k = 0; k < sessionsJa.length(); k++) {
                            JSONObject sessionsJo = null;
                            try {
                                sessionsJo = sessionsJa.getJSONObject(k);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            int capacity = sessionsJo.getInt(appContext.getString(R.string.available_capacity));
                            int reqAge = sessionsJo.getInt(appContext.getString(R.string.min_age_limit));
                            // Only sessions with free capacity count; age 30 with a limit of 18
                            // and capacity 5 qualifies, while capacity 0 never does.
                            if (capacity > 0) {
                                if (age != 0) {
                                    if (age >= reqAge) {
                                        slotFound = true;
                                    }
                                } else {
                                    slotFound = true;
                                }
                                // Because slotFound stays set, the code is added once for each
                                // later session with free capacity in the same response, which is
                                // why the list holds repeats.
                                if (slotFound) {
                                    availablePins.add(contact.getName());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A notification is posted only when at least one code qualified across all contacts.
            if (availablePins.size() > 0) {
                String pins = "";
                for(String pin : availablePins){
                    // pins is empty only before its first assignment, so the first code starts the
                    // text and later ones follow a comma unless already contained; P1, P1, P2
                    // gives "P1, P2".
                    if(pins!=""){
                        if(!pins.contains(pin)){
                            pins = pins + ", " + pin;
                        }
                    }else{
                        pins = pin;
                    }
                }
                // Every run uses id 101, so the notification opens the search screen and replaces
                // any earlier slot notification.
                showNotification(appContext.getString(R.string.app_name), String.format(appContext.getString(R.string.notiMsg),pins), 101);
            }
        } catch(Exception e){
        }



        return null;
    }


    /**
     *
     * @param result    Result of this task.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // onPostExecute runs on the UI thread after doInBackground returns, so first-run setup
        // happens only once the first check is finished.
        if (isFirstRun) {
            // this will be run only on first run
            SharedPreferences.Editor editor = preferences.edit();
            // Storing false sends later constructors down the non-first-run branch, where they
            // stamp lastFired themselves.
            editor.putBoolean(appContext.getString(R.string.first), false);
            editor.apply();
            Calendar calendar = Calendar.getInstance();
            editor = preferences.edit();
            editor.putLong(appContext.getString(R.string.lastFired), calendar.getTimeInMillis());
            editor.apply();

            // Reached only on a first run; RecordActions receives the callback that was handed to
            // the constructor.
            RecordActions.scheduleFiredCheck(appContext, false, callback);
        }
    }

    /**
     * Nothing to prepare here; the constructor has already set the state.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
