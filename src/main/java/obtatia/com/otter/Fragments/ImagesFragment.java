/*
 * Takes camera photos for the sighting form. A button launches the camera unless all three slots
 * in "MyPref" are filled. The returned bitmap is written to a new JPEG file in the app's external
 * Pictures folder, its file name is stored under the next free slot key, and the bitmap is shown
 * in the matching view. nextSlot scans the stored keys each time, so the preferences, not the
 * views, decide which slot is free.
 */
package obtatia.com.otter.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import obtatia.com.otter.R;

/**
 * Images tab: up to three camera photos, each saved as a JPEG in the app's external Pictures
 * folder. The file names are written to "MyPref" as "imageuri1" to "imageuri3".
 */
public class ImagesFragment extends Fragment
{
    /**
     * Request code checked in onActivityResult to recognise the camera's reply.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    ImageView[] photoViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_images, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        photoViews = new ImageView[]{(ImageView) view.findViewById(R.id.photo1),
                (ImageView) view.findViewById(R.id.photo2),
                (ImageView) view.findViewById(R.id.photo3)};
        Button takePhoto = (Button) view.findViewById(R.id.take_photo);

        takePhoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // nextSlot returns 4 once slots 1 to 3 all hold file names, so a fourth photo is
                // refused before the camera opens.
                if (nextSlot() > 3) {
                    Toast.makeText(getActivity(), "Up to three photos", Toast.LENGTH_SHORT).show();
                    return;
                }
                // No output Uri is given, so the camera returns a small bitmap in the "data" extra
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            // The slot is found again after the camera returns, from the same preferences the
            // click checked.
            int slot = nextSlot();

            try {
                File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // The folder is created if absent, so the file below can be made in it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // createTempFile only picks an unused name; the file is kept
                File file = File.createTempFile("IMG_", ".jpg", dir);
                FileOutputStream out = new FileOutputStream(file);
                // Quality 100 is the top of the 0 to 100 JPEG range.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();

                // Only the name is stored, for example under key imageuri2 for slot 2.
                // FormFieldsActivity later joins it with the Pictures folder to find the file.
                editor.putString("imageuri" + slot, file.getName());
                editor.apply();
                // Slots count from 1 but the view array from 0, hence slot - 1.
                photoViews[slot - 1].setImageBitmap(photo);
            } catch (IOException e) {
                // On failure no key is written, so the slot stays free for the next photo.
                e.printStackTrace();
                Toast.makeText(getActivity(), "Photo not saved", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Number of the first photo slot with no file name stored, 4 when all three are taken
    int nextSlot()
    {
        int slot = 1;
        // For example, with only imageuri1 set, the loop stops at slot 2 and returns 2.
        while (slot <= 3 && !pref.getString("imageuri" + slot, "").isEmpty()) {
            slot++;
        }
        return slot;
    }
}
