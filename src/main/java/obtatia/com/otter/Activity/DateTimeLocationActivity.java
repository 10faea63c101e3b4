/*
 * Collects the when and where of a new sighting and hands off to the sighting form. On create it
 * wipes the MyPref preferences and fills the date and time fields with the current moment. Unless
 * restored coordinates are present, it then reads a last known fix from the network provider and,
 * if there is still none, from GPS. The date and time pickers edit the shared Calendar cal, and
 * the location picker screen returns coordinates through onActivityResult. The floating button
 * writes date, time and coordinates into MyPref, then either refuses the press (no location, or a
 * moment later than now) or starts FormFieldsActivity.
 */
package obtatia.com.otter.Activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import obtatia.com.otter.Fragments.DatePickerFragment;
import obtatia.com.otter.Fragments.TimePickerFragment;
import obtatia.com.otter.R;

public class DateTimeLocationActivity extends AppCompatActivity implements
        LocationListener, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    private static final String TAG = "DateTimeActivity";
    /**
     * Request code for the location picker; onActivityResult ignores results that come back under
     * any other code.
     */
    static final int LOCATION_REQUEST = 100;
    TextView locationTextView;
    /**
     * Boxed coordinates; the pair (0, 0) means no location, both for the lookup in onCreate and
     * for the button's check.
     */
    Double latitude, longitude;
    protected LocationManager mLocationManager;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    Location location;
    //minimum time interval between location updates: 1 minute
    private static final long MIN_TIME_BW_UPDATES = 60000;  //1 minute interval for location update
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;  //meters
    EditText date, time;
    /**
     * The moment the user picked. It starts as the time of onCreate, and only onDateSet, onTimeSet
     * and the button's reset change it, so with no picking it is never later than the button's
     * fresh now.
     */
    Calendar cal;
    /**
     * dateString keeps the numeric dd/MM/yyyy form even though the date field shows the long form;
     * timeString is the same 12-hour text the time field shows.
     */
    String dateString, timeString;
    long chosenTimestamp;
    long defaultTimestamp;
    /**
     * One editor from MyPref, reused both for the clear in onCreate and for each button press.
     */
    SharedPreferences.Editor editor;

    SharedPreferences pref;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_time_location);
        // Start at the (0, 0) sentinel so a fresh create goes on to the location lookup below.
        latitude=0d;
        longitude=0d;

        //clear old shared preferences, if any
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Anything written to MyPref before this create is gone, so every visit starts without the
        // previous sighting's date, time and coordinates.
        editor = pref.edit();
        editor.clear();
        editor.apply();

        cal = Calendar.getInstance();
        locationTextView = (TextView) findViewById(R.id.LocationTV);
        date = (EditText) findViewById(R.id.date_view);
        time = (EditText) findViewById(R.id.time_view);

        // Disable keyboard input; values are set through the pickers
        date.setInputType(InputType.TYPE_NULL);
        time.setInputType(InputType.TYPE_NULL);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A restored state carries the last coordinates; if they are not (0, 0), the location
        // lookup below is skipped, so a rotation keeps a picked location.
        if(savedInstanceState != null) {
            latitude = savedInstanceState.getDouble("Latitude");
            longitude = savedInstanceState.getDouble("Longitude");
            dateString = savedInstanceState.getString("Date");
            timeString = savedInstanceState.getString("Time");

            locationTextView.setText("Latitude: " + latitude +
                    "\nLongitude: " + longitude);
            EditText edit = (EditText) findViewById(R.id.date_view);
            edit.setText(dateString);
            edit = (EditText) findViewById(R.id.time_view);
            edit.setText(timeString);
        }

        // This runs after the restore, so the date and time fields and strings always show the
        // current moment on create. It also sets defaultTimestamp, the upper bound, which the
        // button renews before its check.
        setCurrentDateAndTime();
        //Setting the current location
        if (latitude.doubleValue() == 0d && longitude.doubleValue() == 0d) {
            // Any exception in the lookup, such as a SecurityException, is printed and keeps
            // whatever coordinates were set before it.
            try {
                //Get Location Manager
                mLocationManager = (LocationManager) this
                        .getSystemService(LOCATION_SERVICE);
                //Get GPS status
                isGPSEnabled = mLocationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                //Get network status
                isNetworkEnabled = mLocationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                //If GPS and network are not enabled
                if (!isGPSEnabled && !isNetworkEnabled) {
                    latitude = 0d;
                    longitude = 0d;

                    // Tries to get location from network provider
                } else {
                    // Both providers are gated on ACCESS_FINE_LOCATION; without that permission
                    // neither is asked, and the coordinates stay (0, 0).
                    this.canGetLocation = true;
                    // First get location from Network
                    if (isNetworkEnabled
                            && ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // The request registers this activity for updates, but the coordinates
                        // shown come from the cached last fix read right after, which can be null
                        // on a device with no earlier fix.
                        mLocationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES,
                                this
                        );

                        if (mLocationManager != null) {
                            location = mLocationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {  //Sets latitude and longitude
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }

                    //Get latitude and longitude if phone is GPS enabled
                    if (isGPSEnabled && location == null &&
                            ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED) {
                        mLocationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES,
                                this
                        );
                        if (mLocationManager != null) {
                            location = mLocationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        locationTextView.setText("Latitude: " + latitude +
                "\nLongitude: " + longitude);

        //Begin a new sighting when button is pressed
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cal holds the picked moment and defaultTimestamp is now, taken at the press;
                // picking a time an hour ahead makes chosenTimestamp exceed defaultTimestamp, and
                // the press is refused.
                chosenTimestamp = cal.getTimeInMillis();
                defaultTimestamp = Calendar.getInstance().getTimeInMillis();

                // The values are written before validation, so a refused press still leaves them
                // in MyPref. The editor has no double setter, so coordinates go in as raw bits
                // through doubleToLongBits, and a reader must use Double.longBitsToDouble.
                editor.putString("date", dateString);
                editor.putString("time", timeString);
                editor.putLong("latitude", Double.doubleToLongBits(latitude));
                editor.putLong("longitude", Double.doubleToLongBits(longitude));
                editor.apply();

                // Location is checked before time, so when both are wrong only the location
                // message shows.
                if (latitude.doubleValue() == 0d && longitude.doubleValue() == 0d) {
                    Toast.makeText(getApplicationContext(), "Location not selected",
                            Toast.LENGTH_LONG).show();
                }
                else if(chosenTimestamp > defaultTimestamp) {
                    Toast.makeText(DateTimeLocationActivity.this,
                            "Invalid date and time",
                            Toast.LENGTH_SHORT).show();
                    // This resets the chosen moment, the text fields, both strings and
                    // defaultTimestamp to the current moment.
                    cal = Calendar.getInstance();
                    setCurrentDateAndTime();
                }
                else {
                    // The intent carries no extras; the press passes its values only through what
                    // it has just written to MyPref.
                    Intent intent = new Intent(DateTimeLocationActivity.this, FormFieldsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState( Bundle outState) {
        // Saving the coordinates lets onCreate skip the provider lookup after a restart.
        outState.putDouble("Latitude", latitude);
        outState.putDouble("Longitude", longitude);
        outState.putString("Date", dateString);
        outState.putString("Time", timeString);
        super.onSaveInstanceState(outState);
    }

    public void chooseLocation( View view) {
        // The picked coordinates come back in onActivityResult under LOCATION_REQUEST.
        Intent intent = new Intent(this, LocationActivity.class);
        startActivityForResult(intent, LOCATION_REQUEST);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch(item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                     Intent data){
        // resultCode is not read; only the presence of data decides. Data without both extras
        // resets the location to (0, 0), which the button then reports as not selected, while no
        // data at all keeps the previous coordinates.
        if (requestCode == LOCATION_REQUEST){
            if (data!=null){
                if (data.hasExtra("Latitude") && data.hasExtra("Longitude")) {
                    latitude = data.getDoubleExtra("Latitude", 0d);
                    longitude = data.getDoubleExtra("Longitude", 0d);
                }else{
                    latitude=0d;
                    longitude=0d;
                }
                //Lat and long values in location text view
                locationTextView.setText("Latitude: " + latitude +
                        "\nLongitude: " + longitude);
            }else{
                Toast.makeText(getApplicationContext(), "Location not selected",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void timePicker( View view) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    public void datePicker( View view) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    public void onDateSet( DatePicker view, int year, int month,
                          int day) {
        EditText edit;
        // DatePicker months count from 0, as Calendar.MONTH does, so month is set as given; the
        // hour and minute in cal stay as they were.
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        // The field shows the day without a leading zero, the full month name and a four-digit
        // year; dateString is then replaced by the numeric form.
        SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy");
        dateString = df.format(cal.getTime());
        edit = (EditText) findViewById(R.id.date_view);
        edit.setText(dateString);
        // Stored date uses the numeric format
        SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");
        dateString = df1.format(cal.getTime());
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        EditText edit;
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        // The picked minute starts at its first second, so choosing the current minute is not later
        // than now.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // 12-hour clock with an AM/PM marker: hour 14, minute 5 gives 02:05 PM in an English
        // locale.
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
        timeString = df.format(cal.getTime());
        edit = (EditText) findViewById(R.id.time_view);
        edit.setText(timeString);
    }

    // The updates requested in onCreate would keep this activity registered after it is gone.
    @Override
    protected void onDestroy() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    // Sets the date and time fields to the current date and time
    public void setCurrentDateAndTime() {
        // Uses a fresh Calendar and leaves cal untouched. In onCreate, cal was created earlier, so
        // its time is not later than this defaultTimestamp.
        Calendar c = Calendar.getInstance();
        defaultTimestamp = c.getTimeInMillis();

        SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy");
        // The date field gets the long form, but dateString ends in the numeric form, matching
        // what onDateSet leaves.
        dateString = df.format(c.getTime());
        date.setText(dateString);
        SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");
        dateString = df1.format(c.getTime());
        SimpleDateFormat df2 = new SimpleDateFormat("hh:mm a");
        timeString = df2.format(c.getTime());
        time.setText(timeString);
    }
}
