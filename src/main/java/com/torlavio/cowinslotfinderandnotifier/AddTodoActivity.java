/*
 * Creates a new to-do item or edits an existing one, chosen by the isEdit extra, and schedules a
 * reminder alarm when the reminder box is checked. onCreate fills the form either with the current
 * date and time and a default minutes value, or with the stored item. The save menu item runs
 * validateInput first and only then calls saveNewTodo or saveEditedTodo. Both save methods store
 * the item through DatabaseHelper and parse the date and time button text back, using the device's
 * current clock format, to compute the alarm. The date and time buttons open picker fragments
 * seeded with their current text.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddTodoActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Set from the intent in onCreate; on save it chooses saveEditedTodo over saveNewTodo.
     */
    private boolean isEdit;

    /**
     * Read from the intent only in edit mode, and used to reload the item when it is saved.
     */
    private int todoId;

    private EditText subjectInput;

    /**
     * Number of minutes before the due time at which the reminder fires.
     */
    private EditText minutesInput;

    private EditText descriptionInput;

    private CheckBox reminderCheckBox;

    private Button timeButton;

    private Button dateButton;

    /**
     * Schedules the reminder alarm of a to-do item
     */
    private SlotNotifier alarmScheduler;

    /**
     * To-do item being created or edited
     */
    private TodoItem todoItem;
    private AdManager adHelper;

    private void saveEditedTodo() {
        DatabaseHelper db = new DatabaseHelper(this);
        todoItem = db.getTodo(todoId);
        if (subjectInput.getText() != null) {
            todoItem.setTitle(subjectInput.getText().toString());
        }
        if (descriptionInput.getText() != null) {
            todoItem.setDescription(descriptionInput.getText().toString());
        }
        Button date = (Button) findViewById(R.id.buttonDate);
        Button time = (Button) findViewById(R.id.buttonTime);
        // Date and time are stored as one string, the date, a space, then the time text; onCreate
        // later splits this string at spaces.
        String todoDateTime = date.getText() + " " + time.getText();
        todoItem.setDateTime(todoDateTime);
        if (reminderCheckBox.isChecked()) {
            todoItem.setReminderOn(1);
            // parseInt cannot fail here, because validateInput has already required a positive int
            // whenever the box is checked.
            todoItem.setAlarmOffset(Integer.parseInt(minutesInput.getText().toString()));
        } else {
            todoItem.setReminderOn(0);
        }
        // Remembers the clock format (24 or 12 hour) the time was entered in
        if (android.text.format.DateFormat.is24HourFormat(this)) {
            todoItem.setClockFormat(24);
        } else {
            todoItem.setClockFormat(12);
        }
        db.updateTodo(todoItem);
        if (todoItem.getReminderOn() == 1) {
            try {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf;
                if (android.text.format.DateFormat.is24HourFormat(this)) {
                    // If the device clock format no longer matches the format the time was entered
                    // in, parsing throws, the exception is printed and no alarm is scheduled.
                    sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                } else {
                    sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
                }
                Date dueDate = sdf.parse(todoItem.getDateTime());
                calendar.setTime(dueDate);
                // The alarm time is the due time minus the offset, e.g. a due time of 14:30 with
                // an offset of 10 takes off 600000 ms to give 14:20. The long literal keeps the
                // product in long arithmetic.
                long alarmTime = calendar.getTimeInMillis() - todoItem.getAlarmOffset() * 60000L;
                calendar.setTime(new Date(alarmTime));
                // Passes true here, while saveNewTodo passes false; this flag is the only
                // difference between the two scheduling calls.
                alarmScheduler.schedule(calendar, todoItem.getId(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as saveEditedTodo, but it starts from a new item whose id is one past the last
     * stored id (a last id of 7 gives 8) and inserts instead of updating.
     */
    private void saveNewTodo() {
        DatabaseHelper db = new DatabaseHelper(this);
        todoItem = new TodoItem();
        todoItem.setId(db.getLastTodoId() + 1);
        if (subjectInput.getText() != null) {
            todoItem.setTitle(subjectInput.getText().toString());
        }
        if (descriptionInput.getText() != null) {
            todoItem.setDescription(descriptionInput.getText().toString());
        }
        Button date = (Button) findViewById(R.id.buttonDate);
        Button time = (Button) findViewById(R.id.buttonTime);
        String todoDateTime = date.getText() + " " + time.getText();
        todoItem.setDateTime(todoDateTime);
        if (reminderCheckBox.isChecked()) {
            todoItem.setReminderOn(1);
            todoItem.setAlarmOffset(Integer.parseInt(minutesInput.getText().toString()));
        } else {
            todoItem.setReminderOn(0);
        }
        // Remembers the clock format (24 or 12 hour) the time was entered in
        if (android.text.format.DateFormat.is24HourFormat(this)) {
            todoItem.setClockFormat(24);
        } else {
            todoItem.setClockFormat(12);
        }
        db.insertTodo(todoItem);
        if (todoItem.getReminderOn() == 1) {
            try {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf;
                if (android.text.format.DateFormat.is24HourFormat(this)) {
                    sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                } else {
                    sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
                }
                Date dueDate = sdf.parse(todoItem.getDateTime());
                calendar.setTime(dueDate);
                long alarmTime = calendar.getTimeInMillis() - todoItem.getAlarmOffset() * 60000L;
                calendar.setTime(new Date(alarmTime));
                alarmScheduler.schedule(calendar, todoItem.getId(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the subject, then the description, then the minutes, which are checked only when the
     * reminder is on. It stops at the first failure, so only one error shows and that field gets
     * focus. Minutes fail when empty, not an int, or at most 0: "0" and "abc" fail and "15"
     * passes. Returns true only when nothing failed.
     */
    private boolean validateInput() {
        boolean cancel = false;
        View focusView = null;
        // Old errors are cleared first, so a corrected field loses its message.
        subjectInput.setError(null);
        descriptionInput.setError(null);
        minutesInput.setError(null);
        if (TextUtils.isEmpty(subjectInput.getText())) {
            subjectInput.setError(getString(R.string.error_field_title));
            focusView = subjectInput;
            cancel = true;
        } else if (TextUtils.isEmpty(descriptionInput.getText())) {
            descriptionInput.setError(getString(R.string.error_invalid_msg));
            focusView = descriptionInput;
            cancel = true;
        } else if (reminderCheckBox.isChecked()) {
            boolean minutesError = true;
            if (!TextUtils.isEmpty(minutesInput.getText())) {
                // Minutes beyond the int range are refused like any other invalid value.
                try {
                    if (Integer.parseInt(minutesInput.getText().toString()) <= 0) {
                        minutesError = true;
                    } else {
                        minutesError = false;
                    }
                } catch (NumberFormatException e) {
                    minutesError = true;
                }
            }
            if (minutesError) {
                minutesInput.setError(getString(R.string.error_invalid_Min));
                focusView = minutesInput;
                cancel = true;
            }
        }
        if (cancel) {
            // focusView is set whenever cancel is, because each failing branch assigns both.
            focusView.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Parses the button text with the current clock format and hands it to the picker as
     * milliseconds; on a parse failure the calendar keeps the current time.
     */
    public void showTimePicker(View v, String time) {
        android.support.v4.app.DialogFragment dialogFragment = new TimePickerFragment();
        Bundle bundle = new Bundle();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf;
        if (android.text.format.DateFormat.is24HourFormat(this)) {
            sdf = new SimpleDateFormat("HH:mm");
        } else {
            sdf = new SimpleDateFormat("hh:mm a");
        }
        try {
            calendar.setTime(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        bundle.putLong(getString(R.string.setTime), calendar.getTimeInMillis());
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), getString(R.string.timePicker));
    }

    /**
     * Same approach as showTimePicker, with the fixed dd-MMM-yyyy pattern that onCreate uses to
     * fill the date button.
     */
    public void showDatePicker(View v, String date) {
        android.support.v4.app.DialogFragment dialogFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            calendar.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        bundle.putLong(getString(R.string.setDate), calendar.getTimeInMillis());
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), getString(R.string.datePicker));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_todo);
        adHelper = new AdManager(this);
        adHelper.loadBannerAtBottom(this, R.id.Add_TODO_Act_ID, R.string.ad_unit_id_ToDO_Edit);
        Intent intent = getIntent();
        subjectInput = (EditText) findViewById(R.id.editTextSub);
        descriptionInput = (EditText) findViewById(R.id.editTextDes);
        reminderCheckBox = (CheckBox) findViewById(R.id.checkbox);
        dateButton = (Button) findViewById(R.id.buttonDate);
        timeButton = (Button) findViewById(R.id.buttonTime);
        minutesInput = (EditText) findViewById(R.id.editTextMinutes);
        isEdit = intent.getBooleanExtra(getString(R.string.isEdit), false);
        if (!isEdit) {
            // A new item starts at the current date and time, written in the same patterns the
            // save methods parse.
            String date = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
            SimpleDateFormat sdf;
            if (android.text.format.DateFormat.is24HourFormat(this)) {
                sdf = new SimpleDateFormat("HH:mm");
            } else {
                sdf = new SimpleDateFormat("hh:mm a");
            }
            String time = sdf.format(new Date());
            dateButton = (Button) findViewById(R.id.buttonDate);
            dateButton.setText(date);
            timeButton.setText(time);
            minutesInput = (EditText) findViewById(R.id.editTextMinutes);
            minutesInput.setText(getString(R.string.TEN));
        } else {
            todoId = intent.getIntExtra(getString(R.string.ToDoid), 0);
            DatabaseHelper db = new DatabaseHelper(this);
            TodoItem todo = db.getTodo(todoId);
            // The first space-separated part is the date and the rest are rejoined as the time, so
            // a 12-hour marker survives; e.g. "07:05" and "PM" come back as "07:05 PM".
            String[] datetime = todo.getDateTime().split(" ");
            String time = "";
            dateButton.setText(datetime[0]);
            for (int i = 1; i < datetime.length; i++) {
                time = time + " " + datetime[i];
            }
            timeButton.setText(time.trim());
            minutesInput.setText(String.valueOf(todo.getAlarmOffset()));
            subjectInput.setText(todo.getTitle());
            descriptionInput.setText(todo.getDescription());
            if (todo.getReminderOn() == 1) {
                reminderCheckBox.setChecked(true);
            } else {
                reminderCheckBox.setChecked(false);
            }
        }
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v, dateButton.getText().toString());
            }
        });
        timeButton = (Button) findViewById(R.id.buttonTime);
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(v, timeButton.getText().toString());
            }
        });
        reminderCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // Registered after the edit-mode setChecked call, so it reacts only to later changes of
        // the box; it enables the minutes field only while the box is checked.
        reminderCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    minutesInput.setEnabled(true);
                } else {
                    minutesInput.setEnabled(false);
                }
            }
        });
        // Created and bound at the end of onCreate; both save methods schedule through it.
        alarmScheduler = new SlotNotifier(this);
        alarmScheduler.bind();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.todosave, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        adHelper.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        // The item is saved and the screen closed only when validation passes; otherwise the
        // screen stays open showing the error, and true is still returned.
        if (item.getItemId() == R.id.action_todosave) {
            if (validateInput()) {
                if (isEdit) {
                    saveEditedTodo();
                    finish();
                } else {
                    saveNewTodo();
                    finish();
                }
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        adHelper.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adHelper.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
