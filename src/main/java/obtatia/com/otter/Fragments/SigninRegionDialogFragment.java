/*
 * Builds a single-choice dialog of the region names, taken from MainActivity.continentSpecies keys
 * and sorted alphabetically. It tracks the tapped index and, on OK, sends the matching name to the
 * hosting activity through SigninSelectRegionListener. checkedRegion supplies the starting choice
 * before the list is built, and sendRegion is the one place the result leaves the dialog.
 */
package obtatia.com.otter.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.Arrays;

import obtatia.com.otter.Activity.MainActivity;

/**
 * Region choice shown after the first sign-in. OK hands the chosen region, or "" when none was
 * chosen, to the hosting activity.
 */
public class SigninRegionDialogFragment extends DialogFragment {

    public interface SigninSelectRegionListener {
        void onDialogPositiveClick(DialogFragment dialog, String region);
    }

    String[] regions;
    int checked;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // SignInActivity runs before MainActivity, so the regions may not be loaded yet
        if (MainActivity.continentSpecies == null) {
            MainActivity.setAppData();
        }
        // The checked index refers into this sorted array, so the sort must happen before
        // checkedRegion and before any tap is stored.
        regions = MainActivity.continentSpecies.keySet().toArray(new String[0]);
        Arrays.sort(regions);
        checked = checkedRegion();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select your region")
                .setSingleChoiceItems(regions, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each tap overwrites checked, so OK sends only the last choice.
                        checked = which;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // checked is -1 when nothing was preselected or tapped, and in that case
                        // "" is sent instead of indexing the array.
                        sendRegion(checked == -1 ? "" : regions[checked]);
                    }
                });
        return builder.create();
    }

    // Index of the region checked when the dialog opens, -1 for none
    int checkedRegion() {
        return -1;
    }

    /**
     * The hosting activity must implement SigninSelectRegionListener, or this cast throws
     * ClassCastException when OK is pressed.
     */
    void sendRegion(String region) {
        ((SigninSelectRegionListener) getActivity()).onDialogPositiveClick(this, region);
    }
}
