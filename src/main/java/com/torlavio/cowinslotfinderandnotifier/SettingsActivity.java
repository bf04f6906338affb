/*
 * Shows a list of app settings and turns each row tap into either a direct preference toggle or a
 * modal dialog that writes to the default SharedPreferences. onCreate builds the rows from
 * SettingsBuilder.buildMainSettings, and its item listener chooses an action by each Setting's id
 * rather than by its list position. The static show*Dialog helpers inflate a layout, preselect the
 * control that matches the stored preference, save the new choice as soon as it changes, and push
 * a readable label back to the tapped row through SettingsAdapter.updateDetail. The helpers share
 * the static prefs field, and most of them need a Context that is an Activity.
 * Notification-listener access is requested through the system settings screen with request code
 * 2, and onActivityResult acts on that return.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Hosts the settings list and a bottom banner ad. The ad manager is created in onCreate, and
 * onPause, onResume and onDestroy call it without a null check, so onCreate must have run before
 * any of them.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Created in onCreate and passed to refreshList, both at creation and on each resume.
     */
    DatabaseHelper settingsHelper;
    /**
     * Kept as a field so onActivityResult, which runs outside onCreate, can ask the adapter to
     * redraw the rows after a preference change.
     */
    SettingsAdapter settingsAdapter;
    private ListView settingsList;
    /**
     * Static, so the static dialog helpers can use it. Each helper and click branch in this class
     * reassigns it from the given context before reading or editing it. All reads and writes go to
     * the context's default shared preferences.
     */
    private static SharedPreferences prefs;
    private static boolean passwordPending = false;
    /**
     * Created in onCreate. The lifecycle overrides below forward pause, resume and destroy to it.
     */
    private AdManager adManager;

    private static void refreshList(Context context, ListView settingList,
                                    DatabaseHelper helper) {

    }

    /**
     * Asks for a password for the login lock and turns the compat switch on only after a non-empty
     * password is saved. Saving stores the typed text under R.string.key and sets the
     * isLoginEnabled flag to true. Cancel writes neither value, so the switch the caller tapped
     * stays unchecked. The context must be an Activity, because the layout inflater is taken from
     * it; any other Context throws ClassCastException.
     */
    public static void showPasswordDialog(final Context context, String title,
                                          final SwitchCompat compat) {

        final AlertDialog dialog = new AlertDialog.Builder(context).create();

        // Taps outside are ignored, so the dialog closes only through its buttons or the back key,
        // and neither of those checks the switch.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setTitle(title);

        LayoutInflater li = ((Activity) context).getLayoutInflater();
        // Inflated with no parent, because setView makes the dialog the view's container.
        final View view = li.inflate(R.layout.set_password_layout,
                null);


        dialog.setView(view);


        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        final TextView passwordField = (TextView) view
                .findViewById(R.id.setPassword);

        CheckBox checkShowPassword = (CheckBox) view
                .findViewById(R.id.checkBoxShowPassword);

        // Toggling the box swaps the field's transformation. PasswordTransformationMethod masks
        // the characters, and HideReturnsTransformationMethod shows them as typed.
        checkShowPassword
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (!isChecked) { // hide password
                            passwordField.setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                        } else { // show password
                            passwordField.setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                        }
                    }
                });


        // Checked only after the listener is attached. If the layout leaves the box unchecked, the
        // listener fires, and the field starts out showing the password in plain text.
        checkShowPassword.setChecked(true);

        // This listener only creates the button. Its real click handling is replaced after show()
        // below, because a button added through setButton closes the dialog after every tap,
        // including a tap with an empty field.
        dialog.setButton(Dialog.BUTTON_POSITIVE, context.getString(R.string.Save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Cancel closes the dialog without touching the switch or the stored password, so the
        // login lock stays off.
        dialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        passwordPending = false;

                    }
                });

        // show() has to come first, because getButton returns null until the dialog has been shown
        // and its buttons created.
        dialog.show();
        android.widget.Button saveButton = dialog
                .getButton(Dialog.BUTTON_POSITIVE);
        // Setting a View listener directly on the button bypasses the dialog's automatic dismiss,
        // so an empty entry keeps the dialog open with an error. Example: Save with an empty field
        // sets the error text and focuses the field. Save with "abc" checks the switch, stores
        // "abc" under the key preference, sets the login flag to true and dismisses the dialog.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordField.setError(null); // Reset errors

                View focusView = null;
                boolean cancel = false;

                // Read the entered password.
                String password = passwordField.getText().toString();

                // TextUtils.isEmpty treats both null and "" as empty. A password made only of
                // spaces is not empty and is accepted.
                if (TextUtils.isEmpty(password)) {
                    passwordField.setError(context.getString(R.string.error_invalid_password));
                    focusView = passwordField;
                    cancel = true;
                }

                if (cancel) {
                    // Empty password; focus the field with the error.
                    focusView.requestFocus();
                } else {
                    // The switch is checked in the same step that stores the password and the
                    // flag, so the switch is on only when both have just been written.
                    compat.setChecked(true);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(context.getString(R.string.key),
                            passwordField.getText().toString());
                    editor.putBoolean(context.getString(R.string.isLoginEnabled), true);
                    // apply() writes to disk in the background, but the in-memory preferences
                    // already hold the new values when it returns.
                    editor.apply();
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Offers seven audio sources, stored as the integers 0 to 6 under recorderSource, and relabels
     * the tapped row with the chosen source's name. Choosing a radio button saves the choice and
     * closes the dialog at once. There is no Save button, and Cancel only closes the dialog. The
     * context must be an Activity for the inflater cast.
     */
    public static void showAudioSourceDialog(final Context context,
                                             String title, final ListView listView, final int position) {

        new DatabaseHelper(context);

        AlertDialog dialog = new AlertDialog.Builder(context).create();

        dialog.setTitle(title);

        LayoutInflater li = ((Activity) context).getLayoutInflater();
        final View view = li.inflate(R.layout.audio_source_layout,
                null);

        dialog.setView(view);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing preference reads as 0, so a first-time dialog preselects the voice-call
        // button. A stored value outside 0 to 6 matches no case and leaves every button unchecked.
        int value = prefs.getInt(
                context.getString(R.string.recorderSource), 0);

        // Preselection happens before the group listener is attached below, so opening the dialog
        // neither saves anything nor closes the dialog itself.
        switch (value) {
            case 0:
                RadioButton call = (RadioButton) view.findViewById(R.id.radioButtonVoiceCall);
                call.setChecked(true);
                break;

            case 1:
                RadioButton mic = (RadioButton) view.findViewById(R.id.radioButtonMic);
                mic.setChecked(true);
                break;

            case 2:
                RadioButton cam = (RadioButton) view.findViewById(R.id.radioButtonCAMCORDER);
                cam.setChecked(true);
                break;

            case 3:
                RadioButton vc = (RadioButton) view.findViewById(R.id.radioButtonVOICE_COMMUNICATION);
                vc.setChecked(true);
                break;

            case 4:
                RadioButton recg = (RadioButton) view.findViewById(R.id.radioButtonVOICE_RECOGNITION);
                recg.setChecked(true);
                break;

            case 5:
                RadioButton down = (RadioButton) view.findViewById(R.id.radioButtonVOICE_DOWNLINK);
                down.setChecked(true);
                break;

            case 6:
                RadioButton up = (RadioButton) view.findViewById(R.id.radioButtonVOICE_UPLINK);
                up.setChecked(true);
                break;

        }

        RadioGroup group = (RadioGroup) view
                .findViewById(R.id.RadioGroupAudioSource);
        // Fires on any change of the checked button. Each button id maps to the same integer that
        // the preselect switch above reads and the label switch below displays, so all three
        // switches must change together when a source is added or renumbered.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                // Example: tapping the mic button stores 1, and tapping the voice-uplink button
                // stores 6. An id matching no case leaves the editor empty, so the old value
                // stays.
                switch (checkedId) {

                    case R.id.radioButtonVoiceCall:

                        editor.putInt(
                                context.getString(R.string.recorderSource),
                                0);
                        break;

                    case R.id.radioButtonMic:

                        editor.putInt(
                                context.getString(R.string.recorderSource),
                                1);
                        break;

                    case R.id.radioButtonCAMCORDER:

                        editor.putInt(
                                context.getString(R.string.recorderSource),
                                2);
                        break;

                    case R.id.radioButtonVOICE_COMMUNICATION:

                        editor.putInt(
                                context.getString(R.string.recorderSource),
                                3);
                        break;

                    case R.id.radioButtonVOICE_RECOGNITION:

                        editor.putInt(
                                context.getString(R.string.recorderSource),
                                4);
                        break;

                    case R.id.radioButtonVOICE_DOWNLINK:

                        editor.putInt(
                                context.getString(R.string.recorderSource),
                                5);
                        break;

                    case R.id.radioButtonVOICE_UPLINK:

                        editor.putInt(
                                context.getString(R.string.recorderSource),
                                6);
                        break;

                }

                // apply() has already updated the in-memory map when it returns, so the read-back
                // below sees the code just stored.
                editor.apply();
                dialog.dismiss();

                // The label comes from the stored value rather than from checkedId, so the row
                // shows what is actually saved. Example: a stored 3 gives the VOICE_COMMUNICATION
                // string.
                int value = prefs.getInt(
                        context.getString(R.string.recorderSource), 0);

                // The list's adapter must be a SettingsAdapter. position is the row index captured
                // when the row was tapped, and updateDetail rewrites that row's detail text.
                SettingsAdapter adapter = (SettingsAdapter) listView
                        .getAdapter();
                switch (value) {
                    case 0:
                        adapter.updateDetail(context.getString(R.string.VOICE_CALL), position);
                        break;

                    case 1:
                        adapter.updateDetail(context.getString(R.string.MIC), position);
                        break;

                    case 2:
                        adapter.updateDetail(context.getString(R.string.CAMCORDER), position);
                        break;

                    case 3:
                        adapter.updateDetail(context.getString(R.string.VOICE_COMMUNICATION), position);
                        break;

                    case 4:
                        adapter.updateDetail(context.getString(R.string.VOICE_RECOGNITION), position);
                        break;

                    case 5:
                        adapter.updateDetail(context.getString(R.string.VOICE_DOWNLINK), position);
                        break;

                    case 6:
                        adapter.updateDetail(context.getString(R.string.VOICE_UPLINK), position);
                        break;

                }

            }
        });

        // Cancel's listener is empty. A button set this way still closes the dialog after its
        // listener runs, and nothing is saved.
        dialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        dialog.show();

    }

    /**
     * Follows the same pattern as the audio-source dialog, for a recording delay in seconds.
     * incoming picks the preference key: incRecDelay when true and outRecDelay when false, so one
     * layout serves both delay rows. Selecting a value saves it, closes the dialog and rewrites
     * the row's detail text.
     */
    public static void showRecDelayDialog(final Context context, String title,
                                           final ListView listView, final int position, final boolean incoming) {

        new DatabaseHelper(context);

        AlertDialog dialog = new AlertDialog.Builder(context).create();

        dialog.setTitle(title);

        LayoutInflater li = ((Activity) context).getLayoutInflater();
        final View view = li.inflate(R.layout.rec_delay_layout,
                null);

        dialog.setView(view);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The allowed delays are 0 to 5, 10, 15 and 20. A missing key reads as 0 and preselects
        // the zero button, and any other stored number preselects nothing.
        int value = incoming ? prefs.getInt(
                context.getString(R.string.incRecDelay), 0) : prefs.getInt(
                context.getString(R.string.outRecDelay), 0) ;

        switch (value) {
            case 0:
                RadioButton zero = (RadioButton) view.findViewById(R.id.radioButtonZero);
                zero.setChecked(true);
                break;

            case 1:
                RadioButton one = (RadioButton) view.findViewById(R.id.radioButtonOne);
                one.setChecked(true);
                break;

            case 2:
                RadioButton two = (RadioButton) view.findViewById(R.id.radioButtonTwo);
                two.setChecked(true);
                break;

            case 3:
                RadioButton three = (RadioButton) view.findViewById(R.id.radioButtonThree);
                three.setChecked(true);
                break;

            case 4:
                RadioButton four = (RadioButton) view.findViewById(R.id.radioButtonFour);
                four.setChecked(true);
                break;

            case 5:
                RadioButton five = (RadioButton) view.findViewById(R.id.radioButtonFive);
                five.setChecked(true);
                break;

            case 10:
                RadioButton ten = (RadioButton) view.findViewById(R.id.radioButtonTen);
                ten.setChecked(true);
                break;

            case 15:
                RadioButton fifteen = (RadioButton) view.findViewById(R.id.radioButtonFifteen);
                fifteen.setChecked(true);
                break;

            case 20:
                RadioButton twenty = (RadioButton) view.findViewById(R.id.radioButtonTwenty);
                twenty.setChecked(true);
                break;

        }

        RadioGroup group = (RadioGroup) view
                .findViewById(R.id.RadioGroupDelay);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();

                // The key is chosen once per change, and each case below writes its delay in
                // seconds under it.
                String incOut = incoming ? context.getString(R.string.incRecDelay) : context.getString(R.string.outRecDelay);

                // Example: with incoming false, tapping the fifteen button stores 15 under
                // outRecDelay. The row then reads the delay_description string, a space, 15, a
                // space and the seconds string.
                switch (checkedId) {

                    case R.id.radioButtonZero:

                        editor.putInt(
                                incOut,
                                0);
                        break;

                    case R.id.radioButtonOne:

                        editor.putInt(
                                incOut,
                                1);
                        break;

                    case R.id.radioButtonTwo:

                        editor.putInt(
                                incOut,
                                2);
                        break;

                    case R.id.radioButtonThree:

                        editor.putInt(
                                incOut,
                                3);
                        break;

                    case R.id.radioButtonFour:

                        editor.putInt(
                                incOut,
                                4);
                        break;

                    case R.id.radioButtonFive:

                        editor.putInt(
                                incOut,
                                5);
                        break;

                    case R.id.radioButtonTen:

                        editor.putInt(
                                incOut,
                                10);
                        break;

                    case R.id.radioButtonFifteen:

                        editor.putInt(
                                incOut,
                                15);
                        break;

                    case R.id.radioButtonTwenty:

                        editor.putInt(
                                incOut,
                                20);
                        break;

                }

                editor.apply();
                dialog.dismiss();

                // Read back after apply(), which has already updated the in-memory values. The
                // number is shown as it is stored, with no table of names, unlike the other
                // dialogs.
                int value = incoming ? prefs.getInt(
                        context.getString(R.string.incRecDelay), 0 ) : prefs.getInt(
                        context.getString(R.string.outRecDelay), 0);

                SettingsAdapter adapter = (SettingsAdapter) listView
                        .getAdapter();

                adapter.updateDetail(context.getString(R.string.delay_description) + " " + value + " "+ context.getString(R.string.seconds), position);

            }
        });

        dialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        dialog.show();

    }


    /**
     * A plain informational dialog. The OK listener is empty because a button set through
     * setButton closes the dialog by itself.
     */
    public static void showMessageDialog(final Context context, String title,
                                         String message) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setButton(Dialog.BUTTON_POSITIVE, context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });

        dialog.show();
    }

    /**
     * Language picker. The value under AppLangPref is the text of one of the language string
     * resources and defaults to SysDefault when absent. Picking a button stores that text, calls
     * RecordActions.setAppLocale with it, closes the dialog and relabels the row with a language
     * name.
     */
    public static void showLanguageDialog(final Context context, String title,
                                          final ListView listView, final int position) {

        AlertDialog dialog = new AlertDialog.Builder(context).create();

        dialog.setTitle(title);

        LayoutInflater li = ((Activity) context).getLayoutInflater();
        final View view = li.inflate(R.layout.language_layout,
                null);

        dialog.setView(view);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String value = prefs.getString(
                context.getString(R.string.AppLangPref), context.getString(R.string.SysDefault));


        // String.matches treats the resource string as a regular expression that must cover the
        // whole stored value; for values without regex metacharacters it acts as an exact
        // comparison. The first branch that matches wins, and a value that matches none leaves all
        // buttons unchecked.
        if (value.matches(context.getString(R.string.SysDefault))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonSys);
            button.setChecked(true);
        } else if (value.matches(context.getString(R.string.en))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonEn);
            button.setChecked(true);
        } else if (value.matches(context.getString(R.string.fr))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonFr);
            button.setChecked(true);
        } else if (value.matches(context.getString(R.string.es))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonEs);
            button.setChecked(true);
        } else if (value.matches(context.getString(R.string.de))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonDe);
            button.setChecked(true);
        } else if (value.matches(context.getString(R.string.hi))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonHi);
            button.setChecked(true);
        } else if (value.matches(context.getString(R.string.it))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonIt);
            button.setChecked(true);
        } else if (value.matches(context.getString(R.string.zh))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonZh);
            button.setChecked(true);
        } else if (value.matches(context.getString(R.string.ko))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonKo);
            button.setChecked(true);
        } else if (value.matches(context.getString(R.string.ja))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonJa);
            button.setChecked(true);
        } else if (value.matches(context.getString(R.string.ms))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonMs);
            button.setChecked(true);
        } else if (value.matches(context.getString(R.string.pt))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonPt);
            button.setChecked(true);
        } else if (value.matches(context.getString(R.string.ar))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonAr);
            button.setChecked(true);
        } else if (value.matches(context.getString(R.string.nl))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonNl);
            button.setChecked(true);
        } else if (value.matches(context.getString(R.string.ru))) {
            RadioButton button = (RadioButton) view.findViewById(R.id.radioButtonRu);
            button.setChecked(true);
        }

        RadioGroup group = (RadioGroup) view
                .findViewById(R.id.RadioGroupLang);
        // Attached after the preselection above, so setting the initial button does not save
        // anything or change the locale.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                // In every case, the string is stored and applied before setAppLocale is called
                // with the same resource text, so the preference already holds the new choice when
                // the locale changes.
                switch (checkedId) {

                    case R.id.radioButtonSys:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.SysDefault));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.SysDefault));
                        break;

                    case R.id.radioButtonEn:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.en));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.en));
                        break;

                    case R.id.radioButtonFr:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.fr));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.fr));
                        break;

                    case R.id.radioButtonEs:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.es));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.es));
                        break;

                    case R.id.radioButtonDe:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.de));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.de));
                        break;

                    case R.id.radioButtonHi:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.hi));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.hi));
                        break;

                    case R.id.radioButtonJa:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.ja));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.ja));
                        break;

                    case R.id.radioButtonNl:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.nl));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.nl));
                        break;

                    case R.id.radioButtonZh:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.zh));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.zh));
                        break;

                    case R.id.radioButtonKo:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.ko));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.ko));
                        break;

                    case R.id.radioButtonIt:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.it));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.it));
                        break;

                    case R.id.radioButtonAr:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.ar));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.ar));
                        break;

                    case R.id.radioButtonMs:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.ms));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.ms));
                        break;

                    case R.id.radioButtonPt:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.pt));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.pt));
                        break;

                    case R.id.radioButtonRu:

                        editor.putString(context.getString(R.string.AppLangPref), context.getString(R.string.ru));
                        editor.apply();
                        RecordActions.setAppLocale(context, context.getString(R.string.ru));
                        break;


                }
                // The dialog is dismissed after the locale call. The listView and position
                // captured by the listener are still usable for the relabel below.
                dialog.dismiss();

                SettingsAdapter adapter = (SettingsAdapter) listView
                        .getAdapter();

                // Read back from preferences and mapped through this if-chain to a display-name
                // resource, first match wins. A stored string with no branch leaves the row's
                // detail text as it was.
                String value = prefs.getString(
                        context.getString(R.string.AppLangPref), context.getString(R.string.SysDefault));

                if (value.matches(context.getString(R.string.SysDefault))) {
                    adapter.updateDetail(context.getString(R.string.systemLang), position);
                } else if (value.matches(context.getString(R.string.en))) {
                    adapter.updateDetail(context.getString(R.string.English), position);
                } else if (value.matches(context.getString(R.string.fr))) {
                    adapter.updateDetail(context.getString(R.string.French), position);
                } else if (value.matches(context.getString(R.string.es))) {
                    adapter.updateDetail(context.getString(R.string.Spanish), position);
                } else if (value.matches(context.getString(R.string.de))) {
                    adapter.updateDetail(context.getString(R.string.German), position);
                } else if (value.matches(context.getString(R.string.hi))) {
                    adapter.updateDetail(context.getString(R.string.Hindi), position);
                } else if (value.matches(context.getString(R.string.it))) {
                    adapter.updateDetail(context.getString(R.string.Italian), position);
                } else if (value.matches(context.getString(R.string.pt))) {
                    adapter.updateDetail(context.getString(R.string.Portuguese), position);
                } else if (value.matches(context.getString(R.string.zh))) {
                    adapter.updateDetail(context.getString(R.string.Chinese), position);
                } else if (value.matches(context.getString(R.string.ko))) {
                    adapter.updateDetail(context.getString(R.string.Korean), position);
                } else if (value.matches(context.getString(R.string.ms))) {
                    adapter.updateDetail(context.getString(R.string.Malay), position);
                } else if (value.matches(context.getString(R.string.ru))) {
                    adapter.updateDetail(context.getString(R.string.Russian), position);
                } else if (value.matches(context.getString(R.string.ar))) {
                    adapter.updateDetail(context.getString(R.string.Arabic), position);
                }

            }
        });

        dialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });

        dialog.show();
    }

    /**
     * Asks whether to open the system notification-listener settings. Yes starts that screen with
     * startActivityForResult and request code 2, which onActivityResult checks for. No just closes
     * the dialog. The context must be an Activity, or the cast in the Yes handler throws.
     */
    public static void showNotificationAccessDialog(final Context context, String title,
                                         String message) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setButton(Dialog.BUTTON_POSITIVE, context.getString(R.string.Yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ((Activity)context).startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 2);

                    }
                });

        dialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.No),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });

        dialog.show();
    }


    /**
     * Follows the same pattern for the recording file type, stored as 0 to 4 under fileExtention
     * and shown as its name string. A missing key reads as 0 and preselects the AMR button, and an
     * unknown number preselects nothing.
     */
    public static void showAudioFileTypeDialog(final Context context,
                                               String title, final ListView listView, final int position) {

        new DatabaseHelper(context);

        AlertDialog dialog = new AlertDialog.Builder(context).create();

        dialog.setTitle(title);

        LayoutInflater li = ((Activity) context).getLayoutInflater();
        final View view = li.inflate(R.layout.audio_file_type_layout,
                null);

        dialog.setView(view);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        int value = prefs.getInt(
                context.getString(R.string.fileExtention), 0);

        switch (value) {
            case 0:
                RadioButton amr = (RadioButton) view.findViewById(R.id.radioButtonAMR);
                amr.setChecked(true);
                break;

            case 1:
                RadioButton mp4 = (RadioButton) view.findViewById(R.id.radioButtonMP4);
                mp4.setChecked(true);
                break;

            case 2:
                RadioButton threeGp = (RadioButton) view.findViewById(R.id.radioButton3GP);
                threeGp.setChecked(true);
                break;

            case 3:
                RadioButton awb = (RadioButton) view.findViewById(R.id.radioButtonAWB);
                awb.setChecked(true);
                break;

            case 4:
                RadioButton wav = (RadioButton) view.findViewById(R.id.radioButtonWAV);
                wav.setChecked(true);
                break;

        }

        RadioGroup group = (RadioGroup) view
                .findViewById(R.id.RadioGroupAudioFile);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                // Example: tapping the WAV button stores 4, and the read-back below then picks
                // R.string.WAV for the row's detail text.
                switch (checkedId) {

                    case R.id.radioButtonAMR:

                        editor.putInt(
                                context.getString(R.string.fileExtention),
                                0);
                        break;

                    case R.id.radioButtonMP4:

                        editor.putInt(
                                context.getString(R.string.fileExtention),
                                1);
                        break;

                    case R.id.radioButton3GP:

                        editor.putInt(
                                context.getString(R.string.fileExtention),
                                2);
                        break;

                    case R.id.radioButtonAWB:

                        editor.putInt(
                                context.getString(R.string.fileExtention),
                                3);
                        break;

                    case R.id.radioButtonWAV:

                        editor.putInt(
                                context.getString(R.string.fileExtention),
                                4);
                        break;

                }

                editor.apply();
                dialog.dismiss();

                int value = prefs.getInt(
                        context.getString(R.string.fileExtention), 0);

                SettingsAdapter adapter = (SettingsAdapter) listView
                        .getAdapter();
                switch (value) {
                    case 0:
                        adapter.updateDetail(context.getString(R.string.AMR), position);
                        break;

                    case 1:
                        adapter.updateDetail(context.getString(R.string.MP4), position);
                        break;

                    case 2:
                        adapter.updateDetail(context.getString(R.string.THREEGP), position);
                        break;

                    case 3:
                        adapter.updateDetail(context.getString(R.string.AWB), position);
                        break;

                    case 4:
                        adapter.updateDetail(context.getString(R.string.WAV), position);
                        break;

                }

            }
        });

        dialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        dialog.show();

    }

    /**
     * Request code 2 is the code showNotificationAccessDialog uses for the notification-listener
     * settings screen. The preference changes only if access is granted by the time the user
     * returns; coming back without granting it leaves everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 2){
            if(RecordActions.isNotificationListenerEnabled(this)){

                prefs = PreferenceManager
                        .getDefaultSharedPreferences(SettingsActivity.this);

                SharedPreferences.Editor editor = prefs.edit();
                // Row 19's switch shows this preference, so the preference is flipped and the list
                // redrawn; a switch found in the activity would be the first row's.
                editor.putBoolean(
                        SettingsActivity.this.getString(R.string.WhatsAppRecordingOnOff),
                        !prefs.getBoolean(SettingsActivity.this.getString(R.string.WhatsAppRecordingOnOff), false));
                editor.apply();

                settingsAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The content view must be set before the banner container and the list are looked up by id.
     * The adapter must be attached before refreshList and the click listener use the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Loads a banner into the container with id act_set_id, using this screen's ad unit
        // string.
        adManager = new AdManager(this);
        adManager.loadBannerAtBottom(this,
                R.id.act_set_id, R.string.ad_unit_id_Settings);

        settingsList = (ListView) findViewById(R.id.listViewSettings);
        settingsHelper = new DatabaseHelper(this);
        // The result of buildMainSettings is cast to ArrayList, so that method must return an
        // ArrayList of Setting objects or this line throws ClassCastException.
        settingsAdapter = new SettingsAdapter(this,
                R.layout.settings_layout,
                (ArrayList<Setting>) SettingsBuilder.buildMainSettings(this));
        settingsList.setAdapter(settingsAdapter);

        refreshList(this, settingsList, settingsHelper);

        // Rows are told apart by Setting.getId() rather than by position, so reordering rows in
        // SettingsBuilder does not change what a tap does. position is passed on only so that
        // dialogs can relabel the same row. Each tapped setting matches at most one of the id
        // checks below.
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {

                Setting setting = (Setting) parent
                        .getItemAtPosition(position);

                // Row 1 is the login lock. Turning it on goes through the password dialog, which
                // checks the switch only after a successful save. Turning it off clears the switch
                // and the isLoginEnabled flag at once, but leaves the stored password value in
                // place.
                if (setting.getId() == 1) {

                    // The switch is looked up inside the tapped row's own view, so the branch
                    // toggles that row's switch and no other.
                    SwitchCompat compat = (SwitchCompat) view.findViewById(R.id.checkBoxSettings);

                    prefs = PreferenceManager
                            .getDefaultSharedPreferences(SettingsActivity.this);


                    if (!compat.isChecked()) {

                        showPasswordDialog(SettingsActivity.this,
                                SettingsActivity.this.getString(R.string.Set_Password), compat);

                    } else {
                        compat.setChecked(false);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(SettingsActivity.this.getString(R.string.isLoginEnabled), false);
                        editor.apply();
                    }
                }

                // Rows 2, 11, 12, 13, 15 and 20 use the plain toggle pattern: the preference gets
                // the negation of the switch's current state, then the switch flips, so both end
                // up agreeing. Example: a checked switch stores false and becomes unchecked.
                if (setting.getId() == 2) {

                    SwitchCompat compat = (SwitchCompat) view.findViewById(R.id.checkBoxSettings);

                    prefs = PreferenceManager
                            .getDefaultSharedPreferences(SettingsActivity.this);


                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(
                            SettingsActivity.this.getString(R.string.isAlertNotificationOn),
                            !compat.isChecked());
                    editor.apply();

                    compat.setChecked(!compat.isChecked());

                }

                // Rows 3, 4 and 10 open the radio dialogs. They pass the list and the tapped
                // position so the chosen value can be written back into this row.
                if (setting.getId() == 3) {
                    showAudioSourceDialog(SettingsActivity.this,
                            SettingsActivity.this.getString(R.string.Choose_Audio_Source), settingsList, position);
                }


                if (setting.getId() == 4) {
                    showAudioFileTypeDialog(SettingsActivity.this,
                            SettingsActivity.this.getString(R.string.Choose_File_Type), settingsList, position);
                }

                if (setting.getId() == 10) {
                    showLanguageDialog(SettingsActivity.this,
                            SettingsActivity.this.getString(R.string.chooseAppLang), settingsList, position);
                }

                if (setting.getId() == 11) {

                    SwitchCompat compat = (SwitchCompat) view.findViewById(R.id.checkBoxSettings);

                    prefs = PreferenceManager
                            .getDefaultSharedPreferences(SettingsActivity.this);


                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(
                            SettingsActivity.this.getString(R.string.notifyCallNotRecording),
                            !compat.isChecked());
                    editor.apply();

                    compat.setChecked(!compat.isChecked());

                }

                if (setting.getId() == 12) {

                    SwitchCompat compat = (SwitchCompat) view.findViewById(R.id.checkBoxSettings);

                    prefs = PreferenceManager
                            .getDefaultSharedPreferences(SettingsActivity.this);


                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(
                            SettingsActivity.this.getString(R.string.isUseExternalPlayer),
                            !compat.isChecked());
                    editor.apply();

                    compat.setChecked(!compat.isChecked());

                }

                if (setting.getId() == 13) {

                    SwitchCompat compat = (SwitchCompat) view.findViewById(R.id.checkBoxSettings);

                    prefs = PreferenceManager
                            .getDefaultSharedPreferences(SettingsActivity.this);


                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(
                            SettingsActivity.this.getString(R.string.notificationWithSound),
                            !compat.isChecked());
                    editor.apply();

                    compat.setChecked(!compat.isChecked());

                }

                if (setting.getId() == 15) {

                    SwitchCompat compat = (SwitchCompat) view.findViewById(R.id.checkBoxSettings);

                    prefs = PreferenceManager
                            .getDefaultSharedPreferences(SettingsActivity.this);


                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(
                            SettingsActivity.this.getString(R.string.EnableRecordedFileName),
                            !compat.isChecked());
                    editor.apply();

                    compat.setChecked(!compat.isChecked());

                }

                // Row 16 hands folder choice to RecordActions.showFolderPicker. This branch itself
                // writes no preference.
                if (setting.getId() == 16) {
                    RecordActions.showFolderPicker(SettingsActivity.this, SettingsActivity.this.getString(R.string.Choose_Folder));
                }


                // Rows 17 and 18 share showRecDelayDialog. The last argument selects the incoming
                // or the outgoing delay key.
                if (setting.getId() == 17) {
                    showRecDelayDialog(SettingsActivity.this,
                            SettingsActivity.this.getString(R.string.incRecordingDelay), settingsList, position, true);
                }

                if (setting.getId() == 18) {
                    showRecDelayDialog(SettingsActivity.this,
                            SettingsActivity.this.getString(R.string.outRecordingDelay), settingsList, position, false);
                }

                // The else below keeps id 7 out of the 5-to-9 range. Id 7 calls
                // AlertHelper.startAddContact with the value 2, while ids 5, 6, 8 and 9 show the
                // upgrade dialog.
                if (setting.getId() == 7) {

                        AlertHelper.startAddContact(SettingsActivity.this, 2);
                }

                // the other settings from 5 to 9 only show the upgrade alert
                else if(setting.getId() >= 5 && setting.getId() <= 9){

                    RecordActions.showUpgradeDialog(SettingsActivity.this, SettingsActivity.this.getString(R.string.upgrade), SettingsActivity.this.getString(R.string.upgradeAlert));

                }

                // Ids 38 and 39 show the same upgrade dialog as ids 5, 6, 8 and 9.
                if(setting.getId() == 39 || setting.getId() == 38){

                    RecordActions.showUpgradeDialog(SettingsActivity.this, SettingsActivity.this.getString(R.string.upgrade), SettingsActivity.this.getString(R.string.upgradeAlert));

                }

                // Row 19 requires an API level above JELLY_BEAN_MR2, that is 19 or later, and
                // older versions only get an explanatory message. Without notification-listener
                // access, the tap only opens the access dialog and leaves the switch and the
                // preference untouched. The flip then happens in onActivityResult if access comes
                // back granted. With access, the row toggles like the other switches.
                if (setting.getId() == 19) {

                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){

                        if(!RecordActions.isNotificationListenerEnabled(SettingsActivity.this)){
                            showNotificationAccessDialog(SettingsActivity.this, "WhatsApp Calls Recording", "Notification service needs to enabled for WhatsApp call recording. Do you want to continue?" );
                        }else {

                            SwitchCompat compat = (SwitchCompat) view.findViewById(R.id.checkBoxSettings);

                            prefs = PreferenceManager
                                    .getDefaultSharedPreferences(SettingsActivity.this);


                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(
                                    SettingsActivity.this.getString(R.string.WhatsAppRecordingOnOff),
                                    !compat.isChecked());
                            editor.apply();

                            compat.setChecked(!compat.isChecked());
                        }
                    }else {

                        showMessageDialog(SettingsActivity.this, "WhatsApp Calls Recording", "App is not supporting WhatsApp Calls Recording for Android Version lower than 4.4");

                    }

                }

                if (setting.getId() == 20) {

                    SwitchCompat compat = (SwitchCompat) view.findViewById(R.id.checkBoxSettings);

                    prefs = PreferenceManager
                            .getDefaultSharedPreferences(SettingsActivity.this);


                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(
                            SettingsActivity.this.getString(R.string.IncreaseVolumePref),
                            !compat.isChecked());
                    editor.apply();

                    compat.setChecked(compat.isChecked() ? false : true);

                }
            }
        });

        // Runs on each creation. While notification-listener access is missing, the row-19
        // preference is forced to false, so the flag is off whenever the activity starts without
        // that access.
        if(!RecordActions.isNotificationListenerEnabled(SettingsActivity.this)){

            // Searched from the activity's root view rather than a row. List rows are normally
            // created during layout, after onCreate, so this lookup can return null, which the
            // guard below handles.
            SwitchCompat compat = (SwitchCompat) findViewById(R.id.checkBoxSettings);

            prefs = PreferenceManager
                    .getDefaultSharedPreferences(SettingsActivity.this);


            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(
                    SettingsActivity.this.getString(R.string.WhatsAppRecordingOnOff),
                    false);
            editor.apply();

            if(compat != null) {
                compat.setChecked(false);
            }
        }


    }

    /**
     * The ad is destroyed before the activity's own teardown runs.
     */
    @Override
    protected void onDestroy() {
        adManager.destroy();
        super.onDestroy();
    }

    /**
     * The ad is paused before super.onPause(), and onResume resumes it only after
     * super.onResume(), so the ad is stopped while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        adManager.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.resume();
        // Calls refreshList again with the same list and helper passed from onCreate, so it runs
        // both at creation and on every return to this screen.
        refreshList(this, settingsList, settingsHelper);
    }
}
