/*
 * Looks up one entry of the gallery's static list by the index passed in the intent, and shows its
 * full-size image and its name under a toolbar. The list is read directly from GalleryFragment, so
 * it must already hold an entry at that index when this screen opens.
 */
package obtatia.com.otter.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import obtatia.com.otter.Fragments.GalleryFragment;
import obtatia.com.otter.Models.GalleryItem;
import obtatia.com.otter.R;

/**
 * Shows the large image and name of the GalleryFragment.gridData item at "gallery position".
 */
public class ViewGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_gallery);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra selects the first entry, index 0. An index outside the list makes get
        // throw.
        int position = getIntent().getIntExtra("gallery position", 0);
        GalleryItem item = GalleryFragment.gridData.get(position);

        ImageView image = (ImageView) findViewById(R.id.gallery_image);
        TextView name = (TextView) findViewById(R.id.gallery_name);
        // Uses getImageId, the large image, rather than the thumbnail id the grid cells show.
        image.setImageResource(item.getImageId());
        name.setText(item.getName());
    }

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
