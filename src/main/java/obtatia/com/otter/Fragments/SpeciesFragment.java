/*
 * Reads the region stored in "RegionPref" and looks up its species indices in
 * MainActivity.continentSpecies. Each index is turned into an image and name pair that feeds
 * SpeciesListAdapter in a vertical RecyclerView. The RecyclerView is also published in a static
 * field for the adapter's own use.
 */
package obtatia.com.otter.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import obtatia.com.otter.Activity.MainActivity;
import obtatia.com.otter.Adapters.SpeciesListAdapter;
import obtatia.com.otter.Models.SpeciesListContents;
import obtatia.com.otter.R;

/**
 * Species tab: a row for each species of the region stored in "RegionPref", with its counts.
 */
public class SpeciesFragment extends Fragment
{
    /**
     * Read by SpeciesListAdapter.setEditTexts, which walks its children. The list sits in a
     * scroll view with wrap_content height, so every row is laid out and is a child.
     */
    public static RecyclerView listContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_species, container, false);
        // The static field is reassigned each time the view is created, so it always points to the
        // latest inflated list.
        listContainer = (RecyclerView) view.findViewById(R.id.species_list);

        // Logout also stores Asia as the region
        String region = getActivity().getSharedPreferences("RegionPref", Context.MODE_PRIVATE)
                .getString("region", "Asia");

        // continentSpecies holds indices into the name and image lists
        List<SpeciesListContents> data = new ArrayList<>();
        // Each index i picks the same position in speciesImageList and speciesNameList, so those
        // two arrays must stay aligned.
        for (int i : MainActivity.continentSpecies.get(region)) {
            data.add(new SpeciesListContents(MainActivity.speciesImageList[i], MainActivity.speciesNameList[i]));
        }

        listContainer.setLayoutManager(new LinearLayoutManager(getActivity()));
        listContainer.setAdapter(new SpeciesListAdapter(getActivity(), data));
        return view;
    }
}
