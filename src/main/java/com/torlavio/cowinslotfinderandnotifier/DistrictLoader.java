/*
 * Fetches the districts of one state as JSON on a background thread, fills a spinner with them and
 * stores the chosen district id in default shared preferences. The constructor shows a blocking
 * progress dialog. doInBackground delegates to fetchDistricts, which builds the districts list,
 * and onPostExecute then delegates to populateSpinner, which dismisses the dialog and builds the
 * spinner from that list. AsyncTask runs the post-execute step only after the background step
 * returns, and the list is the only data passed between them.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistrictLoader extends AsyncTask<Void, Void, Void> {
    Set<String> seenDistricts = new HashSet<String>();
    /**
     * Stays null until a JSON object has been parsed; index i holds the entry shown at spinner
     * position i + 1.
     */
    ArrayList<CloudOptionItem> districts = null;
    StringBuilder responseBuilder;
    private ProgressDialog progressDialog;
    private static boolean loadingFlag = false;
    private Context appContext;
    RecordServiceConnector parent;
    SharedPreferences prefs;
    Spinner districtSpinner;
    int stateId;


    public DistrictLoader(Context source, int stateId, Spinner districtSpinner) {
        this.appContext = source.getApplicationContext();
        this.stateId = stateId;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.appContext);
        this.parent = parent;
        this.districtSpinner = districtSpinner;
        // Built from the caller's context; if show fails with BadTokenException, the task still
        // runs without a visible dialog.
        this.progressDialog = new ProgressDialog(source);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(source.getString(R.string.LoadingData));
        try {
            this.progressDialog.show();
        } catch (WindowManager.BadTokenException ignored) {
        }
    }

    protected Void fetchDistricts(Void... args) {
        URL url = null;
        BufferedReader reader = null;
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        // The district resource string is a format pattern that takes the state id as its only
        // argument.
        String newUrl = String.format(this.appContext.getString(R.string.district), stateId);
        try {
            url = new URL(newUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.responseBuilder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != reader) {

            try {
                // The whole body is gathered into one string before parsing, each line trimmed and
                // joined with no separator.
                for (String line; (line = reader.readLine()) != null; ) {
                    this.responseBuilder.append(line.trim());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }

            Log.d("log", "builder: " + this.responseBuilder.toString());
            try {
                jsonObject = new JSONObject(this.responseBuilder.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            // Created only after the object parses, so a response without the districts array
            // leaves an empty list and the spinner shows only the prompt.
            this.districts = new ArrayList<>();

            try {
                jsonArray = jsonObject.getJSONArray(appContext.getString(R.string.districts));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An entry missing its id or name is skipped; the numeric id goes into position
                // and the name into label.
                try {
                    int id = jsonObject.getInt(appContext.getString(R.string.district_id));
                    String name = jsonObject.getString(appContext.getString(R.string.district_name));
                    CloudOptionItem district = new CloudOptionItem();
                    district.setPosition(id);
                    district.setLabel(name);
                    this.districts.add(district);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }
        return null;

    }

    protected void populateSpinner(Void aVoid) {
        super.onPostExecute(aVoid);
        // Filling the spinner does not depend on the dialog having been shown, so it still happens
        // when show failed in the constructor.
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            try {

                ArrayList<String> arraySpinner = new ArrayList<>();
                arraySpinner.add(appContext.getString(R.string.DistrictSelect));
                // If fetching failed before the list was created, districts is null, this loop
                // throws, and the catch below leaves the spinner without a new adapter.
                for (CloudOptionItem item : this.districts) {
                    arraySpinner.add(item.getLabel());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this.appContext,
                        android.R.layout.simple_spinner_item, arraySpinner);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.districtSpinner.setAdapter(adapter);


                this.districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                    public void onItemSelected(
                            AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the select prompt and stores 0 as the district id;
                        // otherwise the entry one lower in districts is used. For example, with
                        // districts [id 5, id 9], position 2 reads index 1 and stores 9.
                        if (position > 0) {
                            CloudOptionItem item = districts.get(position - 1); // subtract 1 for the select prompt entry
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                            editor.putInt(appContext.getString(R.string.distid), item.getPosition());
                            editor.apply();

                        } else {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                            editor.putInt(appContext.getString(R.string.distid), 0);
                            editor.apply();

                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... args) {
        // Runs on the worker thread; the return value carries nothing, and results travel through
        // the districts field.
        return fetchDistricts(args);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        populateSpinner(aVoid);
    }

    protected void onPreExecute() {
        super.onPreExecute();



    }
}
