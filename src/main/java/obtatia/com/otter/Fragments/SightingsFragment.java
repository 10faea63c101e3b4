/*
 * Loads the signed-in user's sightings once from Firebase, sorts them newest first, and splits
 * them into the full list and the list picked by the current filter. Both lists go into static
 * fields, and only after that are the List and Map tab fragments created to read them. The filter
 * mode and its month, year and disturbance choices are read from static fields of MainActivity
 * each time data arrives. Filtering by vicinity needs the device's last known location. That
 * lookup returns null without fine-location permission, and a null location makes the vicinity
 * filter pick nothing.
 */
package obtatia.com.otter.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import obtatia.com.otter.Activity.DateTimeLocationActivity;
import obtatia.com.otter.Activity.MainActivity;
import obtatia.com.otter.Models.SightingDetailModel;
import obtatia.com.otter.R;

/**
 * Reads the user's sightings once, keeps those MainActivity.filterParameter picks in sightings,
 * and shows them in a List tab and a Map tab.
 */
public class SightingsFragment extends Fragment
{
    // Sightings within this distance of the device pass the vicinity filter
    public static final float VICINITY_RADIUS_METRES = 50000;

    /**
     * The filtered sightings shown by the tabs and DetailSightingsActivity, and all of them, both
     * newest first.
     */
    public static ArrayList<SightingDetailModel> sightings = new ArrayList<>();
    /**
     * Each load assigns new lists to both fields instead of clearing the old ones, so code that
     * kept an earlier reference still sees the older list.
     */
    public static ArrayList<SightingDetailModel> unfiltered = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu below is never called and the sightings menu does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cast or a missing action bar can throw here; the failure is only logged, and the
        // view is still inflated and returned.
        try
        {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Sightings");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        View myView = inflater.inflate(R.layout.fragment_sightings, container, false);

        FloatingActionButton fab = (FloatingActionButton) myView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(getActivity(), DateTimeLocationActivity.class));
            }
        });
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        String uid = getActivity().getSharedPreferences("RegionPref", 0).getString("uid", "");
        // A single-value read gives no live updates, so sightings stored later show only after the
        // view is created again.
        FirebaseDatabase.getInstance().getReference().child(uid).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                // A fragment replaced before the data arrived sets nothing up
                if (!isAdded())
                {
                    return;
                }
                ArrayList<SightingDetailModel> all = new ArrayList<>();
                //Every child of the user's node except "email" is a sighting
                for (DataSnapshot child : dataSnapshot.getChildren())
                {
                    if (!child.getKey().equals("email"))
                    {
                        all.add(child.getValue(SightingDetailModel.class));
                    }
                }
                // Descending by timestamp: for timestamps 1000 and 2000, the 2000 one comes first.
                // Long.compare avoids the overflow that subtracting two longs could cause.
                Collections.sort(all, new Comparator<SightingDetailModel>()
                {
                    @Override
                    public int compare(SightingDetailModel a, SightingDetailModel b)
                    {
                        return Long.compare(b.timestamp, a.timestamp);
                    }
                });

                // Both fields must be set before setTabs, because the tab fragments it creates
                // read them.
                unfiltered = all;
                sightings = filter(all);
                setTabs();
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_sightings, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setTabs()
    {
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        // The child fragment manager owns the tab fragments, so they belong to this fragment and
        // not to the activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                return position == 0 ? new ListSightingsFragment() : new MapSightingsFragment();
            }

            @Override
            public int getCount()
            {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                return position == 0 ? "List" : "Map";
            }
        });
        TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    //Keeps the sightings that the current filter picks, in their order
    private ArrayList<SightingDetailModel> filter(ArrayList<SightingDetailModel> all)
    {
        ArrayList<SightingDetailModel> picked = new ArrayList<>();
        // Mode 1 keeps the ten newest, 2 keeps one month, 3 keeps the vicinity and 4 keeps
        // sightings with a chosen disturbance; any other value picks nothing.
        int filterParameter = MainActivity.filterParameter;
        if (filterParameter == 1)
        {
            // Because all is sorted newest first, this takes the ten newest; with 3 sightings,
            // Math.min gives 3 and all of them are kept.
            picked.addAll(all.subList(0, Math.min(10, all.size())));
            return picked;
        }

        // Dates are stored as dd/MM/yyyy and chosenMonth is zero-based
        String monthSuffix = String.format("/%02d/%d", MainActivity.chosenMonth + 1, MainActivity.chosenYear);
        // The location is only looked up in vicinity mode; when it is null, no sighting passes
        // that filter.
        Location here = filterParameter == 3 ? lastKnownLocation() : null;
        // distanceBetween writes the distance in metres into distance[0], so one array is reused
        // for every sighting.
        float[] distance = new float[1];

        for (SightingDetailModel sighting : all)
        {
            // With chosenMonth 2 and chosenYear 2024 the suffix is "/03/2024", so a sighting dated
            // "12/03/2024" matches.
            if (filterParameter == 2 && sighting.date.endsWith(monthSuffix))
            {
                picked.add(sighting);
            }
            else if (filterParameter == 3 && here != null)
            {
                Location.distanceBetween(here.getLatitude(), here.getLongitude(), sighting.latitude, sighting.longitude, distance);
                // The bound is inclusive: a sighting exactly 50000 m away is kept.
                if (distance[0] <= VICINITY_RADIUS_METRES)
                {
                    picked.add(sighting);
                }
            }
            else if (filterParameter == 4 && hasDisturbance(sighting))
            {
                picked.add(sighting);
            }
        }
        return picked;
    }

    /**
     * Returns true on the first item of MainActivity.disturbanceItems that the sighting has.
     * "Other" counts when the free-text otherDisturbances is non-empty; every other item is looked
     * up by its name in distValues.
     */
    private boolean hasDisturbance(SightingDetailModel sighting)
    {
        for (String item : MainActivity.disturbanceItems)
        {
            if (item.equals("Other") ? !sighting.disturbanceTabModel.otherDisturbances.isEmpty()
                    : sighting.disturbanceTabModel.distValues.get(item))
            {
                return true;
            }
        }
        return false;
    }

    //The device's last known location, from GPS then the network, or null
    private Location lastKnownLocation()
    {
        // Calling getLastKnownLocation without the permission throws a SecurityException, so null
        // is returned first.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            return null;
        }
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first and the network provider is the fallback; both can have no fix, which
        // gives null.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
        {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }
}
