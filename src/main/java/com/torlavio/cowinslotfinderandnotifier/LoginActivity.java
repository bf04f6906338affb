package com.torlavio.cowinslotfinderandnotifier;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

/**
 * Activity in which login happens
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Set in onCreate and only read by attemptLogin and isPasswordValid, which run from this
     * form's listeners.
     */
    private EditText passwordField;

    private void openMainActivity(){
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private void openSaveActivity(){
        Intent i = new Intent(this, SaveActivity.class);
        startActivity(i);
    }

    /**
     * Check password details and proceed if it is correct
     */
    private void attemptLogin() {
        // Clears the previous attempt's error so a stale message does not stay on the field after
        // a retry.
        passwordField.setError(null);

        // Store values at the time of the login attempt.
        String password = passwordField.getText().toString();

        boolean cancel = false;
        // Whenever cancel becomes true, focusView is set to the field, so the requestFocus call
        // below always has a target.
        View focusView = null;

        // Check that a password was entered and that it is correct.
        if (TextUtils.isEmpty(password)) {
            // Empty input gets its own message and never reaches the comparison with the stored
            // password.
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        } else if (!isPasswordValid()) {
            passwordField.setError(getString(R.string.error_incorrect_password));
            focusView = passwordField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Login
            int saveAct = getIntent().getIntExtra(getString(R.string.saveActWidget), 0);
            if(saveAct==0){
                openMainActivity();
            }
            else{
                openSaveActivity();
            }
        }
    }

    /**
     * Compares entered password against stored password
     * @return Password valid or not
     */
    private boolean isPasswordValid() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Exact, case-sensitive match against the value stored under R.string.key.
        return passwordField.getText().toString().equals(sharedPref.getString(getString(R.string.key),""));
    }

    /**
     * Handle actions that should be done when user clicks on Back arrow from this activity
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        String language;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        language = prefs.getString(getString(R.string.AppLangPref), getString(R.string.SysDefault));
        // matches() treats the resource text as a regular expression and needs it to match the
        // whole string.
        if(language.matches(getString(R.string.SysDefault))){
            language = Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        // If the chosen language differs from the one the process is running with, the process
        // ends. The next launch then starts fresh.
        if(!(language.matches(Locale.getDefault().getLanguage()))){
            System.exit(0);
        }
    }

    /**
     * function triggered when this activity is created
     * @param savedInstanceState previously saved state, if any
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Runs before setContentView, so any locale it sets is in place when the layout is
        // inflated.
        RecordActions.setAppLocale(
                this, prefs.getString(getString(R.string.AppLangPref), getString(R.string.SysDefault)), new boolean[]{true});

        setContentView(R.layout.activity_login);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Login is off unless the preference was set to true. In that case the form is skipped and
        // the user is routed on directly.
        if(!sharedPref.getBoolean(getString(R.string.isLoginEnabled),false)){
            int saveAct = getIntent().getIntExtra(getString(R.string.saveActWidget), 0);
            if(saveAct==0){
                openMainActivity();
            }
            else{
                openSaveActivity();
            }
            // finish() only marks the activity to close, and the form below is still built. It
            // also keeps Back from returning to this screen.
            finish();
        }

        TextView appName = findViewById(R.id.textViewAppName);
        appName.setText(R.string.app_name);
        TextView appVersion = findViewById(R.id.textViewAppVersion);
        appVersion.setText(getString(R.string.Version) + ": " + RecordActions.getAppVersion(this));
        // Set up the login form.
        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL covers the Enter key. R.id.login is the custom editor action. Returning
                // true consumes the event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button signInButton = findViewById(R.id.email_sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }

    /**
     * Triggered when this activity comes into foreground
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Triggered when this activity goes into background
     */
    @Override
    protected void onStop(){
        super.onStop();
    }
}
