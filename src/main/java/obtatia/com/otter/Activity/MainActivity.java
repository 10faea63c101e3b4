package obtatia.com.otter.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import obtatia.com.otter.Fragments.DisturbanceDialog;
import obtatia.com.otter.Fragments.GalleryFragment;
import obtatia.com.otter.Fragments.MonthYearPickerDialog;
import obtatia.com.otter.Fragments.SightingsFragment;
import obtatia.com.otter.R;

//MainActivity is where the user would be redirected to after signing in.
//MainActivity contains a navigation drawer, a toolbar and a main content area where different fragments are loaded
//MainActivity implements the NavigationView.OnNavigationItemSelectedListener to handle the Navigation Drawer's items
//MainActivity implements the DatePickerDialog.onDateSetListener for the option to select sightings by months
//MainActivity implements the DisturbanceDialog.DisturbanceDialogListener for the option to select sightings by disturbances

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DatePickerDialog.OnDateSetListener, DisturbanceDialog.DisturbanceDialogListener {

    //SharedPreferences to store data and user details of the current user
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    FragmentManager fragmentManagerMain;
    private FirebaseUser user;

    //Determines whether the user is currently at the Gallery Fragment.
    boolean galleryFragment;

    //Firebase - Used to retrieve and add data from the database
    private DatabaseReference mDatabase;

    //User's image
    ImageView userimage;

    //TextViews for user's name and email
    TextView usernameTextView;
    TextView emailTextView;

    //Hashmap storing the various otter species found in each continent
    public static HashMap<String, List<Integer>> continentSpecies;

    //List of all otter species
    public static String[] speciesNameList;
    /**
     * Parallel to speciesNameList: entry i is the drawable for the species named at index i, so
     * both arrays must keep the same order and length.
     */
    public static int[] speciesImageList;

    //Filter parameter can take on the following numbers
    //Past 10 sightings - 1
    //Selection of a certain month and year - 2
    //Sightings in the user's vicinity - 3
    //If filtering data by choice of disturbances - 4
    public static int filterParameter = 1;
    /**
     * Only meaningful when filterParameter is 2. The month and year are stored exactly as
     * onDateSet receives them, with no offset applied.
     */
    public static int chosenMonth=0;
    public static int chosenYear=0;

    /**
     * Only meaningful when filterParameter is 4. Holds the same list object passed to onDialogOk.
     */
    public static ArrayList<String> disturbanceItems;

    //When back button is pressed, if true, move the application to the background
    private Boolean exit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        galleryFragment = false;

        // setAppData replaces the static tables on every onCreate, and it runs before any fragment
        // is added below.
        setAppData();
        setContentView(R.layout.activity_main);

        //Set file name to "RegionPref"
        sharedPref = getSharedPreferences("RegionPref", 0);
        // Mode 0 is MODE_PRIVATE. SettingsActivity opens the same "RegionPref" file, so keys
        // written here, such as uid, are read there.
        editor = sharedPref.edit();

        mDatabase = FirebaseDatabase.getInstance().getReference();

        //Firebase provides us the signed in user's details which we can retrieve and use
        user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user, details stored in an earlier session are left as they are and
        // fill the header below.
        if (user != null) {
            // User logged in
            String uid = user.getUid();

            //User's email
            String email = user.getEmail();

            //User's display name
            String name = user.getDisplayName();

            //User's profile image
            String photo = user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : "";

            //Storing details in the sharedPreferences
            editor.putString("name", name);
            editor.putString("email", email);
            editor.putString("photoUrl", photo);
            editor.putString("uid", uid);
            // commit writes synchronously, so the details are saved before the header is filled
            // from the preferences further down.
            editor.commit();

            //Updating email in the database
            mDatabase.child(user.getUid()).child("email").setValue(email);
        }

        //Custom ActionBar, used instead of android's default action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //DrawerLayout contains the navigation drawer to navigate to all the activities and support the changing of filters/sorting on the main screen
        FragmentManager fragmentManager = getSupportFragmentManager();
        // filterParameter is static and outlives this activity instance, so it is reset to the
        // default before the first SightingsFragment is created.
        filterParameter = 1;
        fragmentManager.beginTransaction().replace(R.id.content, new SightingsFragment()).commit();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // syncState makes the toolbar icon match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        //Populating navigation view's username and email with user's details
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        usernameTextView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.user_name);
        emailTextView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.user_email);
        userimage = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.user_image);


        // Logout stores name and email as empty strings rather than removing them, so these then
        // show blank text, not the defaults.
        usernameTextView.setText(sharedPref.getString("name", "Username"));
        emailTextView.setText(sharedPref.getString("email", "Email"));


    }

    //onBackPressed close the drawer if it is opened or finish the activity if the gallery is shown
    //Otherwise, a second press within 3 seconds moves the application to the background
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Checked before the exit flag, so in the gallery a single press finishes the activity
            // with no toast.
            if (galleryFragment){
                finish();
            }
            else if (exit) {
                // moveTaskToBack does not destroy this activity, unlike finish.
                moveTaskToBack(true);
            } else {
                Toast.makeText(this, "Press Back again to Exit.",
                        Toast.LENGTH_SHORT).show();
                exit = true;
                // new Handler() binds to the main looper here, so the reset runs on the UI thread
                // after 3000 ms and needs no locking against this method.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        exit = false;
                    }
                }, 3 * 1000);
                return;
            }
            return;
        }
    }

    //Process month, year selected from the DatePickerDialog/monthyearpicker and replace current fragment with a new fragment
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        chosenMonth = month;
        chosenYear = year;
        filterParameter = 2;
        fragmentManager.beginTransaction().replace(R.id.content, new SightingsFragment()).commit();
    }

    //Process the disturbances selected from the Disturbance Dialog from the disturbances screen and replace current fragment with a new fragment
    @Override
    public void onDialogOk(DialogFragment dialog, ArrayList<String> selectedItems) {
        //User touched the dialog's positive button
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The filter and list are set before the fragment is created, so it is built with them in
        // place.
        filterParameter = 4;
        disturbanceItems = selectedItems;
        fragmentManager.beginTransaction().replace(R.id.content, new SightingsFragment()).commit();
    }

    //Handling clicks of the various options from within the Custom ActionBar/inflated menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        item.setChecked(true);
        FragmentManager fragmentManager = getSupportFragmentManager();


        if (id == R.id.past_10) {
            filterParameter = 1;
            fragmentManager.beginTransaction().replace(R.id.content, new SightingsFragment()).commit();
            return true;
        } else if (id == R.id.select_month) {
            // Choosing a month does not change the filter here. Filter 2 is applied only when
            // onDateSet runs.
            MonthYearPickerDialog pd = new MonthYearPickerDialog();
            pd.setListener(this); //sort by month
            pd.show(getSupportFragmentManager(), "MonthYearPickerDialog");
            // Non-cancelable, so back or a tap outside will not dismiss it.
            pd.setCancelable(false);
            return true;
        } else if (id==R.id.in_vicinty){
            filterParameter = 3;
            fragmentManager.beginTransaction().replace(R.id.content, new SightingsFragment()).commit();
            return true;
        }
        else if (id == R.id.select_disturbances) {
            // As with the month picker, filter 4 is applied only once onDialogOk is called.
            DisturbanceDialog dd = new DisturbanceDialog();
            dd.show(getSupportFragmentManager(), "DisturbanceDialog");
            dd.setCancelable(false);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //Handling the various navigation between different activities within the app
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        fragmentManagerMain = getSupportFragmentManager();
        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.appbar);

        int id = item.getItemId();
        if (id == R.id.nav_sightings) {

            //If Android version is Lollipop or above, remove the toolbar's elevation
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // setElevation exists from API 21 on, hence the version check. It takes pixels, so
                // the 4 below is 4 px, not 4 dp.
                appBarLayout.setElevation(0);
            }
            galleryFragment = false;
            filterParameter = 1;
            fragmentManagerMain.beginTransaction().replace(R.id.content, new SightingsFragment()).commit();


        }
        else if (id == R.id.nav_gallery) {

            //If Android version is Lollipop or above, apply elevation to make the toolbar stand out
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                appBarLayout.setElevation(4);
            }
            // Marks the gallery as current so onBackPressed finishes instead of asking for a
            // second press.
            galleryFragment = true;
            fragmentManagerMain.beginTransaction().replace(R.id.content, new GalleryFragment()).commit();
        }

        else if (id == R.id.nav_settings) {
            // Loads the default sightings list behind the new activity, so returning here shows
            // filter 1.
            galleryFragment = false;
            filterParameter = 1;
            fragmentManagerMain.beginTransaction().replace(R.id.content, new SightingsFragment()).commit();
          Intent intent = new Intent(this, SettingsActivity.class);

            startActivity(intent);
        }
        else if (id == R.id.nav_app_info){
            galleryFragment = false;
            filterParameter = 1;
            fragmentManagerMain.beginTransaction().replace(R.id.content, new SightingsFragment()).commit();
            Intent intent = new Intent(this, AppInfoActivity.class);

            startActivity(intent);

        }
        else if (id == R.id.nav_logout){
            filterParameter = 1;

            //Signing out of Firebase
            FirebaseAuth.getInstance().signOut();
            //Clears the user details from the Preferences
            editor.putBoolean("newSignIn", true);
            editor.putString("name", "");
            editor.putString("email", "");
            editor.putString("photoUrl", "");
            editor.putString("uid", "");
            // "Asia" must stay a key of continentSpecies, since it becomes the stored region after
            // logout.
            editor.putString("region", "Asia");
            editor.commit();

            Intent intent = new Intent(this, SignInActivity.class);
            // CLEAR_TOP removes any activities above an existing SignInActivity in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            //Intent to SignInActivity
            startActivity(intent);

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Every item, matched or not, closes the drawer, and returning true shows the item as
        // selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    //All data used in the project
    public static void setAppData() {
        // A new map replaces the old one on each call. Values are indices into speciesNameList and
        // speciesImageList. Arrays.asList gives fixed-size lists, so add or remove throws.
        continentSpecies=new HashMap<>();

        continentSpecies.put("Africa",Arrays.asList(0,1,2));
        // An index may sit under several continents: 12 is Eurasian Otter under both Asia and
        // Europe.
        continentSpecies.put("Asia",Arrays.asList(8,9,11,12));
        continentSpecies.put("Europe",Arrays.asList(12));
        continentSpecies.put("North America",Arrays.asList(3));
        continentSpecies.put("South America",Arrays.asList(5,6,10));

        // Index order is what continentSpecies refers to. Inserting a name shifts every later
        // index, and for example 3 must stay North American River Otter.
        speciesNameList = new String[]{"African Clawless Otter", "Spotted Necked Otter", "Congo Clawless Otter",
                "North American River Otter", "Marine Otter", "Neotropical Otter", "South American River Otter",
                "Sea Otter", "Hairy-Nosed Otter", "Smooth-Coated Otter", "Giant Otter",
                "Asian Small-Clawed Otter", "Eurasian Otter"};

        speciesImageList= new int[]{R.drawable.image1,R.drawable.image2,R.drawable.image3,R.drawable.image4,
                R.drawable.image5, R.drawable.image6, R.drawable.image7, R.drawable.image8,R.drawable.image9,R.drawable.image10, R.drawable.image11,
                R.drawable.image12 ,R.drawable.image13};


    }

}
