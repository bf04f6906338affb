/*
 * Looks up today's vaccination sessions for the code in pinCode and shows the ones that fit an age
 * limit in a list view. The byPin flag picks which of two URL format resources receives the code
 * and the date. From there the constructor shows a spinner dialog, and doInBackground reads the
 * whole response, turning each kept session into a NotificationBuilder with its center's name,
 * address and fee type. onPostExecute dismisses the dialog, shows a toast when nothing was kept,
 * and sets an AvailabilityAdapter. The sessions field carries the result from the background step
 * to the UI step and stays null when the response cannot be opened or parsed.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterSearchTask extends AsyncTask<Void, Void, Void> {

    SharedPreferences preferences;
    private Context appContext;
    StringBuilder responseBuilder;
    Set<String> seenKeys = new HashSet<>();
    /**
     * Written by doInBackground and read by onPostExecute; null means the response could not be
     * opened or parsed as JSON, an empty list means no session passed the age check.
     */
    ArrayList<NotificationBuilder> sessions = null;
    String pinCode;
    /**
     * Zero turns the age check off, so every session is kept.
     */
    int minAge;
    boolean byPin = false;
    ListView listView;
    private static boolean loading = false;
    private ProgressDialog progressDialog;

    /**
     * Constructor
     *
     * @param context The context of the app
     */
    public CenterSearchTask(Context context, boolean byPin, String pinCode, int minAge, ListView listView) {
        // Resources and preferences use the application context, while the dialog needs the passed
        // context so it can attach to a window.
        appContext = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        this.pinCode = pinCode;
        this.byPin = byPin;
        this.minAge = minAge;
        this.listView = listView;

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.LoadingData));
        try {
            // show() throws BadTokenException when the passed context has no usable window; the
            // exception is ignored and the task goes on without a visible dialog.
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    /**
     * Fetches today's sessions for the given code and keeps those that fit the age limit
     */
    @Override
    protected Void doInBackground(Void... params) {
        BufferedReader in = null;

        // get the date, currently set as the current day, from which the results have to be fetched
        Date date = new Date(Calendar.getInstance().getTimeInMillis());
        // Two-digit day, two-digit month and four-digit year joined by hyphens, taken in the
        // device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        String dateStr = formatter.format(date);
        String addr;
        // True uses the calendarByPin format, false the resource named pin; both receive pinCode
        // first and the date second.
        if (byPin) {
            addr = String.format(appContext.getString(R.string.calendarByPin), pinCode, dateStr);
        } else {
            addr = String.format(appContext.getString(R.string.pin), pinCode, dateStr);
        }
        Log.d("log", "urlStr: " + addr);
        // open the connection with the server
        URL url = null;
        try {
            url = new URL(addr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        responseBuilder = new StringBuilder();

        try {
            // read the server response
            in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing was read, so the task ends with no sessions and onPostExecute reports none.
            return null;
        }

        try {
            String str;
            // Trimmed lines are joined without separators; JSON allows line breaks only as
            // whitespace between tokens, so the parsed result is unchanged.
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


        ArrayList<NotificationBuilder> records = new ArrayList<>();
        Log.d("log", "builder: " + responseBuilder.toString());

        // collect the sessions that fit the age limit
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // Created only once the root object parsed, so a response lacking the centers array leaves
        // an empty list instead of null.
        sessions = new ArrayList<>();
        JSONArray centersJa = null;
        try {
            // This key is a literal, while every other key is read from a string resource.
            centersJa = jsonObject.getJSONArray("centers");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        for (int j = 0; j < centersJa.length(); j++) {
            try {
                jsonObject = centersJa.getJSONObject(j);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray sessionsJa = null;
            try {
                // A center with no sessions array, or a session missing any of the four fields
                // read below, jumps to the outer catch, skipping that center's remaining sessions
                // but not later centers.
                sessionsJa = jsonObject.getJSONArray(appContext.getString(R.string.sessions));
                for (int k = 0; k < sessionsJa.length(); k++) {
                    NotificationBuilder item = new NotificationBuilder();
                    JSONObject sessionsJo = null;
                    try {
                        sessionsJo = sessionsJa.getJSONObject(k);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String sessionDate = sessionsJo.getString(appContext.getString(R.string.date));
                    int capacity = sessionsJo.getInt(appContext.getString(R.string.available_capacity));
                    int reqAge = sessionsJo.getInt(appContext.getString(R.string.min_age_limit));
                    String vaccine = sessionsJo.getString(appContext.getString(R.string.vaccine));
                    // Zero keeps everything; otherwise the given age must reach the session's
                    // limit, so age 40 keeps a limit of 18 and drops a limit of 45. Capacity is
                    // stored but not used to filter.
                    if (minAge == 0 || minAge >= reqAge) {
                        item.setSessionDate(sessionDate);
                        item.setAvailableCapacity(capacity);
                        item.setMinAgeLimit(reqAge);
                        item.setVaccine(vaccine);
                        // Name, address and fee type come from the enclosing center; a missing one
                        // stops the remaining lookups, but the item is still added.
                        try {
                            String name = jsonObject.getString(appContext.getString(R.string.name));
                            String address = jsonObject.getString(appContext.getString(R.string.address));
                            String feeType = jsonObject.getString(appContext.getString(R.string.fee_type));
                            item.setCenterName(name);
                            item.setAddress(address);
                            item.setFeeType(feeType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sessions.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return null;
    }


    /**
     * Dismisses the progress dialog and shows the sessions on the list view
     *
     * @param result Returned result of the above task
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                // Both a null and an empty list show the no-result toast, and the adapter is set
                // afterwards in either case.
                if (sessions == null || sessions.size() == 0) {
                    RecordActions.showToast(appContext.getString(R.string.noResult), appContext);
                }
                listView.setAdapter(new AvailabilityAdapter(appContext, R.layout.inboxlayout, sessions));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No setup is needed here; the constructor already showed the dialog.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
