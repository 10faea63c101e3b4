/*
 * Lets the user change the region kept in the RegionPref preferences and copy all of their
 * sightings onto the device. downloadToDevice reads the stored uid and reads that user's database
 * node once. It starts a Storage download for each image slot that has both a URL and a file name,
 * then calls writeToFile. writeToFile saves the collected sightings as JSON lines and closes the
 * progress dialog. allData and pd are shared by these methods, so writeToFile must run only after
 * allData has been filled.
 */
package obtatia.com.otter.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import obtatia.com.otter.Fragments.SettingsRegionDialogFragment;
import obtatia.com.otter.Models.SightingDetailModel;
import obtatia.com.otter.R;

/**
 * Implements the region dialog's listener so that SettingsRegionDialogFragment can return the
 * chosen region through onDialogPositiveClick.
 */
public class SettingsActivity extends AppCompatActivity implements SettingsRegionDialogFragment.SettingsSelectRegionListener {

    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    DatabaseReference mDatabase;
    /**
     * Sightings gathered by the latest downloadToDevice call, later serialized by writeToFile.
     */
    ArrayList<SightingDetailModel> allData;
    /**
     * Three slots reused for each sighting; index i pairs downloadURL[i] with imageURI[i].
     */
    String[] downloadURL;
    String[] imageURI;
    /**
     * Shown for the whole sync and dismissed by writeToFile or by either failure path.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Same file name and mode 0 (MODE_PRIVATE) as MainActivity, so the region and uid it
        // writes are read here.
        sharedPref = getSharedPreferences("RegionPref", 0);
        editor = sharedPref.edit();
        setText();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, String region) {
        // commit writes synchronously, so the setText call right after sees the new region.
        editor.putString("region", region);
        editor.commit();
        setText();
    }

    public void changeRegion(View v) {
        DialogFragment newFragment = new SettingsRegionDialogFragment();
        newFragment.show(getSupportFragmentManager(), "region");
        // Back presses and touches outside the dialog will not dismiss it.
        newFragment.setCancelable(false);
    }

    public void setText() {
        // If no region was ever stored this is null, and the TextView keeps the text from its
        // layout.
        String region = sharedPref.getString("region", null);
        if (region != null) {
            TextView regionTV = (TextView) findViewById(R.id.region_textview);
            regionTV.setText(region);
        }
    }

    //Downloads all of the user's sightings and their images to the device
    public void downloadToDevice(View v) {
        allData = new ArrayList<>();
        pd = new ProgressDialog(this);
        pd.setMessage("Syncing Data");
        pd.setCancelable(false);
        pd.show();

        downloadURL = new String[3];
        imageURI = new String[3];

        // Null only if the key was never written; MainActivity stores it when a signed-in user
        // opens the main screen.
        String uid = sharedPref.getString("uid", null);
        if (uid != null) {
            mDatabase = FirebaseDatabase.getInstance().getReference();
            // Reads the node once and detaches, so later database changes do not run this callback
            // again.
            mDatabase.child(uid).addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        //Every child of the user's node except "email" is a sighting
                        if (!child.getKey().equals("email")) {

                            // Fields are filled into SightingDetailModel by matching child names.
                            SightingDetailModel temp = child.getValue(SightingDetailModel.class);
                            allData.add(temp);

                            if (!child.getKey().equals("email")) {
                                downloadURL[0] = temp.downloadURL1;
                                downloadURL[1] = temp.downloadURL2;
                                downloadURL[2] = temp.downloadURL3;
                                imageURI[0] = temp.imageURI1;
                                imageURI[1] = temp.imageURI2;
                                imageURI[2] = temp.imageURI3;

                                // For example, if only downloadURL2 and imageURI2 are empty, slots
                                // 0 and 2 are downloaded and slot 1 is skipped.
                                for (int i = 0; i < 3; i++) {
                                    if (!downloadURL[i].isEmpty() && !imageURI[i].isEmpty()) {
                                        storeImage(downloadURL[i], imageURI[i]);
                                    }
                                }
                            }
                        }
                    }
                    // Runs once after the loop, so the text file holds every sighting read above.
                    writeToFile();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A refused read writes nothing; the dialog closes with a message.
                    pd.dismiss();
                    Toast.makeText(SettingsActivity.this, "Sync failed", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            pd.dismiss();
            Toast.makeText(this, "Sync failed", Toast.LENGTH_SHORT).show();
        }
    }


    //Downloads an image from Firebase Storage into the app's external pictures directory
    public void storeImage(String downloadURL, String filename) {

        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference httpsReference = storage.getReferenceFromUrl(downloadURL);

        File file;

        try {
            // App-specific external directory, removed when the app is uninstalled.
            File sdCard = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (!sdCard.exists()) {
                sdCard.mkdir();
            }

            // The sighting's imageURI value becomes the file name inside the pictures directory.
            file = new File(sdCard, filename);
            if (!file.exists()) {
                file = new File(sdCard, filename);
            }

            // getFile downloads asynchronously, so this method returns before the file is written,
            // and both listeners do nothing.
            httpsReference.getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Otter", "Otter file write error");
        }


    }


    //Writes every sighting as one JSON line to the app's external downloads directory
    public void writeToFile() {

        try {
            File direct = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (!direct.exists()) {
                direct.mkdir();
            }

            File file = new File(direct, "otterTextData.txt");
            if (!file.exists()) {
                file = new File(direct, "otterTextData.txt");
            }

            // append is false, so each sync truncates the file and replaces the previous contents.
            FileWriter fw = new FileWriter(file, false);

            for (int i = 0; i < allData.size(); i++) {

                // Each sighting becomes one JSON object followed by a newline; three sightings
                // give three lines.
                Gson gson = new Gson();
                String jsonObject = gson.toJson(allData.get(i));
                fw.write(jsonObject);
                fw.append("\n");
                fw.flush();
            }
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Otter", "Otter file write error");
        }

        // Dismissed once the text file is written, whether or not the image downloads have
        // finished.
        pd.dismiss();
    }

}
