/*
 * Home screen where the user types a pin code and a minimum age, picks a date and runs a centre
 * search whose results fill a list; both fields are saved to the default SharedPreferences on
 * every edit and refilled from them on the next launch. onCreate wires every view, binds the
 * notification service, sets up the navigation drawer and runs the startup checks, and the drawer
 * and options menu route to the other screens. onCreate must run before the lifecycle methods
 * because they use the ad banner and service connector it creates. onRequestPermissionsResult
 * handles the answer to the permission request made in onCreate.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Home page activity
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in onCreate; onPause, onResume and onDestroy call it directly, so they depend on
     * onCreate having assigned it.
     */
    private AdManager adBanner;
    /**
     * Switch inside the navigation header; it stays null if the header lookup in onCreate throws.
     */
    private SwitchCompat automaticAlertSwitch = null;
    /**
     * Holds notification scheduler service
     */
    RecordServiceConnector notificationScheduler;

    /**
     * Preference holder
     */
    private static SharedPreferences prefs;

    private static boolean pendingFlag = false;

    /**
     * Runtime permission requests exist only from API 23 (M) on; on older versions permissions are
     * granted at install, so nothing is asked. The answer comes back to onRequestPermissionsResult
     * with the same requestCode.
     */
    private void requestPermissionsIfNeeded(String[] permissions, int requestCode){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    private void openMoreApps(){
        Uri uri = Uri.parse("market://developer?id=" + getString(R.string.moreappdev));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (Exception e) {
            uri = Uri.parse(getString(R.string.moreappslink));
            goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        }
    }

    /**
     * The counter goes up by one per onCreate, and the rate dialog appears when the stored value
     * has reached 10. Traced from an empty store: launch 1 reads 0 and saves 1, launch 10 saves
     * 10, and launch 11 reads 10, resets it to 0, shows the dialog and then saves 1. The cycle
     * then repeats every ten launches. Both apply calls go to the same key, and the later one (1)
     * is the value that stays.
     */
    private void incrementLaunchCount(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int count = prefs.getInt(getString(R.string.count), 0);
        if(count >= 10) {
            count = 0;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(getString(R.string.count), count);
            edit.apply();
            showRateDialog(this, getString(R.string.like), getString(R.string.likemsg), false);
        }
        count++;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(getString(R.string.count), count);
        edit.apply();
    }

    /**
     * Same call as the floating action button; a failure is only printed to the log, and the user
     * sees nothing.
     */
    private void openAlertPinCodes(){
        try {
            AlertHelper.startAddContact(this, 2);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Open Stock Page
     */
    private void openStockRecos(){
        Intent i = new Intent(this, StockRecosActivity.class);
        startActivity(i);
    }

    /**
     * Open stock-book activity
     */
    private void openStockBook(){
        Intent i = new Intent(this, Search_Web.class);
        // This extra is the only difference from openWebSearch, which starts the same activity
        // without it.
        i.putExtra(getString(R.string.compRecordId), 101);
        startActivity(i);
    }

    /**
     * Open Web Search
     */
    private void openWebSearch(){
        Intent i = new Intent(this, Search_Web.class);
        startActivity(i);
    }

    /**
     * Open Settings Page
     */
    private void openSettings(){
        Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);
    }

    /**
     * Open todo page
     */
    private void openTodo(){
        Intent i = new Intent(this, TODOActivity.class);
        startActivity(i);
    }

    /**
     * Open share window so that apps can be shared
     */
    private void shareApp(){
        // Sends plain text holding the app name as subject and the link string as body, through a
        // chooser titled with the via string.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(getString(R.string.text_plain));
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.link));
        startActivity(Intent.createChooser(share, getResources().getString(R.string.via)));
    }

    /**
     * Show dialog asking user to rate app
     * @param context App main context
     * @param title Title of dialog box
     * @param message Message to be shown
     * @param cancelable not used; the dialog never closes on an outside touch
     */
    public void showRateDialog(Context context, String title, String message, Boolean cancelable) {

        // The positive button opens the store listing and shows any exception as a toast, since
        // the fallback startActivity in openPlayStoreListing can still throw. The negative button
        // does nothing beyond the dialog closing when the button is pressed.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                    openPlayStoreListing();
                }
                catch (Exception ex){
                    Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.Later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }

    /**
     * Show date picker
     * @param view View that was clicked
     * @param dateText Date text the picker starts at
     */
    public void showDatePicker(View view, String dateText){
        DialogFragment newFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        Calendar startTime = Calendar.getInstance();

        // Uses the same pattern and default locale that onCreate uses to write the button text, so
        // text written by onCreate parses back to the same day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

        try {
            // If parsing fails, startTime keeps the current time, so the picker opens on today.
            Date date = simpleDateFormat.parse(dateText);
            startTime.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The picker receives its start date as epoch milliseconds under the setDate key.
        bundle.putLong(getString(R.string.setDate),startTime.getTimeInMillis());
        newFragment.setArguments(bundle);
        newFragment.show(getSupportFragmentManager(), getString(R.string.datePicker));
    }

    /**
     * Handle events when navigation items are selected
     * @param item Selected navigation menu item
     * @return Is event handled successfully
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Selecting the inbox item does nothing because this activity is the inbox; every branch
        // still closes the drawer and returns true so the item is shown as selected.
        if (id == R.id.nav_inbox) {
            // Inbox is the current page
        }
        else if(id == R.id.nav_todo){
            openTodo();
        }
        else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_rate) {
            openPlayStoreListing();
        } else if(id == R.id.nav_stock_book){
            openStockBook();
        } else if (id == R.id.nav_settings) {
            openSettings();
        } else if (id == R.id.nav_voice) {
            openMoreApps();
        } else if(id == R.id.nav_stock_recos){
            openStockRecos();
        } else if(id == R.id.nav_stock_notifyme){
            openAlertPinCodes();
        } else if(id == R.id.nav_web_search){
            openWebSearch();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Open play store listing of this app
     */
    public void openPlayStoreListing(){
        // Same fallback pattern as openMoreApps, using the app's own package name and the link
        // string.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (Exception e) {
            uri = Uri.parse(getString(R.string.link));
            goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        }
    }

    /**
     * Handle actions that should be done when user clicks on Back arrow from this activity
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The first back press only closes an open drawer; the activity finishes only when the
        // drawer is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            String language;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            language = prefs.getString(getString(R.string.AppLangPref), getString(R.string.SysDefault));
            // matches treats the stored value as a regular expression. If the saved language
            // equals the SysDefault string, the system locale's language is used instead.
            if(language.matches(getString(R.string.SysDefault))){
                language = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            // The process is killed only when this effective language differs from the current
            // default locale and login is turned off. LoginActivity's version of this check does
            // not look at the login setting.
            if(!(language.matches(Locale.getDefault().getLanguage())) && !sharedPref.getBoolean(getString(R.string.isLoginEnabled),false)){
                System.exit(0);
            }
        }
    }

    /**
     * function triggered when this activity is created
     * @param savedInstanceState previously saved state, if any
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TAG", "onCreate: 1");
        // Static field shared with onRequestPermissionsResult, which writes through it. It is set
        // again on every onCreate.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.activity_main);

        final Button dateButton = findViewById(R.id.buttonDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        // The button starts with today's date; its text is what showDatePicker later parses.
        dateButton.setText(simpleDateFormat.format(new Date()));

        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePicker(v, dateButton.getText().toString());
            }
        });

        // Same default preference file as prefs. The text watchers below capture this reference.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        final EditText ageField = findViewById(R.id.editAgeSubpin);
        // A stored age of 0 means unset and is shown as an empty field rather than "0".
        if(sharedPref.getInt(getString(R.string.age1),0) >0) {
            ageField.setText(String.valueOf(sharedPref.getInt(getString(R.string.age1), 0)));
        }
        else{
            ageField.setText("");
        }
        ageField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field stores 0, which the search later reads as no minimum age.
                if(ageField.getText() == null || ageField.getText().toString().equals("")) {
                    SharedPreferences.Editor edit = sharedPref.edit();
                    edit.putInt(getString(R.string.age1), 0);
                    edit.apply();
                }
                else {
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                    // Text that is not a whole number or that exceeds 2147483647 is stored as 0,
                    // the same as an empty field.
                    try {
                        edit.putInt(getString(R.string.age1), Integer.valueOf(ageField.getText().toString()));
                    } catch (NumberFormatException e) {
                        edit.putInt(getString(R.string.age1), 0);
                    }
                    edit.apply();
                }
            }
        });
        final AutoCompleteTextView pinField = findViewById(R.id.edit10pin);
        // A stored pin of 0 means unset, so the field keeps its layout default. Because the pin is
        // stored as an int, leading zeros are lost: typing "012345" saves 12345 and the next
        // launch shows "12345".
        if(sharedPref.getInt(getString(R.string.pincode),0) >0) {
            pinField.setText(String.valueOf(sharedPref.getInt(getString(R.string.pincode), 0)));
        }
        pinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(pinField.getText() == null || pinField.getText().toString().equals("")) {
                    SharedPreferences.Editor edit = sharedPref.edit();
                    edit.putInt(getString(R.string.pincode), 0);
                    edit.apply();
                }
                else {
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                    // Same rule as age: empty text, or text that is not an int, stores 0.
                    try {
                        edit.putInt(getString(R.string.pincode), Integer.valueOf(pinField.getText().toString()));
                    } catch (NumberFormatException e) {
                        edit.putInt(getString(R.string.pincode), 0);
                    }
                    edit.apply();
                }
            }
        });
        // The checker is registered with the application context. Both its isNetworkAvailable
        // result and its connected field must pass before a search starts, and either failing
        // shows the same no-internet dialog.
        final NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
        networkChecker.registerNetworkCallback();

        final CheckBox pinCheckBox = findViewById(R.id.checkboxpin);

        final ListView resultList = findViewById(R.id.listView3);
        Button button = findViewById(R.id.button2pin);
        button.setOnClickListener(new View.OnClickListener() {
                                      public void onClick(View v) {
                                          // An empty field shows the enter-key toast. A field
                                          // shorter than 6 characters shows the valid-key toast.
                                          // Anything else clears the old results before the
                                          // network check, so stale rows disappear even when
                                          // offline.
                                          if (pinField == null || pinField.length() == 0 || pinField.getText() == null || pinField.getText().toString().trim()=="" || String.valueOf(pinField.getText()).trim().isEmpty()) {
                                              RecordActions.showToast(getString(R.string.pleaseEnterKey), MainActivity.this);
                                          } else {
                                              if(pinField.length()< 6){
                                                  RecordActions.showToast(getString(R.string.pleaseEnterKeyValid), MainActivity.this);
                                              }
                                              else {
                                                  resultList.setAdapter(null);
                                                  if (!networkChecker.isNetworkAvailable()) {
                                                      RecordActions.showMessageDialog(MainActivity.this, getString(R.string.NoInternetConn), getString(R.string.NoInternetMsg));
                                                  } else {
                                                      if (!networkChecker.connected) {
                                                          RecordActions.showMessageDialog(MainActivity.this, getString(R.string.NoInternetConn), getString(R.string.NoInternetMsg));
                                                      } else {
                                                          // Read from preferences, which the age watcher keeps
                                                          // in step with the field; this is 0 when the field
                                                          // is empty or not a number.
                                                          final int minAge = sharedPref.getInt(getString(R.string.age1), 0);
                                                          // Inverted: a ticked checkbox passes false for the
                                                          // for-today argument.
                                                          final boolean forTodayChecked = !pinCheckBox.isChecked();

                                                          // The pin is passed as typed text, not the stored
                                                          // int, so leading zeros reach the search intact.
                                                          new CenterSearchTask(MainActivity.this, forTodayChecked, String.valueOf(pinField.getText()), minAge, resultList).execute();
                                                      }
                                                  }
                                              }
                                          }
                                      }
                                  }

        );
        Log.d("TAG", "onCreate: 2");
        // On API 28 (P) and later this gives outRecDelay a value of 5 only while it is still 0, so
        // any nonzero value already saved is kept.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && sharedPref.getInt(getString(R.string.outRecDelay),0) == 0){
            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putInt(getString(R.string.outRecDelay), 5);
            edit.apply();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1 matches the only case handled in onRequestPermissionsResult.
            String permissionList[] = new String[2];
            permissionList[0] = Manifest.permission.ACCESS_NETWORK_STATE;
            permissionList[1] = Manifest.permission.INTERNET;
            Log.d("TAG", "onCreate: 3");
            requestPermissionsIfNeeded(permissionList, 1);
            Log.d("TAG", "onCreate: 4");
        }
        Log.d("TAG", "onCreate: 5");

        adBanner = new AdManager(this);
        // Loads the banner into the content_main_ID container using the inbox ad unit.
        adBanner.loadBannerAtBottom(this, R.id.content_main_ID, R.string.ad_unit_id_Inbox);
        Log.d("TAG", "onCreate: 5a");
        RecordActions.getAppVersion(this);
        Log.d("TAG", "onCreate: 5b");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Log.d("TAG", "onCreate: 6");

        FloatingActionButton fab = findViewById(R.id.fab);
        // Same action as the notify-me drawer entry.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AlertHelper.startAddContact(MainActivity.this, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Log.d("TAG", "onCreate: 7");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the toolbar's drawer icon to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_inbox);

        View headerView = navigationView.getHeaderView(0);
        try {
            // Any failure while creating or binding is swallowed, so later code that uses
            // notificationScheduler cannot count on the bind having succeeded.
            notificationScheduler = new RecordServiceConnector(this);
            //service scheduler initialization
            notificationScheduler.bindRecordService();
        }
        catch (Exception ex){
        }
        try {
            automaticAlertSwitch = headerView.findViewById(R.id.switch1);
            // The switch is set from preferences, defaulting to on, before its listener is
            // attached. This way the initial state does not trigger setAutomaticAlert; only a
            // change by the user does.
            automaticAlertSwitch.setChecked(sharedPref.getBoolean(getString(R.string.automaticAlert), true));
            automaticAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AlertHelper.setAutomaticAlert(MainActivity.this, isChecked, notificationScheduler);
                }
            });
        }
        catch (Exception ex){
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }



        // Runs on every onCreate, including recreations such as rotation.
        incrementLaunchCount();


        Log.d("TAG", "onCreate: 10");

        new SecurityChecker(this);

        AlertHelper.showAutomaticAlertDisabledToast(this);

        // Both preferences default to true when unset, so on a fresh install the notifier task
        // starts right away with the scheduler bound above.
        if(sharedPref.getBoolean(getString(R.string.automaticAlert), true)){
            if(sharedPref.getBoolean(getString(R.string.first), true)){
                try{
                    new SlotNotifierTask(this, notificationScheduler).execute();
                }
                catch (Exception ex){

                }
            }
            try {
                // More than 20 notifications recorded for the day shows the maximum-notifications
                // toast; errors here are ignored.
                if (sharedPref.getInt(getString(R.string.notificationcounteachday), 0) > 20) {
                    RecordActions.showToast(getString(R.string.maxNotify), this);
                }
            }
            catch (Exception ex){

            }
        }

        // Startup check that shows the same no-internet dialog as the search button, using the
        // same two conditions.
        if(!networkChecker.isNetworkAvailable()) {
            RecordActions.showMessageDialog(this, getString(R.string.NoInternetConn), getString(R.string.NoInternetMsg));
        }
        else {
            if(!networkChecker.connected){
                RecordActions.showMessageDialog(this, getString(R.string.NoInternetConn), getString(R.string.NoInternetMsg));
            }
            else {
                Log.d("TAG", "onCreate: 11");
            }
        }
    }

    /**
     * Create new options menu for this activity
     * @param menu menu to fill
     * @return true so that the menu is shown
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Triggered when this activity is destroyed
     */
    @Override
    protected void onDestroy(){
        // The banner is released and the service unbound before super.onDestroy.
        adBanner.destroy();
        notificationScheduler.unbindRecordService();
        super.onDestroy();
    }

    /**
     * Handle events when menu items are clicked
     * @param item Selected menu item
     * @return Is event handled successfully
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is the only item handled here; every other item goes to the superclass.
            openSettings();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handle post pause actions for this activity
     */
    @Override
    protected void onPause(){
        // The ad is paused before super.onPause, mirroring onResume, which resumes it after
        // super.onResume.
        adBanner.pause();
        super.onPause();
    }

    /**
     * Handle request permission result
     * @param requestCode code the permissions were requested with
     * @param permissions requested permissions
     * @param grantResults result for each requested permission
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1 is handled. An empty grantResults array, which is what arrives when
        // the request is interrupted, changes nothing.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    // After this loop, anyDenied is true exactly when at least one permission was
                    // denied. The loop stops at the first denial.
                    boolean anyDenied = false;
                    for(int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            anyDenied = true;
                        }
                        else{
                            anyDenied = false;
                        }
                        if(anyDenied){
                            break;
                        }
                    }
                    // Looks only at permissions that are still denied. If the system will no
                    // longer show a rationale for one, the request cannot be shown again, so
                    // NeverAskAgainPermission is set to true and the loop stops. A denied
                    // permission that still has a rationale sets the flag back to false. Granted
                    // permissions leave the flag as it was.
                    for(int i = 0; i < permissions.length; i++){
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean deny = ((ActivityCompat.checkSelfPermission(this, permissions[i]) ==  PackageManager.PERMISSION_DENIED));
                            boolean rationale = shouldShowRequestPermissionRationale(permissions[i]);
                            if(deny){
                                if(!rationale){
                                    SharedPreferences.Editor edit = prefs.edit();
                                    edit.putBoolean(getString(R.string.NeverAskAgainPermission), true);
                                    edit.apply();
                                    break;
                                }
                                else{
                                    SharedPreferences.Editor edit = prefs.edit();
                                    edit.putBoolean(getString(R.string.NeverAskAgainPermission), false);
                                    edit.apply();
                                }
                            }
                        }
                    }
                    // The explanation dialog appears whenever any permission was denied, whatever
                    // the never-ask flag says.
                    if(anyDenied){
                        RecordActions.showPermissionRequest(this, getString(R.string.PermissionRequiredTitle), getString(R.string.PermissionRequiredMSG));
                    }

                }
                return;
            }
        }
    }

    /**
     * Trigger actions when this activity comes into foreground
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The listener and the inbox highlight are applied again each time the activity returns to
        // the foreground.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_inbox);

        if(!pendingFlag) {

        }
        // Resumed after super.onResume, pairing with the pause in onPause.
        adBanner.resume();
    }

    /**
     * Handle event when on search requested
     * @return true as the search was started
     */
    @Override
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        // Opens the system search with no initial query and an empty app data bundle; returning
        // true reports that the request was handled.
        startSearch(null, false, appData, false);
        return true;
    }
}
