/*
 * Supplies the five pages of the form to a fragment pager in a fixed order: species, observation,
 * images, den and disturbance.
 */
package obtatia.com.otter.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import obtatia.com.otter.Fragments.DenFragment;
import obtatia.com.otter.Fragments.DisturbanceFragment;
import obtatia.com.otter.Fragments.ImagesFragment;
import obtatia.com.otter.Fragments.ObservationFragment;
import obtatia.com.otter.Fragments.SpeciesFragment;

public class FormFieldsPagerAdapter extends FragmentPagerAdapter {
    int mNumOfTabs;

    public FormFieldsPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // FragmentPagerAdapter asks for a page only when its FragmentManager holds none for that
        // position, so each call builds a new instance. Positions outside 0–4 return null.
        switch (position) {
            case 0:
                fragment = new SpeciesFragment();
            break;
            case 1:
                fragment = new ObservationFragment();
            break;
            case 2:
                fragment = new ImagesFragment();
            break;
            case 3:
                fragment = new DenFragment();
            break;
            case 4:
                fragment = new DisturbanceFragment();
            break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at 5 to match the cases in getItem; adding or removing a page means changing both.
        return 5;
    }
}
