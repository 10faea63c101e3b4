/*
 * Shows a checkable list of labels and tracks the checked ones in a list built afresh for each
 * dialog. OK passes that list to the hosting activity through the listener interface.
 */
package obtatia.com.otter.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

/**
 * Multi-choice list of disturbances. OK hands the chosen labels to the hosting activity.
 */
public class DisturbanceDialog extends DialogFragment {

    /**
     * Implemented by the host activity. It is called only from the OK button, never on dismiss.
     */
    public interface DisturbanceDialogListener {
        void onDialogOk(DialogFragment dialog, ArrayList<String> selectedItems);
    }

    // DisturbanceTabModel's keys, plus "Other" for the free-text disturbances
    static final String[] ITEMS = {"Dams", "Intensive Fishing", "Dynamite Fishing", "Poaching",
            "Pollution", "Settlements", "Sand Mining", "Other"};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<String> selectedItems = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Passing null for the checked array starts every box unchecked, so earlier choices are
        // not restored.
        builder.setTitle("Select disturbances")
                .setMultiChoiceItems(ITEMS, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Labels are added in tap order, not list order, and unchecking removes a
                        // label by value. For example, checking Poaching then Dams gives
                        // [Poaching, Dams].
                        if (isChecked) {
                            selectedItems.add(ITEMS[which]);
                        } else {
                            selectedItems.remove(ITEMS[which]);
                        }
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((DisturbanceDialogListener) getActivity()).onDialogOk(DisturbanceDialog.this, selectedItems);
                    }
                });
        return builder.create();
    }
}
