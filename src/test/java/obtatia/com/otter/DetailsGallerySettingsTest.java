/*
 * Each test starts from an empty database and no signed-in user, signs in through AppFlow, then
 * works the screen by clicks, taps and drawer selections. It checks the texts shown and the
 * activities started. Photos are blank PNG files written to the app's pictures directory; their
 * sizes tell which one a screen shows. The helpers at the end find views by id or visible text,
 * and tap only after checking that the target view has a size.
 */
package obtatia.com.otter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import obtatia.com.otter.Activity.AppInfoActivity;
import obtatia.com.otter.Activity.DetailSightingsActivity;
import obtatia.com.otter.Activity.DetailsMapActivity;
import obtatia.com.otter.Activity.MainActivity;
import obtatia.com.otter.Activity.SettingsActivity;
import obtatia.com.otter.Activity.ViewGalleryActivity;
import obtatia.com.otter.Activity.ViewImageActivity;
import obtatia.com.otter.Models.SightingDetailModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5, 8, 9 and 10: sighting details with photos and map, gallery, settings and app info.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsGallerySettingsTest {

    @Before
    public void setUp() {
        // Sign-in and database content would otherwise carry over from the previous test.
        AppFlow.reset();
    }

    @Test
    public void listRowOpensDetailsWhosePhotoAndMapOpenTheirScreens() throws Exception {
        // The two photos differ in size, so the image that opens can be identified by its
        // dimensions.
        photo("a.png", 4, 3);
        photo("b.png", 6, 5);
        SightingDetailModel s = AppFlow.store(1000L, "12/03/2024", 10.5, 20.25, "Eurasian otter", true, "Nets");
        s.imageURI1 = "a.png";
        s.imageURI2 = "b.png";
        // Rewrites the same timestamp key, now with both image names attached.
        save(s);
        AppFlow.store(2000L, "13/03/2024", 1, 2, "Giant otter", false, "");
        MainActivity main = AppFlow.signIn("Ada", "ada@example.org", "Europe");

        ListView list = (ListView) main.findViewById(R.id.sightings_list);
        // The list is newest first, so the 2000 sighting is row 0 and the 1000 one, which has the
        // photos, is row 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        DetailSightingsActivity details = AppFlow.next(main, DetailSightingsActivity.class);

        assertEquals("Species: Eurasian otter", text(details, R.id.details_name));
        assertEquals("Adults: 2", text(details, R.id.details_adult));
        assertEquals("Sub-adults: 1", text(details, R.id.details_subAdult));
        assertEquals("Pups: 0", text(details, R.id.details_pup));
        assertEquals("Date: 12/03/2024", text(details, R.id.details_date));
        // "Dams" comes from the boolean flag and "Nets" from the free-text disturbance; both are
        // joined in one line.
        assertEquals("Remarks:\nHabitat: River\nDisturbances: Dams, Nets", text(details, R.id.details_rem));
        // With photos present, the placeholder is hidden and the pager holds one page per photo.
        assertEquals(View.GONE, details.findViewById(R.id.detail_image).getVisibility());
        ViewPager pager = (ViewPager) details.findViewById(R.id.detailsViewPager);
        assertEquals(2, pager.getAdapter().getCount());

        // The second page belongs to b.png, so the 6×5 bitmap confirms the right image was opened.
        pager.getChildAt(1).findViewById(R.id.pager_item_iv).performClick();
        ViewImageActivity image = AppFlow.next(details, ViewImageActivity.class);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) image.findViewById(R.id.view_image)).getDrawable()).getBitmap();
        assertEquals(6, bitmap.getWidth());
        assertEquals(5, bitmap.getHeight());

        // A tap away from the marker: the full map gets the sighting's place, not the tapped one
        tap(details.getSupportFragmentManager().findFragmentById(R.id.map2).getView(), 2, 2);
        DetailsMapActivity map = AppFlow.next(details, DetailsMapActivity.class);
        // A delta of 0 requires exact equality with the stored coordinates.
        assertEquals(10.5, map.getIntent().getDoubleExtra("Latitude", 0), 0);
        assertEquals(20.25, map.getIntent().getDoubleExtra("Longitude", 0), 0);
    }

    @Test
    public void markerOfSightingWithoutPhotosShowsPlaceholderAndEmptyPager() {
        // The two sightings lie in opposite quadrants; the test expects a tap a quarter of the way
        // in from the top left to hit the 45, -90 one.
        AppFlow.store(1000L, "12/03/2024", 45, -90, "Sea Otter", false, "");
        AppFlow.store(2000L, "13/03/2024", -45, 90, "Giant otter", false, "");
        MainActivity main = AppFlow.signIn("Ada", "ada@example.org", "Europe");

        View mapView = main.findViewById(R.id.mapView);
        tap(mapView, mapView.getWidth() / 4f, mapView.getHeight() / 4f);
        DetailSightingsActivity details = AppFlow.next(main, DetailSightingsActivity.class);

        assertEquals("Species: Sea Otter", text(details, R.id.details_name));
        ImageView placeholder = (ImageView) details.findViewById(R.id.detail_image);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(R.drawable.no_image, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
        ViewPager pager = (ViewPager) details.findViewById(R.id.detailsViewPager);
        // With no photos, the pager gets an adapter with no pages and has no child views.
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(0, pager.getChildCount());
    }

    @Test
    public void galleryShowsThirteenSpeciesAndCellOpensItsSpecies() {
        MainActivity main = AppFlow.signIn("Ada", "ada@example.org", "Europe");
        main.onNavigationItemSelected(navItem(main, R.id.nav_gallery));
        AppFlow.idle();

        GridView grid = (GridView) main.findViewById(R.id.gridView);
        // The gallery shows 13 cells, and cell 3 must carry that species name both in the grid and
        // in the screen it opens.
        assertEquals(13, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(3, null, grid);
        assertEquals("North American river otter", ((TextView) cell.findViewById(R.id.grid_item_name)).getText().toString());

        grid.performItemClick(cell, 3, 3);
        ViewGalleryActivity gallery = AppFlow.next(main, ViewGalleryActivity.class);
        assertEquals("North American river otter", text(gallery, R.id.gallery_name));
    }

    @Test
    public void settingsRegionDialogChecksCurrentRegionAndStoresTheNewOne() {
        MainActivity main = AppFlow.signIn("Ada", "ada@example.org", "Europe");
        main.onNavigationItemSelected(navItem(main, R.id.nav_settings));
        SettingsActivity settings = AppFlow.next(main, SettingsActivity.class);
        // Settings shows the region chosen during sign-in.
        assertEquals("Europe", text(settings, R.id.region_textview));

        click(settings, "Change region");
        DialogFragment fragment = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("region");
        ListView list = ((AlertDialog) fragment.getDialog()).getListView();
        // The dialog opens with the current region already checked.
        assertEquals("Europe", list.getItemAtPosition(list.getCheckedItemPosition()));

        AppFlow.answerListDialog(settings, "region", "Asia");
        assertEquals("Asia", text(settings, R.id.region_textview));
        // The new region is both shown and stored under "region" in RegionPref.
        assertEquals("Asia", settings.getSharedPreferences("RegionPref", 0).getString("region", null));
    }

    @Test
    public void downloadWritesJsonLinePerSightingAndCopiesPhotos() throws Exception {
        MainActivity main = AppFlow.signIn("Ada", "ada@example.org", "Europe");
        File local = photo("dl.png", 3, 3);
        byte[] bytes = Files.readAllBytes(local.toPath());
        // The photo is uploaded to images/<UID>/dl.png. Its success is asserted right away, so the
        // upload has to be complete when putFile returns here.
        StorageReference ref = FirebaseStorage.getInstance().getReference().child("images/" + AppFlow.UID + "/dl.png");
        assertTrue(ref.putFile(Uri.fromFile(local)).isSuccessful());
        Uri url = ref.getDownloadUrl().getResult();
        SightingDetailModel s = AppFlow.store(1000L, "12/03/2024", 1, 2, "Sea Otter", false, "");
        s.imageURI1 = "dl.png";
        s.downloadURL1 = url.toString();
        save(s);
        AppFlow.store(2000L, "13/03/2024", 3, 4, "Giant otter", false, "");
        // Deleting the local copy means the later byte comparison only passes if the download
        // wrote the file back.
        assertTrue(local.delete());

        main.onNavigationItemSelected(navItem(main, R.id.nav_settings));
        SettingsActivity settings = AppFlow.next(main, SettingsActivity.class);
        click(settings, "Download to device");

        File text = new File(settings.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "otterTextData.txt");
        List<String> lines = Files.readAllLines(text.toPath());
        // One JSON line per sighting, in timestamp order here: 1000 first, then 2000.
        assertEquals(2, lines.size());
        SightingDetailModel first = new Gson().fromJson(lines.get(0), SightingDetailModel.class);
        assertEquals(1000L, first.timestamp);
        assertEquals(url.toString(), first.downloadURL1);
        assertEquals("Giant otter", new Gson().fromJson(lines.get(1), SightingDetailModel.class).speciesTabModel.speciesName);
        assertTrue(local.exists());
        assertTrue(java.util.Arrays.equals(bytes, Files.readAllBytes(local.toPath())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With no stored user nothing is read, and the dialog closes with a message
        settings.getSharedPreferences("RegionPref", 0).edit().remove("uid").commit();
        click(settings, "Download to device");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Sync failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appInfoOpensFromDrawer() {
        MainActivity main = AppFlow.signIn("Ada", "ada@example.org", "Europe");
        main.onNavigationItemSelected(navItem(main, R.id.nav_app_info));
        AppInfoActivity info = AppFlow.next(main, AppInfoActivity.class);

        assertFalse(find(info, "record otter sightings").isEmpty());
    }

    /**
     * Writes a black RGB PNG of the given size into the app's external pictures directory and
     * returns the file.
     */
    private static File photo(String name, int width, int height) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static void save(SightingDetailModel s) {
        // Uses the same key scheme as AppFlow.store, so it overwrites the sighting stored under
        // that timestamp.
        FirebaseDatabase.getInstance().getReference().child(AppFlow.UID).child(String.valueOf(s.timestamp)).setValue(s);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static android.view.MenuItem navItem(MainActivity main, int id) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    private static ArrayList<View> find(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given string, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    private static void click(Activity activity, String label) {
        // The first matching view is clicked; with no match, get(0) throws.
        find(activity, label).get(0).performClick();
        AppFlow.idle();
    }

    private static void tap(View view, float x, float y) {
        // A view that has not been laid out cannot be hit by coordinates, so the assert fails
        // early with a clear message.
        assertTrue("map not laid out", view.getWidth() > 0 && view.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        AppFlow.idle();
    }
}
