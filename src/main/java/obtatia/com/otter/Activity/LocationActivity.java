/*
 * Lets the user pick one point on a map and hands it back as an activity result. The map arrives
 * asynchronously in onMapReady, which installs a tap listener that records the tapped point in a
 * field. The done click handler reads that field when the user finishes.
 */
package obtatia.com.otter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import obtatia.com.otter.R;

/**
 * Map on which a tap chooses the sighting's location. "Done" returns it to
 * DateTimeLocationActivity as the "Latitude" and "Longitude" extras.
 */
public class LocationActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Set in onMapReady and used by the tap listener to clear and redraw the marker.
     */
    GoogleMap mGoogleMap;
    //Point chosen by the last tap, null until the map is tapped
    LatLng chosenLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // Each tap replaces the previous marker with one at the tapped point
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                chosenLatLng = latLng;
                // clear removes every marker, so at most one marker is shown, and it always
                // matches chosenLatLng.
                mGoogleMap.clear();
                mGoogleMap.addMarker(new MarkerOptions().position(latLng).title("Chosen Location"));
            }
        });
    }

    //Returns the chosen point; with no point chosen the activity closes without data
    public void done(View view) {
        // Without a tap no result is set, so the caller receives RESULT_CANCELED and no data.
        if (chosenLatLng != null) {
            Intent data = new Intent();
            data.putExtra("Latitude", chosenLatLng.latitude);
            data.putExtra("Longitude", chosenLatLng.longitude);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * The up arrow is handled as back, which also returns no location.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
