/*
 * Robolectric tests of sign-in and the main screen's account actions. They cover choosing a region
 * at sign-in, an empty region choice, a failed Google sign-in, a returning user, back-press
 * handling and logout. AppFlow's helpers start SignInActivity, answer its Google sign-in and list
 * dialogs, and follow the activities it starts. The RegionPref preferences carry the region, the
 * email and the newSignIn flag between these steps.
 */
package obtatia.com.otter;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import obtatia.com.otter.Activity.MainActivity;
import obtatia.com.otter.Activity.SignInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 1 and 2: sign-in with its region choice and failures, the main screen and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        AppFlow.reset();
    }

    @Test
    public void signInWithRegionOpensMainScreenWithTheUser() {
        MainActivity main = AppFlow.signIn("Ada Otter", "ada@example.org", "Europe");

        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // The name and email given to the sign-in show in the navigation header; the region goes
        // to RegionPref and the email to Firebase's current user.
        assertEquals("Ada Otter", ((TextView) nav.getHeaderView(0).findViewById(R.id.user_name)).getText().toString());
        assertEquals("ada@example.org", ((TextView) nav.getHeaderView(0).findViewById(R.id.user_email)).getText().toString());
        assertEquals("Europe", main.getSharedPreferences("RegionPref", 0).getString("region", null));
        assertEquals("ada@example.org", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void emptyRegionChoiceAsksAgain() {
        SignInActivity activity = AppFlow.startSignIn();
        AppFlow.answerSignIn(activity, AppFlow.UID, "ada@example.org", "Ada");

        // Answering with no choice is refused with a toast and leaves newSignIn set, so a second
        // answer of Asia still opens the main screen.
        AppFlow.answerListDialog(activity, "region");

        assertEquals("Please select a region", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSharedPreferences("RegionPref", 0).getBoolean("newSignIn", true));
        AppFlow.answerListDialog(activity, "region", "Asia");
        assertNotNull(AppFlow.next(activity, MainActivity.class));
    }

    @Test
    public void failedSignInShowsItsToastAndStays() {
        SignInActivity activity = AppFlow.startSignIn();
        // With no id, the sign-in result reports a failure, so no Firebase user is created.
        AppFlow.answerSignIn(activity, null, null, null);

        assertEquals("Error: Google Sign In Failed", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Called directly with SERVICE_MISSING; the toast shows this result's error text after
        // "Error: ".
        activity.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        assertEquals("Error: Google Play services is missing on this device. ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returningUserGoesStraightOn() {
        MainActivity main = AppFlow.signIn("Ada", "ada@example.org", "Asia");
        main.finish();

        // With the user still signed in and a region stored, a new SignInActivity goes on to
        // MainActivity without any sign-in answer.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AppFlow.idle();

        assertNotNull(AppFlow.next(again, MainActivity.class));
    }

    @Test
    public void backClosesDrawerThenAsksForSecondPress() {
        MainActivity main = AppFlow.signIn("Ada", "ada@example.org", "Asia");
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        AppFlow.idle();

        // While the drawer is open, back only closes it.
        main.onBackPressed();
        AppFlow.idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Settings leaves the gallery for the sightings list, so back asks for a second press
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_gallery));
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_settings));
        AppFlow.idle();
        main.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void logoutClearsUserAndReturnsToSignIn() {
        MainActivity main = AppFlow.signIn("Ada", "ada@example.org", "Asia");

        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // Logout signs out of Firebase, blanks the stored email, sets newSignIn again and starts
        // SignInActivity.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", main.getSharedPreferences("RegionPref", 0).getString("email", null));
        assertTrue(main.getSharedPreferences("RegionPref", 0).getBoolean("newSignIn", false));
        assertNotNull(AppFlow.next(main, SignInActivity.class));
    }
}
