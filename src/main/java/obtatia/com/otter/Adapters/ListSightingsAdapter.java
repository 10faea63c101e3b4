/*
 * Adapter that turns each SightingDetailModel into a list_sighting_item row. It reads the species
 * name from the nested species model and the date and time fields directly.
 */
package obtatia.com.otter.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import obtatia.com.otter.Models.SightingDetailModel;
import obtatia.com.otter.R;

/**
 * A row per sighting with its species ("Unknown" when empty), date and time.
 */
public class ListSightingsAdapter extends ArrayAdapter<SightingDetailModel> {

    public ListSightingsAdapter(Context context, ArrayList<SightingDetailModel> sightings) {
        // Resource 0 is passed because getView inflates its own row layout.
        super(context, 0, sightings);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_sighting_item, parent, false);
        }
        SightingDetailModel sighting = getItem(position);
        // An empty name, which saveSighting stores when no species was given, shows as Unknown.
        String species = sighting.speciesTabModel.speciesName.isEmpty() ? "Unknown" : sighting.speciesTabModel.speciesName;
        ((TextView) convertView.findViewById(R.id.sighting_species)).setText(species);
        ((TextView) convertView.findViewById(R.id.sighting_date)).setText(sighting.date);
        ((TextView) convertView.findViewById(R.id.sighting_time)).setText(sighting.time);
        return convertView;
    }
}
