/*
 * Shows one saved sighting in full: its text fields, a photo pager and a small map with a marker.
 * onCreate finds the sighting in the static SightingsFragment.sightings list, by list position
 * when the intent has one and otherwise by matching timestamp. It turns the sighting's non-empty
 * photo names into full paths under the app's external pictures folder. CustomPagerAdapter pages
 * through those paths, decoding each file at reduced size through the three downsampling helpers.
 * The map arrives later in onMapReady, which marks the sighting's coordinates and opens
 * DetailsMapActivity on a tap.
 */
package obtatia.com.otter.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import obtatia.com.otter.Fragments.SightingsFragment;
import obtatia.com.otter.Models.SightingDetailModel;
import obtatia.com.otter.R;

public class DetailSightingsActivity extends AppCompatActivity implements OnMapReadyCallback {

    static final String TAG= "Details Sightings ";
    ImageView pagerItemImageView;
    ViewPager viewPager;
    CustomPagerAdapter mPagerAdapter;
    SupportMapFragment mapFrag;
    double latitude, longitude;
    GoogleMap mGoogleMap;
    /**
     * Full file paths of this sighting's photos, in field order 1 to 3. It is static and public,
     * so it is replaced on every create and can be read outside this activity; a page index, such
     * as the one sent to ViewImageActivity, counts into it.
     */
    public static ArrayList<String> imageUriArrayList;
    /**
     * Scratch string for the species name and sighting type, each shown as Unknown when empty.
     */
    String temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_sightings);

        //Loading in data
        int position = getIntent().getIntExtra("position", 0);
        // Either timestamp or position is passed from different activities!
        long timestamp = getIntent().getLongExtra("Timestamp", 0);

        // Add a fragment to show a snapshot of the map
        mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map2);
        // onMapReady reads latitude and longitude, which this method assigns further down from the
        // found sighting.
        mapFrag.getMapAsync(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SightingDetailModel data=null;
        // Position wins when both extras are present. The found sighting is dereferenced without a
        // check below, so the intent must carry either a valid list position or the timestamp of a
        // loaded sighting.
        if (getIntent().hasExtra("position")) {
            data = SightingsFragment.sightings.get(position);
        }
        else if (getIntent().hasExtra("Timestamp")) {
            // Linear scan; the first sighting with an equal timestamp is used.
            for (SightingDetailModel temp: SightingsFragment.sightings) {
                if (temp.timestamp == timestamp) {
                    data = temp;
                    break;
                }
            }
        }
        ImageView image = (ImageView) findViewById(R.id.detail_image);
        TextView name = (TextView) findViewById(R.id.details_name);
        TextView type = (TextView) findViewById(R.id.details_type);
        TextView adult = (TextView) findViewById(R.id.details_adult);
        TextView subAdult = (TextView) findViewById(R.id.details_subAdult);
        TextView pup = (TextView) findViewById(R.id.details_pup);
        TextView date = (TextView) findViewById(R.id.details_date);
        TextView time = (TextView) findViewById(R.id.details_time);
        TextView lat = (TextView) findViewById(R.id.details_lat);
        TextView longi = (TextView) findViewById(R.id.details_long);
        TextView rem = (TextView) findViewById(R.id.details_rem);

        if (!isNetworkAvailable())
            Toast.makeText(this, "No internet. Can't display map", Toast.LENGTH_SHORT).show();
        if (image != null)
            image.setVisibility(View.GONE);

        // Getting the imageUri's from the fields of SightingDetailModel and appending the path of the directory
        // It is further used to show the images in this activity, using a custom Pager Adapter
        imageUriArrayList = new ArrayList<>();
        // Each non-empty name becomes the folder, then "/", then the name, added in field order,
        // so the list holds 0 to 3 paths; an empty name adds nothing and leaves no gap.
        if(!data.imageURI1.isEmpty()) {
            imageUriArrayList.add(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + data.imageURI1);
        }
        if(!data.imageURI2.isEmpty()) {
            imageUriArrayList.add(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + data.imageURI2);
        }
        if(!data.imageURI3.isEmpty()) {
            imageUriArrayList.add(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + data.imageURI3);
        }
        // Set the default image if image uri array is empty i.e. user captured no photos
        if(imageUriArrayList.isEmpty()) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.no_image);
        }

        latitude = data.latitude;
        longitude = data.longitude;
        temp= data.speciesTabModel.speciesName.isEmpty()?"Unknown":data.speciesTabModel.speciesName;
        // The values are appended, so any text the layout puts in these views stays in front of
        // them; "" + turns numbers into text.
        name.append(""+temp);
        temp=data.observationTabModel.directSighting.isEmpty()?"Unknown":data.observationTabModel.directSighting;
        type.append(""+temp);
        adult.append(""+data.speciesTabModel.adultCount);
        subAdult.append(""+data.speciesTabModel.subAdultCount);
        pup.append(""+data.speciesTabModel.pupCount);
        date.append(""+data.date);
        time.append(""+data.time);
        lat.append(""+data.latitude);
        longi.append(""+data.longitude);

        // Remarks get one line per non-empty field, in the order habitat, den usage, den location,
        // den signs, land use, other info.
        if (!data.observationTabModel.habitat.isEmpty())
            rem.append("Habitat: "+data.observationTabModel.habitat+"\n");
        if (!data.denTabModel.isActive.isEmpty())
            rem.append("Den Usage: "+data.denTabModel.isActive+"\n");
        if (!data.denTabModel.isBank.isEmpty())
            rem.append("Den Location: "+data.denTabModel.isBank+"\n");
        // The den-signs header appears once when either flag is set, and each set sign follows it.
        if (data.denTabModel.hasSpraints || data.denTabModel.hasTracks)
            rem.append("Signs at Den: ");
        if (data.denTabModel.hasSpraints)
            rem.append("Spraints ");
        if (data.denTabModel.hasTracks)
            rem.append("Tracks\n");
        if (!data.observationTabModel.landUse.isEmpty())
            rem.append("Land Use: "+data.observationTabModel.landUse+"\n");
        if (!data.observationTabModel.otherInfo.isEmpty())
            rem.append("Other Info: "+data.observationTabModel.otherInfo+"\n");

        //Regarding disturbances
        String[] items = {"Dams", "Intensive Fishing", "Dynamite Fishing", "Poaching", "Pollution", "Settlements", "Sand Mining", "Other"};
        rem.append("Disturbances: ");
        // The loop stops one short of the end, so the final label Other is never looked up, and
        // the free text in otherDisturbances is appended instead. Each of the first seven labels
        // must have an entry in distValues, since a missing entry unboxes null and throws. Each
        // set label is followed by a comma and a space.
        for (int i=0; i<items.length-1;i++) {
            if(data.disturbanceTabModel.distValues.get(items[i])) {
                rem.append(items[i]+", ");
            }
        }
        if (!data.disturbanceTabModel.otherDisturbances.isEmpty()) {
            rem.append(data.disturbanceTabModel.otherDisturbances);
        }

        // For initialising the ImageView Pager
        mPagerAdapter = new CustomPagerAdapter(this);
        viewPager = (ViewPager) findViewById(R.id.detailsViewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The adapter reads imageUriArrayList, so it is attached only after the list is complete.
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setCurrentItem(0);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch(item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        LatLng latLng = new LatLng(latitude, longitude) ;
        // Zoom 12 centred on the sighting; animateCamera moves there from the map's starting view.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(12).build();
        MarkerOptions marker = new MarkerOptions().position(latLng).title("Sighting Location");
        marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        // Adding the Sighting Marker
        googleMap.addMarker(marker);
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Removing Map Toolbar (which appears sometimes at the below right corner of the map)
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        // Open the full map view when the map snapshot is clicked
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            public void onMapClick(LatLng latLng) {
                Intent intent = new Intent(getApplicationContext(),DetailsMapActivity.class);
                intent.putExtra("Latitude", latitude);
                intent.putExtra("Longitude", longitude);
                startActivity(intent);

            }});
    }

    /*<--------------Functions for custom viewpager implementation starts------------>*/

    // Decode a downsampled bitmap for resizing the images to optimize for rendering
    public Bitmap getDownsampledBitmap(Uri uri, int targetWidth, int targetHeight) {
        // Returns null if any step fails, since the catch swallows the exception.
        Bitmap bitmap = null;
        try {
            // Part 1: Decode image
            BitmapFactory.Options dimensionsOptions = getBitmapDimensions(uri);
            // Part 2: Scale image
            int sampleSize = calculateSampleSize(dimensionsOptions.outWidth, dimensionsOptions.outHeight, targetWidth, targetHeight);
            bitmap = downsampleBitmap(uri, sampleSize);
        } catch (Exception e) {
        }

        return bitmap;
    }

    // Get the bitmap dimensions of an image
    public BitmapFactory.Options getBitmapDimensions(Uri uri) throws FileNotFoundException, IOException {
        BitmapFactory.Options options  = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. The stream
        // is spent afterwards, so downsampleBitmap opens a new one.
        options.inJustDecodeBounds = true;
        InputStream imageStream = getApplicationContext().getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        return options;
    }

    // Calculate the sample size to downsample the image based on the required image dimensions
    public int calculateSampleSize(int bitmapWidth, int bitmapHeight, int targetWidth, int targetHeight) {
        int scaleFactor = 1;

        // An image no bigger than the target on either side keeps factor 1.
        if (bitmapHeight > targetHeight || bitmapWidth > targetWidth) {
            // For a 4000 by 3000 image and a 1000 by 600 target, heightRatio is 5 and widthRatio
            // is 4, so the factor is 4. A target width of 0 makes the width ratio round from
            // infinity to Integer.MAX_VALUE, so the height ratio decides.
            final int heightRatio = Math.round((float) bitmapHeight / (float) targetHeight);
            final int widthRatio = Math.round((float) bitmapWidth / (float) targetWidth);
            // Choose the smallest ratio as inSampleSize value, this will guarantee a final image
            // with both dimensions larger than or equal to the requested height and width.
            if (heightRatio < widthRatio) {
                scaleFactor = heightRatio;
            } else {
                scaleFactor = widthRatio;
            }
        }
        return scaleFactor;
    }

    // Decoding the sample to a bitmap
    public Bitmap downsampleBitmap(Uri uri, int sampleSize) throws FileNotFoundException, IOException {
        Bitmap resizedBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // The decoder rounds a sample size that is not a power of two down to one, so a factor of
        // 5 decodes at a quarter of each side.
        options.inSampleSize = sampleSize;

        InputStream imageStream = getContentResolver().openInputStream(uri);
        resizedBitmap = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        return resizedBitmap;
    }
    // <-----End of resize functions--------------->

    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // An empty list gives no pages; the placeholder image set in onCreate covers that
            // case.
            return imageUriArrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            mLayoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = mLayoutInflater.inflate(R.layout.details_pager_item, container, false);

            // The field is overwritten for each page built, so it holds only the most recent
            // page's image view; the click listener below captures position instead.
            pagerItemImageView = (ImageView) itemView.findViewById(R.id.pager_item_iv);

            File imageFile = new File(imageUriArrayList.get(position));
            if(imageFile.exists()) {
                Uri imageUri = Uri.fromFile(imageFile);
                // Targets the width of the image view's parent in the freshly inflated item, with
                // a fixed height of 600 pixels.
                final Bitmap imageBitmap = getDownsampledBitmap(imageUri,
                        ((View) pagerItemImageView.getParent()).getWidth(),
                        600);
                pagerItemImageView.setImageBitmap(imageBitmap);
            }
            else {
                // A path whose file no longer exists shows the no-photo placeholder instead of
                // being decoded.
                pagerItemImageView.setImageResource(R.drawable.no_image);
            }
            container.addView(itemView);

            // For opening new Activity to view the image
            pagerItemImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DetailSightingsActivity.this, ViewImageActivity.class);
                    // position is the index into imageUriArrayList for the tapped page.
                    intent.putExtra("Image Position", position);
                    startActivity(intent);
                }
            });

            return itemView;

        }

        public void destroyItem( ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, which is also its key object.
            container.removeView((View) object);
        }
    }
    /*<--------------Functions for custom viewpager implementation ends------------>*/
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The result only drives a warning in onCreate; the map fragment is set up either way.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
