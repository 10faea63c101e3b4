/*
 * Shows a fixed list of thirteen otter species in a grid and opens ViewGalleryActivity, passing
 * the position of the tapped cell. The list and its adapter are public static fields that are
 * rebuilt on each onCreateView, so other classes can reach the same data through GalleryFragment.
 * The title of the hosting activity's action bar is set to "Gallery" while the view is built.
 */
package obtatia.com.otter.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import obtatia.com.otter.Activity.ViewGalleryActivity;
import obtatia.com.otter.Adapters.GalleryGridViewAdapter;
import obtatia.com.otter.Models.GalleryItem;
import obtatia.com.otter.R;

public class GalleryFragment extends Fragment
{
    private GridView gridView;
    private static final String TAG = "Gallery";
    /**
     * Static and replaced each time the view is created, so it always refers to the adapter of the
     * most recently built grid.
     */
    public static GalleryGridViewAdapter gridAdapter;
    public static ArrayList<GalleryItem> gridData;
    private static View myView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        // With false, the fragment adds no items to the options menu.
        setHasOptionsMenu(false);
        }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A new list is created before setData, so rebuilding the view does not add the thirteen
        // items a second time.
        gridData = new ArrayList<>();

        // The cast assumes an AppCompatActivity that has an action bar; a wrong host type or a
        // missing bar throws, and the exception is only printed, so the grid still loads.
        try
        {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Gallery");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        myView = inflater.inflate(R.layout.fragment_gallery, container, false);

        gridView = (GridView)myView.findViewById(R.id.gridView);

        setData();

        // The adapter is given the application context and the list filled above, so grid
        // positions match list indices.
        gridAdapter = new GalleryGridViewAdapter(getActivity().getApplicationContext(), R.layout.grid_item_layout, gridData);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                Intent intent = new Intent(GalleryFragment.this.getActivity(), ViewGalleryActivity.class);
                // The extra key "gallery position" contains a space, and the receiving activity
                // must use exactly this key. For example, tapping the first cell sends 0.
                intent.putExtra("gallery position", Integer.valueOf(position));
                startActivity(intent);
            }
        });

        return myView;
    }

    private void setData()
    {
        // The order of these calls sets the positions 0 to 12, so reordering them changes which
        // item each tap opens.
        gridData.add(new GalleryItem("African clawless otter", R.drawable.image1, R.drawable.image1_2));
        gridData.add(new GalleryItem("Spotted necked otter", R.drawable.image2, R.drawable.image2_2));
        gridData.add(new GalleryItem("Congo clawless otter", R.drawable.image3, R.drawable.image3_2));
        gridData.add(new GalleryItem("North American river otter", R.drawable.image4, R.drawable.image4_2));
        gridData.add(new GalleryItem("Marine otter", R.drawable.image5, R.drawable.image5_2));
        gridData.add(new GalleryItem("Neotropical otter", R.drawable.image6, R.drawable.image6_2));
        gridData.add(new GalleryItem("South American river otter", R.drawable.image7, R.drawable.image7_2));
        gridData.add(new GalleryItem("Sea Otter", R.drawable.image8, R.drawable.image8_2));
        gridData.add(new GalleryItem("Hairy-nosed otter", R.drawable.image9, R.drawable.image9_2));
        gridData.add(new GalleryItem("Smooth-coated otter", R.drawable.image10, R.drawable.image10_2));
        gridData.add(new GalleryItem("Giant otter", R.drawable.image11, R.drawable.image11_2));
        gridData.add(new GalleryItem("Asian small-clawed otter", R.drawable.image12, R.drawable.image12_2));
        gridData.add(new GalleryItem("Eurasian otter", R.drawable.image13, R.drawable.image13_2));
    }
}
