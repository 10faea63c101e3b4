/*
 * Reads a coordinate pair from the launching intent in onCreate, then asks the map fragment for
 * its map asynchronously. onMapReady later places a single marker at that pair and zooms to it.
 * The two fields carry the coordinates from onCreate to that callback, so they are always set
 * before the map uses them.
 */
package obtatia.com.otter.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import obtatia.com.otter.R;

/**
 * Full map of one sighting, with a marker at the "Latitude" / "Longitude" extras.
 */
public class DetailsMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_map);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra gives 0, so a launch without coordinates puts the marker at latitude 0,
        // longitude 0.
        latitude = getIntent().getDoubleExtra("Latitude", 0);
        longitude = getIntent().getDoubleExtra("Longitude", 0);

        SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.details_map);
        // onMapReady is called later, after onCreate has already filled both fields.
        mapFrag.getMapAsync(this);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng latLng = new LatLng(latitude, longitude);
        googleMap.addMarker(new MarkerOptions().position(latLng).title("Sighting Location"));
        // Moves the camera without animation, centred on the marker, at zoom level 15.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }
}
