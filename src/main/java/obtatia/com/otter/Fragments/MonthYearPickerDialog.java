/*
 * Month-and-year picker made of two number pickers inside an alert dialog. The caller sets a
 * DatePickerDialog.OnDateSetListener before showing it, and OK passes the chosen values to that
 * listener in onDateSet's argument order.
 */
package obtatia.com.otter.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

import obtatia.com.otter.R;

/**
 * Month and year pickers. OK hands the year and the zero-based month to the listener's onDateSet.
 */
public class MonthYearPickerDialog extends DialogFragment {

    private static final int MIN_YEAR = 2000;
    /**
     * Must be set through setListener before OK is pressed.
     */
    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_month_year, null);
        final NumberPicker monthPicker = (NumberPicker) view.findViewById(R.id.picker_month);
        final NumberPicker yearPicker = (NumberPicker) view.findViewById(R.id.picker_year);

        // Values 0 to 11 match Calendar's zero-based months, so the current month can be preset
        // directly.
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        // getShortMonths has a thirteenth, empty entry
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        monthPicker.setValue(cal.get(Calendar.MONTH));

        // Years run from MIN_YEAR up to the current year, so no future year can be chosen.
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(cal.get(Calendar.YEAR));
        yearPicker.setValue(cal.get(Calendar.YEAR));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select month")
                .setView(view)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The view argument is null and the day is 0, so the listener should use
                        // only year and month. For example, choosing Mar passes month 2.
                        listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
                    }
                });
        return builder.create();
    }
}
