/*
 * Reuses the sign-in region dialog but presets the region stored in "RegionPref". The choice goes
 * back to the settings screen through its own listener.
 */
package obtatia.com.otter.Fragments;

import android.support.v4.app.DialogFragment;

import java.util.Arrays;

/**
 * The sign-in region dialog with the stored region checked, answering SettingsActivity.
 */
public class SettingsRegionDialogFragment extends SigninRegionDialogFragment {

    public interface SettingsSelectRegionListener {
        void onDialogPositiveClick(DialogFragment dialog, String region);
    }

    @Override
    int checkedRegion() {
        String region = getActivity().getSharedPreferences("RegionPref", 0).getString("region", null);
        // indexOf gives -1 when no region is stored or the stored one is not in regions.
        return Arrays.asList(regions).indexOf(region);
    }

    @Override
    void sendRegion(String region) {
        ((SettingsSelectRegionListener) getActivity()).onDialogPositiveClick(this, region);
    }
}
