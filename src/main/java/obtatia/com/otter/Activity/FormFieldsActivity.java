/*
 * Collects a new sighting across five tab pages whose fragments write their fields into the
 * "MyPref" preferences, then on submit turns those preferences into one database record. Submit
 * counts the photo slots holding a file name and starts one storage upload per slot. Each upload
 * ends, by success or failure, in uploadFinished, which decrements the shared counter, and the
 * last one triggers saveSighting. The fields uid, timestamp, imageURI and downloadURL are set in
 * submit and read by the later callbacks, so submit must run before any of them.
 */
package obtatia.com.otter.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;

import obtatia.com.otter.Adapters.FormFieldsPagerAdapter;
import obtatia.com.otter.Models.DenTabModel;
import obtatia.com.otter.Models.DisturbanceTabModel;
import obtatia.com.otter.Models.ObservationTabModel;
import obtatia.com.otter.Models.SightingDetailModel;
import obtatia.com.otter.Models.SpeciesTabModel;
import obtatia.com.otter.R;

/**
 * The five form tabs of a new sighting. Submit builds a SightingDetailModel from "MyPref", uploads
 * its photos and writes it to /<uid>/<timestamp>, then returns to MainActivity.
 */
public class FormFieldsActivity extends AppCompatActivity {

    SharedPreferences pref;
    String uid;
    /**
     * Milliseconds since the epoch, taken at submit. It is both the record's key under the user
     * node and a value stored inside the record.
     */
    long timestamp;
    /**
     * File names of photo slots 1 to 3 at indexes 0 to 2, relative to the app's external Pictures
     * folder.
     */
    String[] imageURI;
    /**
     * Download URLs aligned by index with imageURI and filled in by the upload callbacks.
     */
    String[] downloadURL;
    //Uploads not yet finished; the sighting is written when this reaches 0
    int pendingUploads;
    /**
     * Non-cancelable dialog shown from submit until saveSighting dismisses it, so the form can't
     * be touched while uploads run.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_fields);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("New Sighting");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Tabs in the order of FormFieldsPagerAdapter's pages
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Species"));
        tabLayout.addTab(tabLayout.newTab().setText("Observation"));
        tabLayout.addTab(tabLayout.newTab().setText("Images"));
        tabLayout.addTab(tabLayout.newTab().setText("Den"));
        tabLayout.addTab(tabLayout.newTab().setText("Disturbance"));

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The pager is told there are five pages, matching the five tabs added above.
        viewPager.setAdapter(new FormFieldsPagerAdapter(getSupportFragmentManager(), 5));
        // Keeps all five pages alive, so no tab's fields are destroyed while the form is open
        viewPager.setOffscreenPageLimit(4);
        // These two listeners keep tab selection and page swipes in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        FloatingActionButton submit = (FloatingActionButton) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    //Uploads the photos named in "MyPref"; the sighting is saved once all have finished
    public void submit() {
        pd = new ProgressDialog(this);
        pd.setMessage("Saving Sighting");
        pd.setCancelable(false);
        pd.show();

        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // The user id comes from "RegionPref", and an absent id yields "". Both the storage path
        // and the database node are built from it.
        uid = getSharedPreferences("RegionPref", MODE_PRIVATE).getString("uid", "");
        timestamp = System.currentTimeMillis();

        // An empty file name marks an unused photo slot, and its download URL stays empty
        imageURI = new String[]{pref.getString("imageuri1", ""), pref.getString("imageuri2", ""),
                pref.getString("imageuri3", "")};
        downloadURL = new String[]{"", "", ""};

        // The full count is set before any upload starts, so each completion decrements from the
        // true total. For example, with slots 1 and 3 filled the count is 2, and the second
        // completion saves.
        pendingUploads = 0;
        for (int i = 0; i < 3; i++) {
            if (!imageURI[i].isEmpty()) {
                pendingUploads++;
            }
        }
        // With no photos there is nothing to wait for, so the record is saved at once.
        if (pendingUploads == 0) {
            saveSighting();
            return;
        }
        for (int i = 0; i < 3; i++) {
            if (!imageURI[i].isEmpty()) {
                uploadImage(i);
            }
        }
    }

    //Uploads photo slot i to <uid>/<file name> and keeps its download URL
    public void uploadImage(final int i) {
        // The photo is read from the same folder ImagesFragment wrote it to, joined with the
        // stored file name.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageURI[i]);
        // The storage path is the user id, a slash and the file name. For example, file IMG_1.jpg
        // for user u goes to u/IMG_1.jpg.
        final StorageReference ref = FirebaseStorage.getInstance().getReference().child(uid + "/" + imageURI[i]);

        // A failed upload is reported and leaves that slot's download URL empty; the sighting is
        // still saved with its local photo
        final OnFailureListener failureListener = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(FormFieldsActivity.this, "Photo upload failed", Toast.LENGTH_SHORT).show();
                uploadFinished();
            }
        };

        // There are two steps: the upload, then a request for its download URL. The shared failure
        // listener covers either step, so each started photo calls uploadFinished exactly once,
        // whichever way it ends.
        ref.putFile(Uri.fromFile(file)).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        // The URL is written by index, so it lands in its own file's slot whatever
                        // order the uploads finish in.
                        downloadURL[i] = uri.toString();
                        uploadFinished();
                    }
                }).addOnFailureListener(failureListener);
            }
        }).addOnFailureListener(failureListener);
    }

    /**
     * Called once per started upload. The call that brings the count to 0 saves the sighting, so
     * the record is written once, after every photo has either a URL or has failed.
     */
    public void uploadFinished() {
        pendingUploads--;
        if (pendingUploads == 0) {
            saveSighting();
        }
    }

    //Builds the sighting from "MyPref", writes it under the user's node and returns to the main screen
    public void saveSighting() {
        // The coordinates are kept as the raw long bits of each double, since SharedPreferences
        // has no double type. A missing key gives bits 0, which decode to 0.0.
        double latitude = Double.longBitsToDouble(pref.getLong("latitude", 0));
        double longitude = Double.longBitsToDouble(pref.getLong("longitude", 0));

        // Each tab's model is rebuilt from its keys. A key a tab never wrote takes the default
        // here: "" for text, 0 for counts and false for flags.
        SpeciesTabModel species = new SpeciesTabModel(pref.getString("speciesName", ""),
                pref.getInt("adultCount", 0), pref.getInt("subAdultCount", 0), pref.getInt("pupCount", 0));
        ObservationTabModel observation = new ObservationTabModel(pref.getString("directsighting", ""),
                pref.getBoolean("previouslyreported", false), pref.getString("habitat", ""),
                pref.getString("landuse", ""), pref.getString("otherinfo", ""));
        DenTabModel den = new DenTabModel(pref.getString("isactive", ""), pref.getString("isbank", ""),
                pref.getBoolean("hasspraints", false), pref.getBoolean("hastracks", false),
                pref.getString("dentype", ""));
        DisturbanceTabModel disturbance = new DisturbanceTabModel(pref.getBoolean("dams", false),
                pref.getBoolean("intensivefishing", false), pref.getBoolean("dynamitefishing", false),
                pref.getBoolean("poaching", false), pref.getBoolean("pollution", false),
                pref.getBoolean("settlements", false), pref.getBoolean("sandmining", false),
                pref.getString("otherdisturbances", ""));

        // The constructor takes the three file names before the three download URLs
        SightingDetailModel model = new SightingDetailModel(timestamp, latitude, longitude,
                pref.getString("date", ""), pref.getString("time", ""),
                imageURI[0], imageURI[1], imageURI[2],
                downloadURL[0], downloadURL[1], downloadURL[2],
                species, observation, den, disturbance);

        // setValue's completion is not awaited. The dialog is dismissed and the screen left
        // straight after the write is issued.
        FirebaseDatabase.getInstance().getReference().child(uid).child(String.valueOf(timestamp)).setValue(model);
        pd.dismiss();

        // FLAG_ACTIVITY_CLEAR_TOP closes the date and location screen and recreates the main one,
        // whose new SightingsFragment reads the saved sighting
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The up arrow behaves as back, leaving the form without submitting. Other items fall to the
     * default handling.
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
