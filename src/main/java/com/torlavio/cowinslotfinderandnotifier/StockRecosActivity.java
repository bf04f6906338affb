/*
 * After a connectivity check, fills state and district spinners through StateLoader, keeps the age
 * field in default SharedPreferences under the age1Dist key, and on Search runs CenterListTask
 * into the list view with the district id stored under distid and that age. If it is offline at
 * launch, the screen shows a finish dialog instead and sets up nothing else. Both checks must pass
 * here, unlike Search_Web's either-or test. The refresh item reloads the list through FeedLoader.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class StockRecosActivity extends AppCompatActivity
{
    private AdManager adHelper;
    ListView listView;
    /**
     * Passed unchanged to FeedLoader on each refresh.
     */
    ArrayList<String> recommendations = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_recos);

        // One checker is registered here and reused by the Search button on every later click, so
        // it is final for the listener.
        final NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
        networkChecker.registerNetworkCallback();

        adHelper = new AdManager(this);
        adHelper.loadBannerAtBottom(this, R.id.stockRecos_act_id, R.string.ad_unit_id_recos);

        final Spinner spinnerState = (Spinner) findViewById(R.id.spinner2);
        final Spinner spinnerDistrict = (Spinner) findViewById(R.id.spinner3);

        // isNetworkAvailable false or connected false each end the screen through the finish
        // dialog.
        if (!networkChecker.isNetworkAvailable())
        {
            RecordActions.showFinishDialog(this, getString(R.string.NoInternetConn), getString(R.string.NoInternetMsg));
        }
        else if (!networkChecker.connected)
        {
            RecordActions.showFinishDialog(this, getString(R.string.NoInternetConn), getString(R.string.NoInternetMsg));
        }
        else {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            final EditText ageEditText = findViewById(R.id.editAgeSubpin);

            // A stored age of 0 means none: it is the default and what blank or unparsable text
            // saves, so the field is left empty rather than showing 0.
            if (prefs.getInt(getString(R.string.age1Dist), 0) > 0)
                ageEditText.setText(String.valueOf(prefs.getInt(getString(R.string.age1Dist), 0)));
            else
                ageEditText.setText("");

            ageEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit saves at once; typing 45 saves 45, while clearing the field saves
                    // 0.
                    if (ageEditText.getText() != null && !ageEditText.getText().toString().equals("")) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(StockRecosActivity.this).edit();
                        // Text that is not an int, such as a number above 2147483647, stores 0.
                        try {
                            editor.putInt(getString(R.string.age1Dist), Integer.valueOf(ageEditText.getText().toString()));
                        } catch (NumberFormatException e) {
                            editor.putInt(getString(R.string.age1Dist), 0);
                        }
                        editor.apply();
                    } else {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt(getString(R.string.age1Dist), 0);
                        editor.apply();
                    }
                }
            });

            // StateLoader fills both spinners; the district spinner is read again at search time.
            final StateLoader stateLoader = new StateLoader(StockRecosActivity.this, spinnerState, spinnerDistrict);
            stateLoader.execute();

            listView = (ListView) findViewById(R.id.lstRecos);

            Button btnSearch = (Button) findViewById(R.id.btnSearch);
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Old results are cleared before any check, so a failed check leaves an empty
                    // list rather than stale entries.
                    listView.setAdapter(null);

                    if (!networkChecker.isNetworkAvailable()) {
                        RecordActions.showMessageDialog(StockRecosActivity.this, getString(R.string.NoInternetConn), getString(R.string.NoInternetMsg));
                    }
                    else if (!networkChecker.connected) {
                        RecordActions.showMessageDialog(StockRecosActivity.this, getString(R.string.NoInternetConn), getString(R.string.NoInternetMsg));
                    }
                    else {
                        // The district id comes from the distid preference, not from the spinner;
                        // 0 means none is stored.
                        int districtId = prefs.getInt(getString(R.string.distid), 0);

                        // Position 0 of the state spinner counts as no state chosen.
                        if (spinnerState.getSelectedItemPosition() == 0)
                        {
                            RecordActions.showToast(getString(R.string.StateSelect), StockRecosActivity.this);
                        } else {
                            String districtName = ((TextView) spinnerDistrict.getSelectedView()).getText().toString();

                            if (districtName == null || districtName == "") {
                                RecordActions.showToast(getString(R.string.DistrictSelect), StockRecosActivity.this);
                            } else if (spinnerDistrict.getSelectedItemPosition() == 0) {
                                RecordActions.showToast(getString(R.string.DistrictSelect), StockRecosActivity.this);
                            } else if (districtId == 0) {
                                RecordActions.showToast(getString(R.string.DistrictSelect), StockRecosActivity.this);
                            } else {
                                listView.setAdapter(null);
                                int age = prefs.getInt(getString(R.string.age1Dist), 0);
                                // Age 0 is passed when none is stored.
                                CenterListTask centerListTask = new CenterListTask(StockRecosActivity.this, String.valueOf(districtId), age, listView);
                                centerListTask.execute();
                            }
                        }
                    }
                }
            });

        }
    }

    private void reloadRecos()
    {
        FeedLoader feedLoader = new FeedLoader(StockRecosActivity.this, listView, false, recommendations);
        feedLoader.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.action_refresh:
                // Refresh reloads through FeedLoader, and the item is still passed on to the
                // superclass, like every other item.
                reloadRecos();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        // Ads pause before the activity pauses and resume after it resumes.
        adHelper.pause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        adHelper.resume();
    }
}
