/*
 * Opens the photo whose index arrives in the intent, reading its path from
 * DetailSightingsActivity's static list and decoding that file into a bitmap.
 */
package obtatia.com.otter.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import obtatia.com.otter.R;

/**
 * Shows whole the photo at "Image Position" of DetailSightingsActivity.imageUriArrayList.
 */
public class ViewImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        int position = getIntent().getIntExtra("Image Position", 0);
        // The list holds full file paths
        String path = DetailSightingsActivity.imageUriArrayList.get(position);

        ImageView imageView = (ImageView) findViewById(R.id.view_image);
        // decodeFile returns null for a file it cannot decode, which leaves the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
