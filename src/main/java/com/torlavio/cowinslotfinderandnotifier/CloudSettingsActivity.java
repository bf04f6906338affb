/*
 * Screen for linking a Dropbox or Google Drive account, choosing upload settings and starting an
 * upload of stored session records. The cloud kind comes from the launching intent and decides
 * which settings rows SettingsBuilder builds. Row clicks start sign-in, sign-out, switch toggles
 * or the sync-time dialog, and sign-in outcomes arrive through onResume for Dropbox or the
 * GoogleApiClient callbacks for Drive. Those outcomes go through updateLoginState, which rebuilds
 * the list and writes or wipes the CloudPref preferences. Login state, cloud kind, the preference
 * handle and the cancelled-resolution flag are static, so every instance of this screen shares
 * them.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;

public class CloudSettingsActivity extends android.support.v7.app.AppCompatActivity
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created lazily from the stored token whenever an upload, logout or sign-in needs it;
     * onResume finishes a Dropbox sign-in only when this is non-null.
     */
    DropboxAPI<AndroidAuthSession> dropboxApi;
    private GoogleApiClient googleApiClient;
    /**
     * Mirrors the isCloudLoggedIn preference; the upload menu item shows a not-logged-in toast
     * instead of uploading while this is false.
     */
    private static boolean cloudLoggedIn;
    /**
     * Points at whichever preference file was fetched last, CloudPref or CloudUploadSetting, so
     * code that needs a particular file fetches it again rather than relying on this field.
     */
    private static SharedPreferences cloudPrefs;
    /**
     * Read from the launching intent in onCreate, defaulting to 0; startUpload uploads through
     * Dropbox for 1 and through Drive for 2, and does nothing for any other value.
     */
    private static int cloudType;
    /**
     * Set when the user cancels a Drive resolution screen, so the reconnect in onResume does not
     * reopen it straight away; cleared by the Drive sign-in row and by a Drive sign-out.
     */
    private static boolean resolutionCancelled = false;
    private SettingsAdapter settingsAdapter;
    private String accountName;
    private AdManager adController;
    ListView settingsListView;

    /**
     * Static so that other screens can reuse it; context must be an Activity, because its layout
     * inflater is obtained by a cast. Picking a radio button saves the choice, closes the dialog
     * and rewrites the detail text of the row at position in listView, whose adapter must be a
     * SettingsAdapter.
     */
    public static void showSyncDialog(final Context context, String title, final ListView listView, final int position) {
        final DatabaseHelper databaseHelper = new DatabaseHelper(context);
        final AlertDialog syncDialog = new AlertDialog.Builder(context).create();
        syncDialog.setTitle(title);

        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.whensync, null);
        syncDialog.setView(dialogView);

        cloudPrefs = context.getSharedPreferences(context.getString(R.string.CloudUploadSetting),Context.MODE_PRIVATE);
        // Preselects the stored choice, which is 0 when unset: 0 is Wifi, 1 is mobile only and 2
        // is both; any other stored value leaves no button checked.
        switch (cloudPrefs.getInt(context.getString(R.string.WhenToSync),0)) {
            case 0:
                RadioButton radioButton0 = (RadioButton) dialogView.findViewById(R.id.radioButtonWifi);
                radioButton0.setChecked(true);
                break;
            case 1:
                RadioButton radioButton1 = (RadioButton) dialogView.findViewById(R.id.radioButtonMobileOnly);
                radioButton1.setChecked(true);
                break;
            case 2:
                RadioButton radioButton2 = (RadioButton) dialogView.findViewById(R.id.radioButtonWifiMobile);
                radioButton2.setChecked(true);
                break;
        }

        // The listener is attached only after the preselection above, so that initial check does
        // not save, dismiss or update anything.
        RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.RadioGroupSync);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Fetched again because the static cloudPrefs may by now point at the other
                // preference file.
                cloudPrefs = context.getSharedPreferences(context.getString(R.string.CloudUploadSetting),Context.MODE_PRIVATE);
                SharedPreferences.Editor cloudPrefsEditor = cloudPrefs.edit();
                switch (checkedId){
                    case R.id.radioButtonWifi:
                        cloudPrefsEditor.putInt(context.getString(R.string.WhenToSync), 0);
                        break;
                    case R.id.radioButtonMobileOnly:
                        cloudPrefsEditor.putInt(context.getString(R.string.WhenToSync), 1);
                        break;
                    case R.id.radioButtonWifiMobile:
                        cloudPrefsEditor.putInt(context.getString(R.string.WhenToSync), 2);
                        break;
                }
                cloudPrefsEditor.apply();
                syncDialog.dismiss();

                SettingsAdapter settingsAdapter = (SettingsAdapter)listView.getAdapter();
                // Reads back the value just applied to choose the row text; for example, the
                // mobile-only button stores 1, which shows the MobileOnly string.
                switch (cloudPrefs.getInt(context.getString(R.string.WhenToSync), 0)) {
                    case 0:
                        settingsAdapter.updateDetail(context.getString(R.string.Wifi),position);
                        break;
                    case 1:
                        settingsAdapter.updateDetail(context.getString(R.string.MobileOnly),position);
                        break;
                    case 2:
                        settingsAdapter.updateDetail(context.getString(R.string.WifiMobile),position);
                        break;
                }
            }
        });

        // The negative button needs no action, since pressing an AlertDialog button dismisses it.
        syncDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        syncDialog.show();
    }

    /**
     * Asks before uploading; only Yes calls startUpload, and touches outside the dialog are
     * ignored, so the user has to answer.
     */
    private void showConfirmDialog(Context context, String dialogTitle, String dialogMSG){
        final AlertDialog confirm = new AlertDialog.Builder(context).create();
        confirm.setTitle(dialogTitle);
        confirm.setMessage(dialogMSG);
        confirm.setCanceledOnTouchOutside(false);
        confirm.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startUpload();
            }
        });
        confirm.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        confirm.show();
    }

    /**
     * Restores a saved Dropbox token into session; if either stored value is missing or empty, the
     * session is left without credentials.
     */
    private void loadDropboxSession(AndroidAuthSession session) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.CloudPref), MODE_PRIVATE);
        String key = prefs.getString(getString(R.string.ACCESS_KEY), null);
        String secret = prefs.getString(getString(R.string.ACCESS_SECRET), null);

        if (key != null && secret != null) {
            if (key.length() == 0 || secret.length() == 0) {
                return;
            }
            // "oauth2:" as the key marks a stored OAuth2 token instead of a key/secret pair
            if (key.equals("oauth2:")) {
                session.setOAuth2AccessToken(secret);
            } else {
                session.setAccessTokenPair(new AccessTokenPair(key, secret));
            }
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Counterpart of loadDropboxSession: an OAuth2 token is preferred and stored under the marker
     * key, otherwise an OAuth1 key and secret are stored; when the session has neither, nothing is
     * written.
     */
    private void saveDropboxSession(AndroidAuthSession session) {
        String oauth2AccessToken = session.getOAuth2AccessToken();
        if (oauth2AccessToken != null) {
            SharedPreferences prefs = getSharedPreferences(getString(R.string.CloudPref), MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(getString(R.string.ACCESS_KEY), "oauth2:");
            edit.putString(getString(R.string.ACCESS_SECRET), oauth2AccessToken);
            edit.apply();
            return;
        }
        AccessTokenPair oauth1AccessToken = session.getAccessTokenPair();
        if (oauth1AccessToken != null) {
            SharedPreferences prefs = getSharedPreferences(getString(R.string.CloudPref), MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(getString(R.string.ACCESS_KEY), oauth1AccessToken.key);
            edit.putString(getString(R.string.ACCESS_SECRET), oauth1AccessToken.secret);
            edit.apply();
        }
    }

    /**
     * Central place where sign-in outcomes land. It rebuilds the settings list for the new state;
     * on true it records the login flag and cloud kind in CloudPref, and on false it wipes all of
     * CloudPref, including stored Dropbox tokens and the Drive account name.
     */
    private void updateLoginState(boolean cloudLoggedIn) {
        CloudSettingsActivity.cloudLoggedIn = cloudLoggedIn;
        if (cloudLoggedIn) {
            settingsAdapter = new SettingsAdapter(this,
                    R.layout.settings_layout, (ArrayList<Setting>) SettingsBuilder.buildCloudSettings(this,cloudType, true));
            settingsListView.setAdapter(settingsAdapter);
            cloudPrefs = getSharedPreferences(getString(R.string.CloudPref),MODE_PRIVATE);
            SharedPreferences.Editor cloudPrefsEditor = cloudPrefs.edit();
            cloudPrefsEditor.putBoolean(getString(R.string.isCloudLoggedIn), cloudLoggedIn);
            cloudPrefsEditor.putInt(getString(R.string.CloudType), cloudType);
            cloudPrefsEditor.apply();
        } else {
            settingsAdapter = new SettingsAdapter(this,
                    R.layout.settings_layout, (ArrayList<Setting>) SettingsBuilder.buildCloudSettings(this,cloudType, false));
            settingsListView.setAdapter(settingsAdapter);
            SharedPreferences prefs = getSharedPreferences(getString(R.string.CloudPref),MODE_PRIVATE);
            SharedPreferences.Editor cloudPrefsEditor = prefs.edit();
            cloudPrefsEditor.clear();
            cloudPrefsEditor.apply();
        }
    }

    /**
     * Uploads the records returned by getCompaniesWithoutMoreInfo to the current cloud. The
     * Dropbox path reuses the existing API object or builds one from stored tokens; the Drive task
     * is skipped when the helper returns null.
     */
    private void startUpload(){
        if(cloudType == 1) {
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            if (dropboxApi == null) {
                AndroidAuthSession session = createDropboxSession();
                dropboxApi = new DropboxAPI<AndroidAuthSession>(session);
            }
            UploadTask uploadTask = new UploadTask(this, dropboxApi, true, (ArrayList<CowinSessionInfo>) databaseHelper.getCompaniesWithoutMoreInfo());
            uploadTask.execute();
        }
        else if(cloudType == 2) {
            RecordActions.showToast("Uploading...", this);
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            if(databaseHelper.getCompaniesWithoutMoreInfo() != null){
                new UploadToDriveTask(this, (ArrayList<CowinSessionInfo>) databaseHelper.getCompaniesWithoutMoreInfo(), false).execute();
            }
        }
    }

    /**
     * Checks that the Dropbox app key and secret resources are filled in, meaning neither starts
     * with CHANGE, and that some activity handles the db- URL scheme built from the key. On
     * failure it shows a toast and finishes the activity, which callers detect with isFinishing.
     */
    private void verifyDropboxConfig(){
        if (getString(R.string.APP_KEY).startsWith("CHANGE") || getString(R.string.APP_SECRET).startsWith("CHANGE")) {
            showToast("You must apply for an app key and secret from developers.dropbox.com, and add them to the  ap before trying it.");
            finish();
            return;
        }
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        String scheme = "db-" + getString(R.string.APP_KEY);
        String uri = scheme + "://" + "1" + "/test";
        testIntent.setData(Uri.parse(uri));
        PackageManager pm = getPackageManager();
        if (0 == pm.queryIntentActivities(testIntent, 0).size()) {
            showToast("URL scheme in your app's " +
                    "manifest is not set up correctly. You should have a " +
                    "com.dropbox.client2.android.AuthActivity with the " +
                    "scheme: " + scheme);
            finish();
        }
    }

    /**
     * Removes every entry in CloudPref, including stored tokens, the login flag and the account
     * name.
     */
    private void clearCloudPrefs(){
        SharedPreferences prefs = getSharedPreferences(getString(R.string.CloudPref), MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.apply();
    }

    /**
     * Unlinks the Dropbox session, first building one from stored tokens if none exists, then
     * clears the saved state and shows the logged-out rows.
     */
    private void logoutDropbox() {
        if (dropboxApi == null) {
            AndroidAuthSession session = createDropboxSession();
            dropboxApi = new DropboxAPI<AndroidAuthSession>(session);
        }
        dropboxApi.getSession().unlink();
        clearCloudPrefs();
        updateLoginState(false);
    }

    /**
     * Builds a session from the app key resources and preloads any saved token; used both for a
     * fresh sign-in and to restore an existing link.
     */
    private AndroidAuthSession createDropboxSession(){
        AppKeyPair appKeys = new AppKeyPair(getString(R.string.APP_KEY), getString(R.string.APP_SECRET));
        AndroidAuthSession session = new AndroidAuthSession(appKeys);
        loadDropboxSession(session);
        return session;
    }

    /**
     * Called after a successful Drive connect. It saves the account name so that onCreate can
     * reconnect with it next time, then marks the user logged in; a failure reading the account is
     * only printed and still counts as logged in.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.i("Call", "API client connected.");
        try {
            SharedPreferences prefs = getSharedPreferences(getString(R.string.CloudPref), MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(getString(R.string.AccountName), Plus.AccountApi.getAccountName(googleApiClient));
            edit.apply();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        updateLoginState(true);
    }

    /**
     * Marks the user logged out first, which wipes CloudPref. It then shows the
     * GoogleApiAvailability error dialog when no resolution exists, or starts the resolution
     * screen unless the user already cancelled one.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        updateLoginState( false);
        Log.i("Call", "GoogleApiClient connection failed: " + connectionResult.toString());
        if (!connectionResult.hasResolution()) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, connectionResult.getErrorCode(), 0).show();
            return;
        }
        try {
            if(!resolutionCancelled){
                // Request code 3 must match the case in onActivityResult.
                connectionResult.startResolutionForResult(this, 3);
            }
        } catch (IntentSender.SendIntentException e) {
            Log.e("Call", "Exception while starting resolution activity", e);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("Call", "GoogleApiClient connection suspended");
    }

    /**
     * Only request code 3 is handled: a cancelled resolution sets resolutionCancelled, so the
     * failure callback after the next connect does not relaunch it; any other result just returns,
     * and the connect in onResume tries again.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intentData) {
        switch (requestCode) {
            case 3:
                if (responseCode == RESULT_CANCELED) {
                    resolutionCancelled = true;
                    return;
                }
                return;
        }
    }

    /**
     * Reads the cloud kind from the intent, reconnects Drive with a previously saved account name,
     * builds the settings rows from the stored login flag and routes row clicks by setting id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cloudPrefs = getSharedPreferences(getString(R.string.CloudPref),MODE_PRIVATE);
        setContentView(R.layout.activity_cloud_settings);
        adController = new AdManager(this);
        cloudType = getIntent().getIntExtra(getString(R.string.id),0);

        if(cloudType == 2) {
            accountName = cloudPrefs.getString(getString(R.string.AccountName), "");
            // matches with an empty pattern is true only for the empty string, so this reconnects
            // only when an account name was stored.
            if (!accountName.matches("")) {
                googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(Drive.API)
                        .addApi(Plus.API)
                        .addScope(Drive.SCOPE_FILE)
                        .setAccountName(accountName)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
                googleApiClient.connect();
            }
        }

        settingsListView = (ListView) findViewById(R.id.listViewCloudSettings);
        // The flag defaults to false, so the first run shows the logged-out rows.
        cloudLoggedIn = cloudPrefs.getBoolean(getString(R.string.isCloudLoggedIn), false);
        settingsAdapter = new SettingsAdapter(this, R.layout.settings_layout, (ArrayList<Setting>) SettingsBuilder.buildCloudSettings(this, cloudType, cloudLoggedIn));
        settingsListView.setAdapter(settingsAdapter);
        settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Setting setting = (Setting) parent.getItemAtPosition(position);
                // Id 31 is Dropbox sign-in: a new session is created, the config is checked and
                // the sign-in activity is launched; the completed result is collected in onResume.
                if (setting.getId() == 31) {
                    showToast(getString(R.string.Connecting));
                    AndroidAuthSession session = createDropboxSession();
                    dropboxApi = new DropboxAPI<AndroidAuthSession>(session);
                    verifyDropboxConfig();
                    // A failed config check has finished the activity, so no sign-in starts.
                    if (isFinishing()) {
                        return;
                    }
                    dropboxApi.getSession().startOAuth2Authentication(CloudSettingsActivity.this);
                    updateLoginState(dropboxApi.getSession().isLinked());
                } else if (setting.getId() == 32) {
                    // Id 32 is Dropbox sign-out.
                    logoutDropbox();
                }
                else if (setting.getId() == 33) {
                    // Id 33 is Drive sign-in; unlike the reconnect in onCreate, no account name is
                    // set, and resolutionCancelled is reset so onConnectionFailed may show a
                    // resolution again.
                    showToast(getString(R.string.Connecting));
                    resolutionCancelled = false;
                    googleApiClient = new GoogleApiClient.Builder(CloudSettingsActivity.this)
                            .addApi(Drive.API)
                            .addApi(Plus.API)
                            .addScope(Drive.SCOPE_FILE)
                            .addConnectionCallbacks(CloudSettingsActivity.this)
                            .addOnConnectionFailedListener(CloudSettingsActivity.this)
                            .build();
                    googleApiClient.connect();
                }
                else if (setting.getId() == 34) {
                    // Id 34 is Drive sign-out, which acts only while connected; it forgets the
                    // default account, disconnects and blanks the saved account name, so onCreate
                    // will not reconnect.
                    if (googleApiClient != null && googleApiClient.isConnected()) {
                        resolutionCancelled = false;
                        Plus.AccountApi.clearDefaultAccount(googleApiClient);
                        googleApiClient.disconnect();
                        cloudPrefs = getSharedPreferences(getString(R.string.CloudPref),MODE_PRIVATE);
                        SharedPreferences.Editor cloudPrefsEditor = cloudPrefs.edit();
                        cloudPrefsEditor.putString(getString(R.string.AccountName), "");
                        cloudPrefsEditor.apply();
                        updateLoginState(googleApiClient.isConnected());
                    }
                }else if(setting.getId() == 35){
                    SwitchCompat switchCompat = (SwitchCompat)view.findViewById(R.id.checkBoxSettings);
                    cloudPrefs = getSharedPreferences(getString(R.string.CloudUploadSetting),MODE_PRIVATE);
                    SharedPreferences.Editor cloudPrefsEditor = cloudPrefs.edit();
                    // Ids 35 and 37 save the negation of the switch's current state and then flip
                    // the switch, so the stored value and the switch end up equal; for example, a
                    // checked switch stores false and becomes unchecked.
                    cloudPrefsEditor.putBoolean(getString(R.string.enableMobileDataWarn),!switchCompat.isChecked());
                    cloudPrefsEditor.apply();
                    switchCompat.setChecked(!switchCompat.isChecked());
                }else if(setting.getId() == 37){
                    SwitchCompat switchCompat = (SwitchCompat)view.findViewById(R.id.checkBoxSettings);
                    cloudPrefs = getSharedPreferences(getString(R.string.CloudUploadSetting),MODE_PRIVATE);
                    SharedPreferences.Editor cloudPrefsEditor = cloudPrefs.edit();
                    cloudPrefsEditor.putBoolean(getString(R.string.enableAutoSync),!switchCompat.isChecked());
                    cloudPrefsEditor.apply();
                    switchCompat.setChecked(!switchCompat.isChecked());
                }else if(setting.getId() == 36){
                    // Id 36 opens the sync-time dialog, which rewrites the detail text of the row
                    // at this position.
                    showSyncDialog(CloudSettingsActivity.this, getString(R.string.Choose_When_Sync), settingsListView,position);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cloudsetting, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        adController.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for items not fully handled here, so they still reach the superclass; the
        // upload item sets it to false and reports the event as consumed.
        boolean proceed = true;

        int id = item.getItemId();
        switch (id) {
            case R.id.CloudUpload:
                proceed = false;
                // Upload path: if not logged in, or if no network is available, a toast is shown.
                // On mobile data, the warning preference (default true) decides between the
                // confirm dialog and uploading at once; any other network uploads directly.
                if (cloudLoggedIn) {
                    NetworkChecker networkChecker = new NetworkChecker(this);
                    if (!networkChecker.isNetworkAvailable()) {
                        showToast(getString(R.string.NoInternet));
                    }
                    else {
                        if (networkChecker.isMobileDataActive()) {
                            if(getSharedPreferences(getString(R.string.CloudUploadSetting),MODE_PRIVATE).getBoolean(getString(R.string.enableMobileDataWarn),true)){
                                showConfirmDialog(this, getString(R.string.Warning), getString(R.string.MobileWarningMSG));
                            }else{
                                startUpload();
                            }
                        }
                        else {
                            startUpload();
                        }
                    }
                }
                else {
                    showToast(getString(R.string.notLoggedIn));
                }
                break;
            case R.id.CloudUploadSaveRec:
            case R.id.CloudUploadUnSaveRec:
                // Both record items show the upgrade dialog and then, with proceed still true, are
                // also passed to the superclass.
                RecordActions.showUpgradeDialog(this,getString(R.string.upgrade), getString(R.string.upgradeAlert));
                break;
        }
        if (proceed){
            return super.onOptionsItemSelected(item);
        }
        else{
            return true;
        }
    }

    @Override
    protected void onPause() {
        // Disconnects Drive while the screen is paused; onResume connects again, which leads back
        // to onConnected or onConnectionFailed.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        adController.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adController.resume();
        // Completes a Dropbox sign-in started from row 31: when the session reports success,
        // authentication is finished, the token is saved and the logged-in rows are shown; an
        // IllegalStateException from finishing is shown as a toast instead.
        if (dropboxApi != null) {
            AndroidAuthSession session = dropboxApi.getSession();
            if (session.authenticationSuccessful()) {
                try {
                    session.finishAuthentication();
                    saveDropboxSession(session);
                    updateLoginState(true);
                }
                catch (IllegalStateException e) {
                    showToast("Couldn't authenticate with Dropbox:" + e.getLocalizedMessage());
                    Log.i("Call", "Error authenticating", e);
                }
            }
        }
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }
}
