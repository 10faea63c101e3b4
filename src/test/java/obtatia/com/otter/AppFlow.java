/*
 * Static steps for driving the app as a user would. startSignIn presses the button, answerSignIn
 * answers the Google intent, answerListDialog answers the region dialog, and next opens the
 * activity that the app started. signIn runs these steps in order. Every step shares Robolectric's
 * main looper and drains it before returning. reset clears sign-in and database state between
 * tests, and store writes sightings under UID.
 */
package obtatia.com.otter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import obtatia.com.otter.Activity.MainActivity;
import obtatia.com.otter.Activity.SignInActivity;
import obtatia.com.otter.Models.DenTabModel;
import obtatia.com.otter.Models.DisturbanceTabModel;
import obtatia.com.otter.Models.ObservationTabModel;
import obtatia.com.otter.Models.SightingDetailModel;
import obtatia.com.otter.Models.SpeciesTabModel;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app from its start as a user does; shared by the job tests.
 */
public final class AppFlow {

    /**
     * signIn passes this as the account id and store writes under it, so the stored sightings
     * belong to the user who signs in.
     */
    public static final String UID = "uid-42";

    private AppFlow() {
    }

    // What outlives a test in the sandbox: the signed-in user and the database tree
    public static void reset() {
        FirebaseAuth.getInstance().signOut();
        // Writing null at the root removes the whole database tree.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        idle();
    }

    public static void idle() {
        // Runs the tasks queued on the main looper, so listeners and posted callbacks finish
        // before a test asserts.
        ShadowLooper.idleMainLooper();
    }

    // Starts the app at its launcher activity and presses the sign-in button
    public static SignInActivity startSignIn() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        activity.findViewById(R.id.sign_in_button).performClick();
        return activity;
    }

    // Answers the Google sign-in intent as the account chooser would; a null id means no account
    public static void answerSignIn(SignInActivity activity, String id, String email, String name) {
        // This takes the intent that startSignIn's click started for a result, so it must follow
        // startSignIn.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        data.putExtra(GoogleSignInApi.EXTRA_ID, id);
        data.putExtra(GoogleSignInApi.EXTRA_EMAIL, email);
        data.putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name);
        // The result goes to the activity's onActivityResult with the request code of that same
        // intent.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, data);
        idle();
    }

    // Picks an item of the open list dialog with this tag ("" picks none), then presses OK
    public static void answerListDialog(FragmentActivity activity, String tag, String... items) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " dialog", fragment);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ListView list = dialog.getListView();
        for (String item : items) {
            // Every row whose text equals an item is clicked; an item matching no row, such as "",
            // clicks nothing, so OK keeps whatever was already checked.
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i).toString().equals(item)) {
                    // Clicking a row updates the list's checked position and fires the dialog's
                    // choice listener, as a tap would.
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                }
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // A new user's whole sign-in; returns the main screen that the app opens
    public static MainActivity signIn(String name, String email, String region) {
        SignInActivity activity = startSignIn();
        answerSignIn(activity, UID, email, name);
        // The region dialog is found by its "region" tag.
        answerListDialog(activity, "region", region);
        return next(activity, MainActivity.class);
    }

    // Builds and shows the last activity that `from` started, which must be of this type
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent;
        // Started activities are taken in order, and those without a component or of another type
        // are skipped. The assert fails once the queue is empty without a match.
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + type.getSimpleName() + " started", intent);
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()));
        // The activity is built from the started intent, so it receives the extras the app put in
        // it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    // Stores a sighting of the signed-in user as FormFieldsActivity writes it
    public static SightingDetailModel store(long timestamp, String date, double latitude, double longitude,
                                            String species, boolean dams, String otherDisturbances) {
        // Every stored sighting has 2 adults, 1 sub-adult, 0 pups, direct observation, a River
        // habitat and no den data. Dams is the first disturbance flag; any other disturbance goes
        // in the free-text otherDisturbances.
        SightingDetailModel sighting = new SightingDetailModel(timestamp, latitude, longitude, date, "10:30 AM",
                "", "", "", "", "", "",
                new SpeciesTabModel(species, 2, 1, 0),
                new ObservationTabModel("Direct", false, "River", "", ""),
                new DenTabModel("", "", false, false, ""),
                new DisturbanceTabModel(dams, false, false, false, false, false, false, otherDisturbances));
        // The key is the timestamp as text under the user's node, the shape SightingsFragment
        // reads back.
        FirebaseDatabase.getInstance().getReference().child(UID).child(String.valueOf(timestamp)).setValue(sighting);
        return sighting;
    }
}
