/*
 * Fetches the list of states as JSON on a background thread and fills the state spinner with them.
 * On each state choice it clears the district spinner and starts a DistrictLoader for that state.
 * Construction shows a blocking progress dialog. doInBackground delegates to fetchStates, which
 * builds the states list, and onPostExecute delegates to populateStateSpinner; the states field is
 * the hand-off between the two.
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

public class StateLoader extends AsyncTask<Void, Void, Void> {
    Set<String> seenStates = new HashSet<String>();
    /**
     * Null until the response parses as a JSON object; index i matches spinner position i + 1
     * because of the prompt entry.
     */
    ArrayList<Choice> states = null;
    StringBuilder responseBuilder;
    private ProgressDialog progressDialog;
    private static boolean loadingFlag = false;
    private Context appContext;
    RecordServiceConnector parent;
    SharedPreferences prefs;
    Spinner stateSpinner;
    Spinner districtSpinner;


    public StateLoader(Context source, Spinner stateSpinner, Spinner districtSpinner) {
        this.appContext = source.getApplicationContext();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.appContext);
        this.parent = parent;
        this.stateSpinner = stateSpinner;
        this.districtSpinner = districtSpinner;
        this.progressDialog = new ProgressDialog(source);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(source.getString(R.string.LoadingData));
        try {
            this.progressDialog.show();
        } catch (WindowManager.BadTokenException ignored) {
        }
    }

    protected Void fetchStates(Void... args) {
        URL url = null;
        BufferedReader reader = null;
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        // Unlike the district request, the state address is used as stored, with no argument
        // filled in.
        String newUrl = this.appContext.getString(R.string.state);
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
                // The whole body is gathered into one string, each line trimmed, before any
                // parsing.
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

            // If the states array is missing, this empty list leaves the spinner with just the
            // prompt.
            this.states = new ArrayList<>();

            try {
                jsonArray = jsonObject.getJSONArray(appContext.getString(R.string.states));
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

                // Entries without an integer id or a name are skipped, so spinner positions follow
                // only the states kept.
                try {
                    int id = jsonObject.getInt(appContext.getString(R.string.state_id));
                    String name = jsonObject.getString(appContext.getString(R.string.state_name));
                    Choice state = new Choice();
                    state.setId(id);
                    state.setName(name);
                    this.states.add(state);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }
        return null;

    }

    protected void populateStateSpinner(Void aVoid) {
        super.onPostExecute(aVoid);
        // The spinner is filled only while the dialog is still showing, so a dialog that failed to
        // show in the constructor also leaves the spinner unfilled.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            try {

                ArrayList<String> arraySpinner = new ArrayList<>();
                arraySpinner.add(appContext.getString(R.string.StateSelect));
                // A null states list, left by a failed fetch, throws here, and the catch below
                // skips setting the adapter.
                for (Choice item : this.states) {
                    arraySpinner.add(item.getName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this.appContext,
                        android.R.layout.simple_spinner_item, arraySpinner);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.stateSpinner.setAdapter(adapter);


                this.stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                    public void onItemSelected(
                            AdapterView<?> parent, View view, int position, long id) {
                        // The district spinner is emptied on every choice, including the prompt,
                        // so no district of a previous state stays listed.
                        districtSpinner.setAdapter(null);
                        if (position > 0) {
                            // For example, with states [id 1, id 2], position 2 reads index 1 and
                            // the district fetch is made for state id 2; the prompt at position 0
                            // starts no fetch.
                            Choice item = states.get(position - 1); // subtract 1 for the select prompt entry

                            // The application context is passed on, so DistrictLoader builds its
                            // progress dialog from it.
                            new DistrictLoader(appContext, item.getId(), districtSpinner).execute();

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
        // Runs off the main thread; the result travels through the states field, not the return
        // value.
        return fetchStates(args);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        populateStateSpinner(aVoid);
    }

    protected void onPreExecute() {
        super.onPreExecute();



    }
}
