/*
 * Puts one map marker on a MapView for each sighting in SightingsFragment.sightings. Each marker's
 * title lists that sighting's disturbances, and tapping a marker opens DetailSightingsActivity
 * with the sighting's timestamp. The marker-to-timestamp map is filled while markers are added and
 * read by the click listener. The fragment forwards its lifecycle calls to the MapView, which
 * needs them to work.
 */
package obtatia.com.otter.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import obtatia.com.otter.Activity.DetailSightingsActivity;
import obtatia.com.otter.R;

public class MapSightingsFragment extends Fragment
{
    /**
     * A MapView must be passed its host's lifecycle calls, which onCreateView and the overrides
     * below do.
     */
    MapView mMapView;
    private GoogleMap googleMap;
    int sightingsCount;
    /**
     * Maps marker id to sighting timestamp. It is recreated in each onCreateView, so it only holds
     * markers from the current map.
     */
    HashMap<String, Long> markersHashMap;
    private static final String TAG = "Map Sightings Fragment";
    /**
     * Extra key for the timestamp; the detail activity can also be opened through
     * ListSightingsFragment with a POSITION extra instead.
     */
    public static final String TIMESTAMP = "Timestamp";



    public MapSightingsFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View myView = inflater.inflate(R.layout.fragment_map, container, false);

        markersHashMap = new HashMap<>();

        mMapView = (MapView)myView.findViewById(R.id.mapView);
        // onCreate must receive the saved state before the map is used; onResume is called right
        // away so the map starts drawing, and the onResume override keeps it in step afterwards.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        return myView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The count is taken here, while getMapAsync runs its callback later; the loop uses this
        // stored count.
        sightingsCount = SightingsFragment.sightings.size();

        mMapView.getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap mMap)
            {
                googleMap = mMap;

                // With no sightings, no markers or click listener are added and the camera keeps
                // its default position.
                if (sightingsCount != 0)
                {
                    String title = "";

                    for (int i = 0; i < sightingsCount; i++)
                    {
                        // The title is reset for each sighting so labels do not carry over from
                        // the previous marker.
                        title = "";

                        Log.d(TAG, " timestamp " + i + " " + SightingsFragment.sightings.get(i).timestamp);

                        if (SightingsFragment.sightings.get(i).disturbanceTabModel.distValues.get("Dams"))
                        {
                            Log.d(TAG, " " + i + " dams " + SightingsFragment.sightings.get(i).disturbanceTabModel.distValues.get("Dams"));
                            // Dams is checked first, so this branch assigns the title directly
                            // instead of appending to it.
                            title = "Dams, ";
                        }

                        if (SightingsFragment.sightings.get(i).disturbanceTabModel.distValues.get("Intensive Fishing"))
                        {
                            // Each set flag adds its label followed by ", ". For example, Dams and
                            // Poaching alone give "Dams, Poaching, ".
                            title = title + "Intensive Fishing, ";
                        }

                        if (SightingsFragment.sightings.get(i).disturbanceTabModel.distValues.get("Dynamite Fishing"))
                        {
                            title = title + "Dynamite Fishing, ";
                        }

                        if (SightingsFragment.sightings.get(i).disturbanceTabModel.distValues.get("Poaching"))
                        {
                            title = title + "Poaching, ";
                        }

                        if (SightingsFragment.sightings.get(i).disturbanceTabModel.distValues.get("Pollution"))
                        {
                            title = title + "Pollution, ";
                        }

                        if (SightingsFragment.sightings.get(i).disturbanceTabModel.distValues.get("Settlements"))
                        {
                            title = title + "Settlements, ";
                        }

                        if (SightingsFragment.sightings.get(i).disturbanceTabModel.distValues.get("Sand Mining"))
                        {
                            title = title + "Sand Mining, ";
                        }

                        // Any otherDisturbances value other than "", including null, appends
                        // "Others" with no comma. "None" is used only when no flag is set and the
                        // text equals "".
                        if (!"".equals(SightingsFragment.sightings.get(i).disturbanceTabModel.otherDisturbances))
                        {
                            title = title + "Others";
                        }

                        else if (title.equals(""))
                        {
                            title = "None";
                        }

                        LatLng latLng = new LatLng(SightingsFragment.sightings.get(i).latitude, SightingsFragment.sightings.get(i).longitude);
                        Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).title(title).icon(BitmapDescriptorFactory.defaultMarker()));
                        // The marker id is the key because onMarkerClick receives the Marker, not
                        // the sighting.
                        markersHashMap.put(marker.getId(), SightingsFragment.sightings.get(i).timestamp);
                    }

                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
                    {
                        @Override
                        public boolean onMarkerClick(Marker marker)
                        {
                            String markerId = marker.getId();
                            Long timestamp = markersHashMap.get(markerId);
                            Intent intent = new Intent(getContext(), DetailSightingsActivity.class);
                            intent.putExtra(TIMESTAMP, timestamp);
                            startActivity(intent);
                            // Returning true stops the map's default handling, which is centering
                            // on the marker and opening its info window.
                            return true;
                        }
                    });

                    // The camera animates to the first sighting at zoom level 5; the other markers
                    // may lie outside that view.
                    LatLng currentPosition = new LatLng(SightingsFragment.sightings.get(0).latitude, SightingsFragment.sightings.get(0).longitude);
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(currentPosition).zoom(5).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Forwarded so the map resumes drawing when the fragment comes back to the foreground.
        mMapView.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Forwarded so the MapView frees its resources along with the fragment.
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // Passes the low-memory signal on so the map can drop cached data.
        mMapView.onLowMemory();
    }
}
