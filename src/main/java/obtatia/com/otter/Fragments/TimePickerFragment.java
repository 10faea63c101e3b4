/*
 * Opens a TimePickerDialog at the current hour and minute, using the device's 24-hour setting for
 * its display, and hands the result straight to the hosting activity.
 */
package obtatia.com.otter.Fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Time picker opened at the current time. The chosen time goes to the hosting activity, which
 * must implement TimePickerDialog.OnTimeSetListener.
 */
public class TimePickerFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default time in the picker
        final Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY gives 0–23, which TimePickerDialog takes regardless of whether it displays
        // 12- or 24-hour time.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // The activity cast runs when the dialog is created, so a host without OnTimeSetListener
        // fails at creation, not at selection.
        return new TimePickerDialog(getActivity(),
                (TimePickerDialog.OnTimeSetListener) getActivity(), hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }
}
