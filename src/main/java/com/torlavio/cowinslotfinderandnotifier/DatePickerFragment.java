/*
 * Dialog fragment that opens a date picker, preset from a millisecond time in its arguments, and
 * writes the chosen date into the activity's buttonDate as two-digit day, short month name and
 * four-digit year.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends android.support.v4.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        // Arguments must be set; a value of 0, or no entry at all, keeps today's date.
        Long timeInMillis = (getArguments().getLong(getString(R.string.setDate), 0));
        if (timeInMillis != 0) {
            c.setTimeInMillis(timeInMillis);
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        Button button = (Button) getActivity().findViewById(R.id.buttonDate);
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        Calendar c = Calendar.getInstance();
        // Reads the date from the picker rather than from the parameters; both DatePicker and
        // Calendar count months from 0, so picker index 2 stays the third month, which the pattern
        // prints as a short name in the default locale.
        c.set(view.getYear(), view.getMonth(), view.getDayOfMonth());
        String pickedDate = formatter.format(new Date(c.getTimeInMillis()));
        button.setText(pickedDate);
    }
}
