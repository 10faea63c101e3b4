/*
 * Array adapter for a grid. It inflates the cell layout given by the caller and fills each cell
 * with a GalleryItem's thumbnail resource and name.
 */
package obtatia.com.otter.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import obtatia.com.otter.Models.GalleryItem;
import obtatia.com.otter.R;

/**
 * Grid cells of the gallery: each GalleryItem's thumbnail and name.
 */
public class GalleryGridViewAdapter extends ArrayAdapter<GalleryItem> {

    /**
     * The cell layout chosen by the caller must contain the grid_item_image and grid_item_name
     * views.
     */
    private int layoutResourceId;

    public GalleryGridViewAdapter(Context context, int layoutResourceId, ArrayList<GalleryItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        // A recycled cell is reused as is. Both views are reset on every call, so no cell keeps
        // showing a previous item.
        if (cell == null) {
            cell = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }

        GalleryItem item = getItem(position);
        ImageView image = (ImageView) cell.findViewById(R.id.grid_item_image);
        TextView name = (TextView) cell.findViewById(R.id.grid_item_name);
        image.setImageResource(item.getImageId_thumbnail());
        name.setText(item.getName());

        return cell;
    }
}
