/*
 * Robolectric tests of the new-sighting flow. They cover choosing the date, time and map location
 * on DateTimeLocationActivity, the fab's refusals, and the tabbed FormFieldsActivity, whose
 * submission must reach the sightings list, the Firebase database and Firebase Storage. Each test
 * starts from AppFlow.reset in setUp; start then signs in and presses the main fab, and the other
 * helpers act on the DateTimeLocationActivity it returns. The helpers work only through clicks,
 * dialog buttons and touch events, and pass results between activities by hand. Map taps rely on
 * the 360 by 180 frame that chooseOnMap gives the map, where x is longitude plus 180 and y is 90
 * minus latitude.
 */
package obtatia.com.otter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import obtatia.com.otter.Activity.DateTimeLocationActivity;
import obtatia.com.otter.Activity.FormFieldsActivity;
import obtatia.com.otter.Activity.LocationActivity;
import obtatia.com.otter.Activity.MainActivity;
import obtatia.com.otter.Fragments.SpeciesFragment;
import obtatia.com.otter.Models.SightingDetailModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 6 and 7: a new sighting's date, time and location, its refusals, and the form that saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSightingTest {

    @Before
    public void setUp() {
        AppFlow.reset();
    }

    private static DateTimeLocationActivity start() {
        // Signs in for the Asia region and presses the main fab; AppFlow.next then gives the
        // activity that press started.
        MainActivity main = AppFlow.signIn("Ada", "ada@example.org", "Asia");
        main.findViewById(R.id.fab).performClick();
        return AppFlow.next(main, DateTimeLocationActivity.class);
    }

    private static DialogInterface openPicker(DateTimeLocationActivity dtl, int view, String tag) {
        dtl.findViewById(view).performClick();
        // A DialogFragment is added by an asynchronous transaction, so without this
        // findFragmentByTag would still return null. The tag is used as the failure message when
        // the picker is missing.
        dtl.getSupportFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) dtl.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, picker);
        assertTrue(picker.getDialog().isShowing());
        return picker.getDialog();
    }

    // Answers both pickers with their OK buttons
    private static void pickDateTime(DateTimeLocationActivity dtl, int year, int month, int day, int hour, int minute) {
        DatePickerDialog date = (DatePickerDialog) openPicker(dtl, R.id.date_view, "datePicker");
        // Months count from zero as in Calendar. The OK button hands the updated values to the
        // activity's listener.
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePickerDialog time = (TimePickerDialog) openPicker(dtl, R.id.time_view, "timePicker");
        // Hours run from 0 to 23, so 21 shows as 09 PM.
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
    }

    /**
     * Searches depth-first for the first TextView, buttons included, whose text equals text
     * exactly, and returns null when none matches. A view that is not a ViewGroup ends its branch
     * at once because the loop condition fails.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Opens LocationActivity, taps its 360x180 map at (x, y) unless x < 0, presses Done, returns the result
    private static LocationActivity chooseOnMap(DateTimeLocationActivity dtl, float x, float y) {
        // Finds the button by its label; if no view has that label, withText returns null and this
        // line throws.
        withText(dtl.getWindow().getDecorView(), "Choose on map").performClick();
        LocationActivity location = AppFlow.next(dtl, LocationActivity.class);
        if (x >= 0) {
            View map = location.getSupportFragmentManager().findFragmentById(R.id.map).getView();
            // The frame makes the touch coordinates land on the map. A down and an up at the same
            // point, 10 ms apart, form one tap.
            map.layout(0, 0, 360, 180);
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        location.findViewById(R.id.done).performClick();
        // Robolectric does not deliver Done's result on its own, so receiveResult passes the
        // starting intent, the result code and the result intent back to dtl.
        shadowOf(dtl).receiveResult(location.getIntent(), shadowOf(location).getResultCode(),
                shadowOf(location).getResultIntent());
        AppFlow.idle();
        return location;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickersAndMapSetDateTimeAndLocation() {
        DateTimeLocationActivity dtl = start();

        // On screen, 21:05 reads 09:05 PM and the date reads 5 March 2020, while the fab saves the
        // date as 05/03/2020 in MyPref.
        pickDateTime(dtl, 2020, Calendar.MARCH, 5, 21, 5);
        assertEquals("5 March 2020", text(dtl, R.id.date_view));
        assertEquals("09:05 PM", text(dtl, R.id.time_view));

        // (190, 40) gives longitude 190 - 180 = 10 and latitude 90 - 40 = 50.
        LocationActivity location = chooseOnMap(dtl, 190, 40);
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        assertEquals("Latitude: 50.0\nLongitude: 10.0", text(dtl, R.id.LocationTV));

        // Pressing Done without a tap returns no result intent, shows a toast and leaves the
        // earlier location on screen.
        location = chooseOnMap(dtl, -1, -1);
        assertNull(shadowOf(location).getResultIntent());
        assertEquals("Location not selected", ShadowToast.getTextOfLatestToast());
        assertEquals("Latitude: 50.0\nLongitude: 10.0", text(dtl, R.id.LocationTV));

        dtl.findViewById(R.id.fab).performClick();
        assertNotNull(AppFlow.next(dtl, FormFieldsActivity.class));
        assertEquals("05/03/2020", dtl.getSharedPreferences("MyPref", 0).getString("date", null));
        assertEquals("09:05 PM", dtl.getSharedPreferences("MyPref", 0).getString("time", null));
    }

    @Test
    public void fabRefusesNoLocationAndFutureDateTime() {
        DateTimeLocationActivity dtl = start();
        // 0.0, 0.0 is shown before any choice, and the fab refuses it as no location.
        assertEquals("Latitude: 0.0\nLongitude: 0.0", text(dtl, R.id.LocationTV));

        assertRefused(dtl, "Location not selected");

        // (100, 100) is longitude -80 and latitude -10, so only the date, a year ahead and
        // therefore always in the future, remains to be refused.
        chooseOnMap(dtl, 100, 100);
        Calendar now = Calendar.getInstance();
        pickDateTime(dtl, now.get(Calendar.YEAR) + 1, now.get(Calendar.MONTH), 1, 10, 0);
        assertRefused(dtl, "Invalid date and time");

        // The refusal puts the date and time back to now, which the fab then takes
        click(dtl, R.id.fab);
        assertNotNull(AppFlow.next(dtl, FormFieldsActivity.class));
    }

    @Test
    public void locationUpdatesEndWithTheScreen() {
        MainActivity main = AppFlow.signIn("Ada", "ada@example.org", "Asia");
        // The permission and an enabled network provider are set before the screen is created, so
        // that it can register for updates when it starts.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        main.findViewById(R.id.fab).performClick();
        // Built through an ActivityController from the intent main started, so the test can drive
        // the screen's lifecycle down to destroy.
        ActivityController<DateTimeLocationActivity> screen =
                Robolectric.buildActivity(DateTimeLocationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());

        screen.pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    // Takes the intents started before, then presses the fab
    private static void assertRefused(DateTimeLocationActivity dtl, String toast) {
        // Each call removes one queued intent, so the empty loop drains those started earlier,
        // such as the map's. The assertNull below then sees only what this press started.
        while (shadowOf(dtl).getNextStartedActivity() != null) {
        }
        dtl.findViewById(R.id.fab).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dtl).getNextStartedActivity());
    }

    private static void selectTab(FormFieldsActivity form, int index) {
        ((TabLayout) form.findViewById(R.id.tab_layout)).getTabAt(index).select();
        AppFlow.idle();
        assertEquals(index, ((ViewPager) form.findViewById(R.id.pager)).getCurrentItem());
    }

    private static void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    private static void takePhoto(FormFieldsActivity form, int size) {
        click(form, R.id.take_photo);
        // The photo button must start an image-capture intent for result. The test answers it as
        // the camera would, with a size by size bitmap in the data extra.
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, data);
        AppFlow.idle();
    }

    private static void assertStoredPhoto(File pictures, String name, String url) throws Exception {
        // The photo named by imageURI must exist in the app's external pictures folder, and the
        // copy downloaded through its URL must match it byte for byte.
        assertTrue(name, new File(pictures, name).isFile());
        assertFalse(url.isEmpty());
        File copy = File.createTempFile("download", ".jpg");
        // getFile starts an asynchronous download, so the bytes are compared only after
        // AppFlow.idle.
        FirebaseStorage.getInstance().getReferenceFromUrl(url).getFile(copy);
        AppFlow.idle();
        assertArrayEquals(Files.readAllBytes(new File(pictures, name).toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void newSightingThroughTheFormIsSavedAndListed() throws Exception {
        DateTimeLocationActivity dtl = start();
        pickDateTime(dtl, 2021, Calendar.JUNE, 14, 7, 30);
        // The tap (270, 135) is longitude 90 and latitude -45, which is checked in the stored
        // record below.
        chooseOnMap(dtl, 270, 135);
        dtl.findViewById(R.id.fab).performClick();
        FormFieldsActivity form = AppFlow.next(dtl, FormFieldsActivity.class);

        // The list is read through SpeciesFragment's static listContainer. getChildAt covers only
        // rows that are laid out, and the last matching row wins.
        RecyclerView species = SpeciesFragment.listContainer;
        assertEquals(4, species.getAdapter().getItemCount());
        View row = null;
        for (int i = 0; i < species.getChildCount(); i++) {
            if (withText(species.getChildAt(i), "Smooth-Coated Otter") != null) {
                row = species.getChildAt(i);
            }
        }
        assertNotNull("Smooth-Coated Otter row", row);
        row.findViewById(R.id.radio_button).performClick();
        ((EditText) row.findViewById(R.id.no_of_adults)).setText("3");
        ((EditText) row.findViewById(R.id.no_of_subAdults)).setText("1");
        ((EditText) row.findViewById(R.id.no_of_pups)).setText("2");

        selectTab(form, 1);
        // These clicks come back as directSighting Direct and previouslyReported true.
        click(form, R.id.direct, R.id.previously_reported);
        ((EditText) form.findViewById(R.id.habitat)).setText("River bank");
        ((EditText) form.findViewById(R.id.land_use)).setText("Farming");
        ((EditText) form.findViewById(R.id.other_info)).setText("Two otters");

        selectTab(form, 2);
        // Photos of 4 and 6 pixels fill slots 1 and 2, so slot 3 is saved as empty strings.
        takePhoto(form, 4);
        takePhoto(form, 6);
        assertNotNull(((ImageView) form.findViewById(R.id.photo2)).getDrawable());

        selectTab(form, 3);
        // Tracks are not clicked, so hasTracks must stay false.
        click(form, R.id.burrow, R.id.active, R.id.bank, R.id.spraint);
        selectTab(form, 4);
        // Of the seven disturbance entries, only Dams and Poaching must be true.
        click(form, R.id.dams, R.id.poaching);

        click(form, R.id.submit);
        AppFlow.idle();
        MainActivity main = AppFlow.next(form, MainActivity.class);
        AppFlow.idle();
        ListView list = (ListView) main.findViewById(R.id.sightings_list);
        assertEquals(1, list.getCount());
        View listed = list.getAdapter().getView(0, null, list);
        assertNotNull(withText(listed, "Smooth-Coated Otter"));
        assertNotNull(withText(listed, "14/06/2021"));

        final List<SightingDetailModel> stored = new ArrayList<>();
        // Reads the user's node once; every child except email is taken as a sighting, and stored
        // is checked only after AppFlow.idle.
        FirebaseDatabase.getInstance().getReference().child(AppFlow.UID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    if (!child.getKey().equals("email")) {
                        stored.add(child.getValue(SightingDetailModel.class));
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AppFlow.idle();
        assertEquals(1, stored.size());
        SightingDetailModel s = stored.get(0);
        assertEquals(-45.0, s.latitude, 1e-9);
        assertEquals(90.0, s.longitude, 1e-9);
        assertEquals("14/06/2021", s.date);
        assertEquals("07:30 AM", s.time);
        assertEquals("Smooth-Coated Otter 3 1 2", s.speciesTabModel.speciesName + " " + s.speciesTabModel.adultCount
                + " " + s.speciesTabModel.subAdultCount + " " + s.speciesTabModel.pupCount);
        assertEquals("Direct", s.observationTabModel.directSighting);
        assertTrue(s.observationTabModel.previouslyReported);
        assertEquals("River bank", s.observationTabModel.habitat);
        assertEquals("Farming", s.observationTabModel.landUse);
        assertEquals("Two otters", s.observationTabModel.otherInfo);
        assertEquals("Burrow", s.denTabModel.type);
        assertEquals("Active", s.denTabModel.isActive);
        assertEquals("Bank", s.denTabModel.isBank);
        assertTrue(s.denTabModel.hasSpraints);
        assertFalse(s.denTabModel.hasTracks);
        assertEquals(7, s.disturbanceTabModel.distValues.size());
        for (String key : s.disturbanceTabModel.distValues.keySet()) {
            // Each key's value must equal whether the key is Dams or Poaching, and the key serves
            // as the failure message.
            assertEquals(key, key.equals("Dams") || key.equals("Poaching"), s.disturbanceTabModel.distValues.get(key));
        }
        assertEquals("", s.disturbanceTabModel.otherDisturbances);

        File pictures = form.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        assertStoredPhoto(pictures, s.imageURI1, s.downloadURL1);
        assertStoredPhoto(pictures, s.imageURI2, s.downloadURL2);
        assertEquals("", s.imageURI3);
        assertEquals("", s.downloadURL3);
    }
}
