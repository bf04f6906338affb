/*
 * Robolectric tests of CloudSettingsActivity, which signs in to a cloud service and uploads the
 * files of stored records. Each test inserts records with store and opens the screen with a
 * cloud-type extra of 1 or 2. It then clicks rows of the settings list and the upload menu item,
 * and checks the toasts, each record's uploadedTo value and the copied file under the app's files
 * directory. Results are read only after AppHost.idle or AppHost.await, because the upload's work
 * is not finished when the click returns. An upload without the first-row login click only shows
 * notLoggedIn.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.dropbox.client2.android.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Records written through this helper are the ones the activity reads when it uploads.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);

    /** A stored record whose attachment file holds the given text; "" leaves the file missing. */
    private File store(int id, String name, String text) throws Exception {
        // The attachment goes in the app's files directory, and its path is stored in
        // AttachmentPath so the upload can read it back.
        File file = new File(app.getFilesDir(), name);
        if (!text.isEmpty()) {
            Files.write(file.toPath(), text.getBytes());
        }
        ContentValues v = new ContentValues();
        v.put("CompanyRecordInbox_ID", id);
        v.put("Scrip_CD", "Eastbrook General Hospital");
        v.put("AttachmentPath", file.getPath());
        v.put("isSaved", 0);
        v.put("SegmentType", 45);
        v.put("remarks", "first dose");
        v.put("MoreInfo", "");
        db.getWritableDatabase().insert("CompanyRecordInbox", null, v);
        return file;
    }

    private ActivityController<CloudSettingsActivity> open(int cloudType) {
        // The cloud type travels as an int extra under the R.string.id key. In these tests 2 goes
        // with the drive directory and uploadedTo 2, and 1 goes with Dropbox's AuthActivity and
        // uploadedTo 1.
        Intent intent = new Intent(app, CloudSettingsActivity.class).putExtra(app.getString(R.string.id), cloudType);
        // setup runs create, start and resume, so the settings list is filled when this returns.
        return Robolectric.buildActivity(CloudSettingsActivity.class, intent).setup();
    }

    private void clickRow(CloudSettingsActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listViewCloudSettings);
        shadowOf(list).performItemClick(position);
        // Idling lets the work posted by the click finish before the test reads the list again.
        AppHost.idle();
    }

    private int rowId(CloudSettingsActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listViewCloudSettings);
        // Rows are Setting items, and a row's id changes after a click; the tests read that id to
        // see the row's new state.
        return ((Setting) list.getItemAtPosition(position)).getId();
    }

    /** The upload menu item, then Yes on the mobile data warning that the default network raises. */
    private void uploadConfirmed(CloudSettingsActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.CloudUpload);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.MobileWarningMSG), shadowOf(warning).getMessage());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void awaitToast(int text) throws InterruptedException {
        // Recorded toasts are cleared first, so a toast left from an earlier step cannot end the
        // wait; only one shown after this call counts.
        ShadowToast.reset();
        AppHost.await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void driveLoginAndUploadStoreTheRecordFileInDrive() throws Exception {
        File file = store(7, "rec7.3gp", "drive bytes");
        CloudSettingsActivity activity = open(2).get();
        // With cloud type 2, one click on the first row is enough to turn its id to 34; no other
        // sign-in step runs.
        clickRow(activity, 0);
        assertEquals(34, rowId(activity, 0));

        uploadConfirmed(activity);
        awaitToast(R.string.File_Successfully_uploaded);
        // Record 7 gets the cloud type 2 as uploadedTo, and its copy keeps the file name under a
        // drive folder, for example rec7.3gp becomes drive/rec7.3gp.
        assertEquals(2, db.getCompanyRecord(7).getUploadedTo());
        assertArrayEquals("drive bytes".getBytes(), Files.readAllBytes(new File(app.getFilesDir(), "drive/" + file.getName()).toPath()));
    }

    @Test
    public void dropboxSignInThroughAuthActivityAndUploadStoreTheRecordFile() throws Exception {
        File file = store(8, "rec8.3gp", "dropbox bytes");
        ActivityController<CloudSettingsActivity> controller = open(1);
        CloudSettingsActivity activity = controller.get();
        clickRow(activity, 0);
        // With cloud type 1 the same click starts the Dropbox SDK's AuthActivity instead of
        // changing the row at once.
        Intent auth = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        // Pausing before AuthActivity runs and resuming after it gives the settings screen the
        // pause and resume of a real round trip; the first row reads 32 only after the resume.
        controller.pause();
        Robolectric.buildActivity(AuthActivity.class, auth).setup();
        controller.resume();
        assertEquals(32, rowId(activity, 0));

        uploadConfirmed(activity);
        awaitToast(R.string.File_Successfully_uploaded);
        assertEquals(1, db.getCompanyRecord(8).getUploadedTo());
        assertArrayEquals("dropbox bytes".getBytes(), Files.readAllBytes(new File(app.getFilesDir(), "dropbox/" + file.getName()).toPath()));
        // The record's district name is set to the uploaded path, a slash plus the file name, for
        // example /rec8.3gp.
        assertEquals("/" + file.getName(), db.getCompanyRecord(8).getDistrictName());
    }

    @Test
    public void settingRowsStoreTheirChoiceAndTheUploadMenuNeedsLoginNetworkAndTheWarningSwitch() throws Exception {
        store(9, "rec9.3gp", "nine");
        CloudSettingsActivity activity = open(2).get();
        // Before any login click the upload menu stops at the notLoggedIn toast.
        shadowOf(activity).clickMenuItem(R.id.CloudUpload);
        assertEquals(app.getString(R.string.notLoggedIn), ShadowToast.getTextOfLatestToast());

        // Row 2 opens the sync-choice dialog. Picking the mobile-only button stores 1 under
        // WhenToSync, closes the dialog and rewrites that row's detail text.
        clickRow(activity, 2);
        AlertDialog sync = ShadowAlertDialog.getLatestAlertDialog();
        sync.findViewById(R.id.radioButtonMobileOnly).performClick();
        SharedPreferences upload = app.getSharedPreferences(app.getString(R.string.CloudUploadSetting), 0);
        assertEquals(1, upload.getInt(app.getString(R.string.WhenToSync), 0));
        assertFalse(sync.isShowing());
        ListView list = activity.findViewById(R.id.listViewCloudSettings);
        assertEquals(app.getString(R.string.MobileOnly), ((Setting) list.getItemAtPosition(2)).getDetail());

        // Row 1 turns the mobile data warning off; the true fallback in the read makes a missing
        // key fail the check.
        clickRow(activity, 1);
        assertFalse(upload.getBoolean(app.getString(R.string.enableMobileDataWarn), true));
        clickRow(activity, 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept here so it can be put back after the offline check.
        android.net.NetworkInfo mobile = cm.getActiveNetworkInfo();
        // With no active network the upload stops at the NoInternet toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.CloudUpload);
        assertEquals(app.getString(R.string.NoInternet), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(mobile);
        // Clearing recorded dialogs means a null latest dialog shows this click raised none, since
        // the warning is off. The upload then runs at once, and record 9 ends with uploadedTo 2.
        ShadowAlertDialog.reset();
        shadowOf(activity).clickMenuItem(R.id.CloudUpload);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppHost.await(() -> db.getCompanyRecord(9).getUploadedTo() == 2);
    }

    @Test
    public void uploadSkipsMissingFilesAndNeverRepeatsAnUploadedRecord() throws Exception {
        // Record 10 points at a file that was never written.
        store(10, "missing.3gp", "");
        store(11, "rec11.3gp", "eleven");
        CloudSettingsActivity activity = open(2).get();
        clickRow(activity, 0);
        uploadConfirmed(activity);
        awaitToast(R.string.File_Successfully_uploaded);
        assertEquals(2, db.getCompanyRecord(11).getUploadedTo());
        // The record with the missing file keeps uploadedTo 0, while record 11 gets 2.
        assertEquals(0, db.getCompanyRecord(10).getUploadedTo());

        // A second confirmed upload has nothing to send, because record 11 is already marked and
        // record 10 still has no file, so the screen reports No_file.
        uploadConfirmed(activity);
        awaitToast(R.string.No_file);

        // A second click on the first row sets its id to 33 and leaves the isCloudLoggedIn flag in
        // CloudPref false.
        clickRow(activity, 0);
        assertEquals(33, rowId(activity, 0));
        assertFalse(app.getSharedPreferences(app.getString(R.string.CloudPref), 0)
                .getBoolean(app.getString(R.string.isCloudLoggedIn), false));
    }
}
