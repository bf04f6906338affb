package com.torlavio.cowinslotfinderandnotifier;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialog that picks an hour and minute and writes the formatted result onto the buttonTime button
 * of the hosting activity.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker, unless a time was passed in
        final Calendar c = Calendar.getInstance();
        // Arguments must be set before the dialog is shown. A stored value of 0 means no time was
        // passed, so the picker opens at the current time.
        Long time = getArguments().getLong(getString(R.string.setTime), 0);
        if (time != 0)
            c.setTimeInMillis(time);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // Show the chosen time on the time button
        Button btn = (Button) getActivity().findViewById(R.id.buttonTime);
        // Only hour and minute come from the picker. The date and seconds stay those of now, and
        // only the time part is shown.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);

        // Follows the device's 12/24-hour setting, so 14:05 shows as "14:05" or as "02:05 PM".
        SimpleDateFormat format = DateFormat.is24HourFormat(getActivity()) ?
                new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm a");
        btn.setText(format.format(new Date(c.getTimeInMillis())));
    }

}
