/*
 * Robolectric tests drive the alert features through the real screens, services and receivers and
 * check the effects in shared preferences, the app database, scheduled alarms and posted
 * notifications. setUp starts AppHost before each test, so the slot API server runs and the bound
 * services hand out binders. savePins writes pins straight to the database, and check runs one
 * SlotNotifierTask for a given age and returns the slot notice it posted.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Looks up the fetch PendingIntent with the request code and service that FetchScheduler uses;
     * FLAG_NO_CREATE makes the lookup return null rather than create one. The scheduled-alarm list
     * is checked as well, because cancelling the alarm leaves the PendingIntent in place.
     */
    private boolean fetchAlarmSet() {
        PendingIntent pi = PendingIntent.getService(app, 801, new Intent(app, DataFetchService.class), PendingIntent.FLAG_NO_CREATE);
        return pi != null && shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()
                .stream().anyMatch(a -> pi.equals(a.operation));
    }

    private Notification posted(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    private void savePins(String... pins) {
        DatabaseHelper db = new DatabaseHelper(app);
        for (String pin : pins) {
            Contact c = new Contact();
            c.setId(db.getLastRecordContactId() + 1);
            c.setName(pin);
            db.addRecordContact(c);
        }
    }

    /**
     * Clears every notification first so a notice returned here comes from this run, stores the
     * age before the task reads it, and waits for the task to finish; returns null when the run
     * posted no slot notice.
     */
    private Notification check(int age) throws InterruptedException {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        prefs.edit().putInt(app.getString(R.string.age), age).apply();
        AsyncTask<Void, Void, Void> task = new SlotNotifierTask(app, null).execute();
        AppHost.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return posted(101);
    }

    @Test
    public void alertPinsAreAddedListedAndDeletedWithTheAlertAge() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_stock_notifyme));
        Intent fromDrawer = shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.fab).performClick();
        Intent fromFab = shadowOf(main).getNextStartedActivity();
        // The drawer item's intent is only checked for ActivityType 2 and the button's for its
        // target screen; both are reused below to open the pin screen.
        assertEquals(2, fromDrawer.getIntExtra(main.getString(R.string.ActivityType), 0));
        assertEquals(AddContactActivity.class.getName(), fromFab.getComponent().getClassName());

        AddContactActivity screen = Robolectric.buildActivity(AddContactActivity.class, fromFab).setup().get();
        ListView list = screen.findViewById(R.id.listViewAddContact);
        for (String pin : new String[]{"110010", "220001"}) {
            ((EditText) screen.findViewById(R.id.edit10)).setText(pin);
            screen.findViewById(R.id.button2).performClick();
        }
        assertEquals(2, list.getAdapter().getCount());
        // The newest pin is listed first: 220001 was added second and sits at position 0.
        assertEquals("220001", ((Contact) list.getAdapter().getItem(0)).getName());

        // Clicking row 0 and confirming deletes 220001; the looper must run before counting, or
        // the list still shows two rows.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("110010", ((Contact) list.getAdapter().getItem(0)).getName());

        ((EditText) screen.findViewById(R.id.editAgeSub)).setText("45");
        // Typing the age saves it to preferences with no button press, and a fresh screen opened
        // from the drawer intent shows it again.
        assertEquals(45, prefs.getInt(app.getString(R.string.age), 0));
        AddContactActivity again = Robolectric.buildActivity(AddContactActivity.class, fromDrawer).setup().get();
        assertEquals("45", ((EditText) again.findViewById(R.id.editAgeSub)).getText().toString());
    }

    @Test
    public void alertSwitchStartsFetchingAndSetsTheAlarmAndOffStopsBoth() {
        // Alerts are turned off before the screen is built, so the switch starts unchecked and no
        // fetch alarm exists yet.
        prefs.edit().putBoolean(app.getString(R.string.automaticAlert), false).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        CompoundButton toggle = nav.getHeaderView(0).findViewById(R.id.switch1);
        assertFalse(toggle.isChecked());
        assertFalse(fetchAlarmSet());
        shadowOf(app).clearStartedServices();

        toggle.performClick();
        assertTrue(prefs.getBoolean(app.getString(R.string.automaticAlert), false));
        // Turning on starts DataFetchService before NotifyService, sets the fetch alarm and posts
        // the ongoing notice with id 1.
        assertEquals(DataFetchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(fetchAlarmSet());
        assertTrue((posted(1).flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Turning off must undo all three: the alarm is gone, DataFetchService is stopped and
        // notice 1 is removed.
        toggle.performClick();
        assertFalse(prefs.getBoolean(app.getString(R.string.automaticAlert), true));
        assertFalse(fetchAlarmSet());
        assertEquals(DataFetchService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(posted(1));
    }

    @Test
    public void fetchServiceRunPostsTheSlotNotificationForASavedPin() throws Exception {
        savePins("110010");
        // Starting the service must first put it in the foreground with the ongoing notice; its
        // slot check then posts notice 101 naming the saved pin.
        ServiceController<DataFetchService> controller = Robolectric.buildService(DataFetchService.class).create().startCommand(0, 1);
        assertTrue((shadowOf(controller.get()).getLastForegroundNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        AppHost.await(() -> posted(101) != null);
        assertEquals(app.getString(R.string.notiMsg, "110010"),
                posted(101).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        NotifyService notify = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1).get();
        assertTrue((shadowOf(notify).getLastForegroundNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void bootAndUpdateRestartFetchingAndItsAlarmUnlessAlertsAreOff() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Boot and package update must each start the fetch service and set its alarm.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            app.sendBroadcast(new Intent(action));
            ShadowLooper.idleMainLooper();
            assertEquals(action, DataFetchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            assertTrue(action, fetchAlarmSet());
            // Clearing the started services and cancelling the alarm here makes the next pass
            // prove its own start and alarm, not the first pass's.
            shadowOf(app).clearStartedServices();
            alarms.cancel(PendingIntent.getService(app, 801, new Intent(app, DataFetchService.class), PendingIntent.FLAG_NO_CREATE));
        }
        prefs.edit().putBoolean(app.getString(R.string.automaticAlert), false).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(fetchAlarmSet());
    }

    @Test
    public void firstRunSchedulesTheNextFetchThroughTheRecordService() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the first-run flag is cleared; the alarm is not set at that point, only
        // after ten seconds of main-looper time pass, so the scheduling runs from a delayed
        // main-looper post.
        AppHost.await(() -> !prefs.getBoolean(app.getString(R.string.first), true));
        assertFalse(fetchAlarmSet());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(fetchAlarmSet());
    }

    @Test
    public void firstRunCheckSetsNoFetchAlarmOnceAlertsAreTurnedOff() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.await(() -> !prefs.getBoolean(app.getString(R.string.first), true));
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Alerts are switched off before the delayed scheduling runs;
        // CompRecordService.scheduleRecord reads the preference when called, so no alarm is set.
        nav.getHeaderView(0).findViewById(R.id.switch1).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(fetchAlarmSet());
    }

    @Test
    public void slotCheckPostsOnlyForFreeCapacityAtTheUsersAgeAndJoinsPinsOnce() throws Exception {
        savePins("110002");
        // Pin 110002 posts nothing even at age 0, and is deleted so it cannot join the later
        // messages.
        assertNull(check(0));
        new DatabaseHelper(app).deleteRecordContact(new DatabaseHelper(app).getRecordContact("110002"));
        savePins("110010");
        // The same pin 110010 posts nothing at age 30 but posts at 45, so the user's age decides.
        assertNull(check(30));
        assertNotNull(check(45));

        // With 110001 and 110010 saved, the message names each pin once, 110001 first although it
        // was saved later.
        savePins("110001");
        assertEquals(app.getString(R.string.notiMsg, "110001, 110010"),
                check(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void slotCheckSkipsAPinTheServerRefusesAndStillNotifiesTheOthers() throws Exception {
        // The ten-digit pin is the one the server refuses; the message still names 110010 alone.
        savePins("110010", "1100100000");
        assertEquals(app.getString(R.string.notiMsg, "110010"),
                check(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void dayCounterResetsOnlyAfterAnEarlierDay() {
        String counter = app.getString(R.string.notificationcounteachday);
        String lastFired = app.getString(R.string.lastFired);
        long now = System.currentTimeMillis();
        prefs.edit().putBoolean(app.getString(R.string.first), false).putInt(counter, 5)
                .putLong(lastFired, now - TimeUnit.DAYS.toMillis(1)).apply();
        // The constructor alone applies the day rule, with no execute: a last-fired time one day
        // back resets the counter from 5 to 0, while one equal to now leaves 5.
        new SlotNotifierTask(app, null);
        assertEquals(0, prefs.getInt(counter, -1));
        prefs.edit().putInt(counter, 5).putLong(lastFired, now).apply();
        new SlotNotifierTask(app, null);
        assertEquals(5, prefs.getInt(counter, -1));
    }
}
