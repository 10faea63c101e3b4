/*
 * Robolectric tests of the main screen after sign-in. They cover which sightings the list shows
 * and in what order, the empty message and the fab, map markers that open a sighting's details,
 * and the disturbance, past-10, month and vicinity filters in the toolbar menu. Sightings are
 * seeded with AppFlow.store before AppFlow.signIn opens the screen. As used here, store takes the
 * timestamp, date, latitude, longitude, species, whether Dams is set, and the other-disturbance
 * text. The helpers choose, column and tap drive the menu, read every row through the adapter and
 * tap the map.
 */
package obtatia.com.otter;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import obtatia.com.otter.Activity.DateTimeLocationActivity;
import obtatia.com.otter.Activity.DetailSightingsActivity;
import obtatia.com.otter.Activity.MainActivity;
import obtatia.com.otter.Models.SightingDetailModel;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3 and 4: the sightings list and map, the new-sighting button and the four filters.
 */
@RunWith(RobolectricTestRunner.class)
public class SightingsTest {

    @Before
    public void setUp() {
        AppFlow.reset();
    }

    @Test
    public void listShowsOnlyTheUsersSightingsNewestFirst() {
        AppFlow.store(9, "01/05/2024", 10, 20, "Sea Otter", false, "");
        AppFlow.store(100, "03/05/2024", 10, 20, "", false, "");
        AppFlow.store(10, "02/05/2024", 10, 20, "Giant Otter", false, "");
        SightingDetailModel other = AppFlow.store(50, "04/05/2024", 10, 20, "Marine Otter", false, "");
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // Sighting 50 is moved to another user's node and removed from this user's, so it must not
        // be listed.
        root.child("someone-else/50").setValue(other);
        root.child(AppFlow.UID + "/50").setValue(null);

        MainActivity main = AppFlow.signIn("Ada", "ada@example.org", "Asia");

        // The expected order is timestamps 100, 10, 9, which is numeric; sorting the keys as text
        // would put 9 first. The empty species of sighting 100 shows as Unknown.
        assertEquals(asList("Unknown", "Giant Otter", "Sea Otter"), column(main, R.id.sighting_species));
        assertEquals(asList("03/05/2024", "02/05/2024", "01/05/2024"), column(main, R.id.sighting_date));
    }

    @Test
    public void noSightingsShowsMessageAndFabStartsNewSighting() {
        MainActivity main = AppFlow.signIn("Ada", "ada@example.org", "Asia");

        // With no sightings the list view is absent rather than empty, so findViewById returns
        // null.
        assertNull(main.findViewById(R.id.sightings_list));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_msg).getVisibility());

        main.findViewById(R.id.fab).performClick();
        assertEquals(DateTimeLocationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mapMarkerTapOpensThatSightingsDetails() {
        AppFlow.store(100, "01/05/2024", 45, -90, "Sea Otter", false, "");
        // Intensive Fishing is added to a sighting that already has Dams, then written again, so
        // its marker title lists both.
        SightingDetailModel both = AppFlow.store(200, "02/05/2024", -30, 60, "Giant Otter", true, "");
        both.disturbanceTabModel.distValues.put("Intensive Fishing", true);
        FirebaseDatabase.getInstance().getReference().child(AppFlow.UID + "/200").setValue(both);
        MainActivity main = AppFlow.signIn("Ada", "ada@example.org", "Asia");

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppFlow.idle();
        MapView map = (MapView) main.findViewById(R.id.mapView);
        // 360 x 180 px: one pixel per degree, x = longitude + 180, y = 90 - latitude
        map.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 360, 180);

        // (240, 120) is longitude 60 and latitude -30, which is sighting 200; (90, 45) is
        // longitude -90 and latitude 45, which is sighting 100.
        tap(map, 240, 120);
        DetailSightingsActivity details = AppFlow.next(main, DetailSightingsActivity.class);
        assertEquals(200L, details.getIntent().getLongExtra("Timestamp", 0));
        assertEquals("Species: Giant Otter", ((TextView) details.findViewById(R.id.details_name)).getText().toString());

        tap(map, 90, 45);
        details = AppFlow.next(main, DetailSightingsActivity.class);
        assertEquals("Species: Sea Otter", ((TextView) details.findViewById(R.id.details_name)).getText().toString());

        final Marker[] tapped = new Marker[1];
        // The map holds one marker-click listener, so this replaces the app's listener with one
        // that records the marker and consumes the tap.
        map.getMapAsync(googleMap -> googleMap.setOnMarkerClickListener(marker -> {
            tapped[0] = marker;
            return true;
        }));
        AppFlow.idle();
        tap(map, 240, 120);
        // A title lists each true disturbance followed by a comma and a space; a sighting with
        // none is titled None.
        assertEquals("Dams, Intensive Fishing, ", tapped[0].getTitle());
        tap(map, 90, 45);
        assertEquals("None", tapped[0].getTitle());
    }

    @Test
    public void disturbanceFiltersThenPast10() {
        MainActivity main = signInWithElevenSightings();

        choose(main, R.id.select_disturbances);
        AppFlow.answerListDialog(main, "DisturbanceDialog", "Dams");
        // Dams keeps s9 and s3, newest first.
        assertEquals(asList("s9", "s3"), column(main, R.id.sighting_species));

        choose(main, R.id.select_disturbances);
        AppFlow.answerListDialog(main, "DisturbanceDialog", "Other");
        assertEquals(asList("s4"), column(main, R.id.sighting_species));

        // Past 10 keeps the ten newest of the eleven and drops s1; the earlier Other filter no
        // longer narrows the list.
        choose(main, R.id.past_10);
        assertEquals(asList("s11", "s10", "s9", "s8", "s7", "s6", "s5", "s4", "s3", "s2"),
                column(main, R.id.sighting_species));
    }

    @Test
    public void monthFilterKeepsThatMonthOfThatYearOnly() {
        MainActivity main = signInWithElevenSightings();

        choose(main, R.id.select_month);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("MonthYearPickerDialog")).getDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker_month)).setValue(2);
        ((NumberPicker) dialog.findViewById(R.id.picker_year)).setValue(2024);
        // Month 2 with 2024 keeps s4 (31 March) and s3 (1 March), both ends of March 2024, and
        // drops s1 from March 2023 and s2 from February 2024.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();

        assertEquals(asList("s4", "s3"), column(main, R.id.sighting_species));
    }

    @Test
    public void vicinityFilterKeepsSightingsWithinTheRadius() {
        MainActivity main = signInWithElevenSightings();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        // The longitude matches the stored sightings, so their distances are north-south only.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // Without the location permission the list has no rows and the message stays invisible.
        choose(main, R.id.in_vicinty);
        assertEquals(asList(), column(main, R.id.sighting_species));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_msg).getVisibility());

        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        choose(main, R.id.in_vicinty);
        // s1 and s5 lie 0.1 and 0.4 degrees north, about 11 and 44 km, and are kept; s4, at about
        // 56 km, is dropped, so the radius falls between those distances.
        assertEquals(asList("s5", "s1"), column(main, R.id.sighting_species));
    }

    // Sightings 1 (oldest) to 11, species "sN": 3 and 9 with Dams, 4 with other disturbances;
    // 1, 5 and 4 lie about 11, 44 and 56 km north of (51.5, -0.12)
    private static MainActivity signInWithElevenSightings() {
        String[] dates = {"15/03/2023", "10/02/2024", "01/03/2024", "31/03/2024", "15/04/2024",
                "01/05/2024", "02/05/2024", "03/05/2024", "04/05/2024", "05/05/2024", "06/05/2024"};
        double[] latitudes = {51.6, 0, 0, 52.0, 51.9, 0, 0, 0, 0, 0, 0};
        for (int t = 1; t <= 11; t++) {
            double latitude = latitudes[t - 1];
            // A zero latitude also gets longitude 0, which places those sightings at (0, 0), far
            // from the vicinity point.
            AppFlow.store(t, dates[t - 1], latitude, latitude == 0 ? 0 : -0.12, "s" + t,
                    t == 3 || t == 9, t == 4 ? "nets" : "");
        }
        return AppFlow.signIn("Ada", "ada@example.org", "Asia");
    }

    private static void choose(MainActivity main, int itemId) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Calls the handler directly with the toolbar's menu item instead of opening the overflow
        // menu.
        main.onOptionsItemSelected(toolbar.getMenu().findItem(itemId));
        AppFlow.idle();
    }

    // The text of this view in each row the list shows; none when no list is shown
    private static List<String> column(MainActivity main, int viewId) {
        List<String> texts = new ArrayList<>();
        ListView list = (ListView) main.findViewById(R.id.sightings_list);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            // Builds each row with no recycled view, so every row is read whether or not it is
            // laid out.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        AppFlow.idle();
    }
}
