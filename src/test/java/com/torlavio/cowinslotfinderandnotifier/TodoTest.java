/*
 * Robolectric tests for the to-do list and its reminders. AddTodoActivity saves a to-do in
 * DatabaseHelper and, with the reminder on, sets an alarm that starts NotifyService with the
 * to-do's id. The service posts a notification with Snooze and Dismiss actions, and these either
 * reschedule the alarm or remove the notice. Tests find an alarm by rebuilding the PendingIntent
 * the app uses and comparing it with the scheduled ones. The alarm time is the due time minus the
 * offset in minutes: 09:30 with an offset of 10 gives 09:20.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TodoTest {
    private Application app;
    /**
     * Shadow of the system AlarmManager, used to list and fire the alarms the app schedules.
     */
    private ShadowAlarmManager alarms;
    /**
     * Notification manager whose shadow holds the notices, keyed by to-do id.
     */
    private NotificationManager notices;

    @Before
    public void setUp() {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds the form from the given intent, or from a plain one for a new to-do, and fills in its
     * fields. It does not save.
     */
    private AddTodoActivity form(Intent intent, String title, String text, boolean remind, String minutes) {
        AddTodoActivity add = Robolectric.buildActivity(AddTodoActivity.class,
                intent != null ? intent : new Intent(app, AddTodoActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.editTextSub)).setText(title);
        ((EditText) add.findViewById(R.id.editTextDes)).setText(text);
        ((android.widget.CheckBox) add.findViewById(R.id.checkbox)).setChecked(remind);
        ((EditText) add.findViewById(R.id.editTextMinutes)).setText(minutes);
        return add;
    }

    private static void save(AddTodoActivity add) {
        // Saving goes through the action_todosave menu item, and idling lets its posted work
        // finish.
        shadowOf(add).clickMenuItem(R.id.action_todosave);
        AppHost.idle();
    }

    /** The to-do's reminder alarm, by the intent RecordActions.showCancelTaskDialog builds. */
    private ShadowAlarmManager.ScheduledAlarm alarmOf(int id) {
        Intent intent = new Intent(app, NotifyService.class);
        intent.putExtra(app.getString(R.string.INTENT_NOTIFY), true);
        intent.putExtra(app.getString(R.string.todolistID), id);
        // FLAG_NO_CREATE returns null when no such PendingIntent exists. Matching ignores extras,
        // so the to-do id used as the request code is what tells to-dos apart.
        PendingIntent pending = PendingIntent.getService(app, id, intent, PendingIntent.FLAG_NO_CREATE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // A null pending intent means no alarm, so null is returned.
            if (pending != null && pending.equals(alarm.operation)) {
                return alarm;
            }
        }
        return null;
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        // Calendar months count from zero, and the time is local.
        return new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis();
    }

    private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm, int id) {
        // Clears earlier starts so that the next service popped is the one this alarm started.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
        // The shadow only records startService, so the service is built here and started with the
        // same intent. The notice is then read by the to-do id.
        Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);
        return shadowOf(notices).getNotification(id);
    }

    @Test
    public void newTodoWithReminderSetsItsAlarmAndTheFiredAlarmPostsTheReminder() throws Exception {
        AddTodoActivity add = form(null, "Second dose", "Bring the ID card", true, "10");
        add.findViewById(R.id.buttonDate).performClick();
        AppHost.idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Due 14 March 2030 at 09:30 with an offset of 10, so the alarm must trigger at 09:20.
        date.updateDate(2030, Calendar.MARCH, 14);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        add.findViewById(R.id.buttonTime).performClick();
        AppHost.idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        save(add);

        assertTrue(add.isFinishing());
        // Only one to-do exists at this point.
        TodoItem todo = new DatabaseHelper(app).getAllTodos().get(0);
        assertEquals("Second dose", todo.getTitle());
        ShadowAlarmManager.ScheduledAlarm alarm = alarmOf(todo.getId());
        assertEquals(at(2030, Calendar.MARCH, 14, 9, 20), alarm.triggerAtTime);

        Notification notice = fire(alarm, todo.getId());
        assertEquals(app.getString(R.string.Your_Task) + ": Second dose", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Snooze", notice.actions[0].title.toString());
        assertEquals("Dismiss", notice.actions[1].title.toString());

        // Snooze is sent with overlay drawing allowed. The snooze options are then read from the
        // latest alert dialog.
        ShadowSettings.setCanDrawOverlays(true);
        long before = System.currentTimeMillis();
        notice.actions[0].actionIntent.send();
        AppHost.idle();
        choose(options(), app.getString(R.string.snoozefor10min));
        assertNull(shadowOf(notices).getNotification(todo.getId()));
        long snoozed = alarmOf(todo.getId()).triggerAtTime;
        // 600000 ms is 10 minutes. The new trigger must fall between the time before the tap plus
        // 10 minutes and now plus 10 minutes.
        assertTrue(snoozed >= before + 600000 && snoozed <= System.currentTimeMillis() + 600000);

        notice = fire(alarmOf(todo.getId()), todo.getId());
        // Dismiss on the re-fired notice removes it.
        notice.actions[1].actionIntent.send();
        AppHost.idle();
        assertNull(shadowOf(notices).getNotification(todo.getId()));
    }

    /**
     * Depth-first search that returns the first view of the given type, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView options() {
        // The option list shown in the latest alert dialog.
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listOptions);
    }

    private static void choose(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows are to-dos in the main list or MenuItem2 entries in option dialogs. The first
            // row whose title matches is clicked, and an AssertionError is thrown if none matches.
            String shown = item instanceof TodoItem ? ((TodoItem) item).getTitle() : ((MenuItem2) item).getTitle();
            if (shown.equals(title)) {
                shadowOf(list).performItemClick(i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void todoListSearchesAndItsStatusDialogsCancelATaskWithItsAlarm() {
        save(form(null, "Second dose", "Bring the ID card", true, "10"));
        save(form(null, "Buy masks", "N95", false, ""));
        int dose = new DatabaseHelper(app).getAllTodos().get(1).getId();
        // Only the to-do saved with its reminder on has an alarm.
        assertNotNull(alarmOf(dose));
        assertNull(alarmOf(dose + 1));

        TODOActivity todo = Robolectric.buildActivity(TODOActivity.class).setup().get();
        AppHost.idle();
        ListView list = todo.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        todo.findViewById(R.id.action_search_Todo).performClick();
        AppHost.idle();
        SearchView search = find(todo.getWindow().getDecorView(), SearchView.class);
        // The search ignores case: "MASK" finds "Buy masks". Clearing the query lists both to-dos
        // again.
        search.setQuery("MASK", false);
        AppHost.idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Buy masks", ((TodoItem) list.getAdapter().getItem(0)).getTitle());
        search.setQuery("", false);
        AppHost.idle();
        assertEquals(2, list.getAdapter().getCount());

        choose(list, "Buy masks");
        // For "Buy masks", the positive button of the status dialog marks it done, and tapping the
        // row afterwards toasts TaskCompleted.
        choose(options(), app.getString(R.string.ChangeStatus));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        choose(list, "Buy masks");
        assertEquals(app.getString(R.string.TaskCompleted), ShadowToast.getTextOfLatestToast());

        choose(list, "Second dose");
        choose(options(), app.getString(R.string.ChangeStatus));
        // For "Second dose", the negative button opens a second dialog, and confirming that one
        // cancels the to-do. Its status becomes Cancel and its alarm is removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertNull(alarmOf(dose));
        assertEquals(app.getString(R.string.Cancel), new DatabaseHelper(app).getTodo(dose).getStatus());
        choose(list, "Second dose");
        assertEquals(app.getString(R.string.TaskCanceled), ShadowToast.getTextOfLatestToast());
    }

    private void store(int id, String dateTime, int clock, int remind, int offset, String status) {
        // Inserts a to-do directly with a fixed id. A clock of 12 goes with "hh:mm AM/PM" times
        // and a clock of 24 with "HH:mm" times.
        TodoItem item = new TodoItem();
        item.setId(id);
        item.setTitle("Task " + id);
        item.setDescription("About " + id);
        item.setDateTime(dateTime);
        item.setClockFormat(clock);
        item.setReminderOn(remind);
        item.setAlarmOffset(offset);
        item.setStatus(status);
        new DatabaseHelper(app).insertTodo(item);
    }

    private void tapSnooze(int id) {
        // Calls the snooze receiver directly with the snooze action and the to-do id.
        new NotifyService.Task_Reminder_Action().onReceive(app, new Intent(app.getString(R.string.com_torlavio_task_snooze))
                .putExtra(app.getString(R.string.todolistID), id));
        AppHost.idle();
    }

    @Test
    public void snoozeAfterAnotherRemindersOptionsWereClosedSnoozesTheTappedOne() {
        ShadowSettings.setCanDrawOverlays(true);
        // The options for to-do 7 are opened and then cancelled. Snoozing 8 next must schedule 8
        // only.
        tapSnooze(7);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        AppHost.idle();
        tapSnooze(8);
        choose(options(), app.getString(R.string.snoozefor10min));
        assertNotNull(alarmOf(8));
        assertNull(alarmOf(7));
    }

    @Test
    public void aReminderLeavesTheForegroundNoticeRunning() {
        store(5, "14-Mar-2030 09:30 AM", 1, 1, 10, "Open");
        // The service is started once, then given a reminder for to-do 5. It posts the notice and
        // does not stop itself.
        ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
        service.withIntent(new Intent(app, NotifyService.class).putExtra(app.getString(R.string.INTENT_NOTIFY), true)
                .putExtra(app.getString(R.string.todolistID), 5)).startCommand(0, 2);
        assertNotNull(shadowOf(notices).getNotification(5));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void addTodoRefusesIncompleteInputAndAnEditRemindsTheOffsetBeforeTheDueTime() {
        // Errors come in order: title, then description, then minutes. Empty minutes, 0 and an
        // 11-digit value are all refused, nothing is stored and the form stays open.
        AddTodoActivity add = form(null, "", "", true, "");
        EditText subject = add.findViewById(R.id.editTextSub);
        EditText text = add.findViewById(R.id.editTextDes);
        EditText minutes = add.findViewById(R.id.editTextMinutes);
        save(add);
        assertEquals(app.getString(R.string.error_field_title), subject.getError().toString());
        subject.setText("Second dose");
        save(add);
        assertNull(subject.getError());
        assertEquals(app.getString(R.string.error_invalid_msg), text.getError().toString());
        text.setText("Bring the ID card");
        save(add);
        assertEquals(app.getString(R.string.error_invalid_Min), minutes.getError().toString());
        for (String invalid : new String[]{"0", "99999999999"}) {
            minutes.setText(invalid);
            save(add);
            assertEquals(app.getString(R.string.error_invalid_Min), minutes.getError().toString());
        }
        assertFalse(add.isFinishing());
        assertTrue(new DatabaseHelper(app).getAllTodos().isEmpty());

        // To-do 3 is stored with the reminder off. Editing it with an offset of 25 keeps its due
        // time and sets the alarm to 09:30 minus 25, which is 09:05.
        store(3, "14-Mar-2030 09:30 AM", 12, 0, 0, null);
        TODOActivity todo = Robolectric.buildActivity(TODOActivity.class).setup().get();
        choose(todo.findViewById(R.id.listView), "Task 3");
        choose(options(), app.getString(R.string.Edit));
        AddTodoActivity edit = form(shadowOf(todo).getNextStartedActivity(), "Task 3", "About 3", true, "25");
        save(edit);
        assertTrue(edit.isFinishing());
        assertEquals(25, new DatabaseHelper(app).getTodo(3).getAlarmOffset());
        assertEquals("14-Mar-2030 09:30 AM", new DatabaseHelper(app).getTodo(3).getDateTime());
        assertEquals(at(2030, Calendar.MARCH, 14, 9, 5), alarmOf(3).triggerAtTime);
    }

    @Test
    public void afterBootOnlyOpenReminderOnTodosThatAreAheadGetTheirAlarmAgain() {
        // The time 5 minutes from now is formatted for the 24-hour clock. With an offset of 10,
        // to-do 7's alarm time has already passed.
        String soon = new java.text.SimpleDateFormat("dd-MMM-yyyy HH:mm").format(new java.util.Date(System.currentTimeMillis() + 300000));
        store(1, "14-Mar-2030 21:30", 24, 1, 15, null);
        store(2, "14-Mar-2030 09:30 PM", 12, 1, 20, app.getString(R.string.In_Progress));
        store(3, "14-Mar-2030 21:30", 24, 1, 15, app.getString(R.string.Done));
        store(4, "14-Mar-2030 21:30", 24, 1, 15, app.getString(R.string.Cancel));
        store(5, "14-Mar-2020 21:30", 24, 1, 15, null);
        store(6, "14-Mar-2030 21:30", 24, 0, 15, null);
        store(7, soon, 24, 1, 10, null);
        // After boot only 1 (status null) and 2 (In_Progress) get an alarm again: 21:30 minus 15
        // gives 21:15, and 9:30 PM minus 20 gives 21:10. To-dos 3 and 4 are Done and Cancel, 5 is
        // past, 6 has its reminder off and 7's alarm time has passed.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle();
        assertEquals(at(2030, Calendar.MARCH, 14, 21, 15), alarmOf(1).triggerAtTime);
        assertEquals(at(2030, Calendar.MARCH, 14, 21, 10), alarmOf(2).triggerAtTime);
        for (int id = 3; id <= 7; id++) {
            assertNull("to-do " + id, alarmOf(id));
        }
    }
}
