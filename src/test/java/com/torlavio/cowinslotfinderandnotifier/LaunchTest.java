/*
 * Tests the app's start path. The launcher activity, LoginActivity, either forwards at once to
 * MainActivity or SaveActivity, or, with the lock preference on, waits for the stored password.
 * lock writes the lock flag and password to the default shared preferences before the launch,
 * because the activity reads them during setup.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private Activity launch(int saveAct) throws Exception {
        // The package manager's launch intent is used, so the test starts whatever activity the
        // manifest names as the launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A saveAct of 0 leaves the widget extra out.
        if (saveAct != 0) {
            intent.putExtra(app.getString(R.string.saveActWidget), saveAct);
        }
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null means the activity started nothing.
        return next == null ? null : next.getComponent().getClassName();
    }

    private void lock(String password) {
        // commit writes synchronously, so the values are in place before the next launch.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.isLoginEnabled), true)
                .putString(app.getString(R.string.key), password).commit();
    }

    @Test
    public void launcherWithLockOffOpensMainOrSaveActivity() throws Exception {
        Activity login = launch(0);
        assertTrue(login instanceof LoginActivity);
        assertEquals(MainActivity.class.getName(), next(login));
        // With the lock off, LoginActivity finishes itself after starting MainActivity; a saveAct
        // extra of 1 sends it to SaveActivity instead.
        assertTrue(login.isFinishing());
        assertEquals(SaveActivity.class.getName(), next(launch(1)));
    }

    @Test
    public void launcherWithLockOnAsksAndTheRightPasswordOpensMain() throws Exception {
        lock("s3cret");
        Activity login = launch(0);
        // With the lock on, nothing starts and the screen stays open until a password is given.
        assertNull(next(login));
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.password)).setText("s3cret");
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void emptyOrWrongPasswordSetsItsErrorAndOpensNothing() throws Exception {
        lock("s3cret");
        Activity login = launch(0);
        EditText password = login.findViewById(R.id.password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Submitting an empty password sets error_invalid_password on the field.
        assertEquals(app.getString(R.string.error_invalid_password), String.valueOf(password.getError()));
        password.setText("S3cret");
        // Submitting through the IME_NULL editor action runs the same check as the button.
        // "S3cret" differs from the stored "s3cret" only in case and still gets
        // error_incorrect_password.
        password.onEditorAction(EditorInfo.IME_NULL);
        assertEquals(app.getString(R.string.error_incorrect_password), String.valueOf(password.getError()));
        assertNull(next(login));
    }

    @Test
    public void mainActivityTurnsOffALockWithNoStoredPassword() {
        AppHost.start();
        // The lock is on with an empty stored password, and MainActivity's setup clears the flag;
        // the true fallback makes a missing key fail the check.
        lock("");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(app.getString(R.string.isLoginEnabled), true));
    }
}
