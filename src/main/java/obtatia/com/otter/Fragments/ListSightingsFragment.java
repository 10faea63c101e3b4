/*
 * Lists the sightings held in SightingsFragment.sightings and opens DetailSightingsActivity with
 * the index of the tapped row. When that list is empty, the fragment shows an empty layout and
 * uses SightingsFragment.unfiltered to choose between two cases. If there are no sightings at all,
 * the message is shown. If sightings exist but none are in the current list, the message is
 * hidden.
 */
package obtatia.com.otter.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import obtatia.com.otter.Activity.DetailSightingsActivity;
import obtatia.com.otter.Adapters.ListSightingsAdapter;
import obtatia.com.otter.R;

public class ListSightingsFragment extends Fragment
{
    private ListView listView;
    View view;
    /**
     * Extra key for the row index; MapSightingsFragment uses its own TIMESTAMP key for the same
     * detail activity.
     */
    public static final String POSITION = "position";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // The adapter is built even when the list turns out to be empty; it is attached only in
        // the non-empty branch.
        ListSightingsAdapter myAdapter = new ListSightingsAdapter(getContext(), SightingsFragment.sightings);

        if(!SightingsFragment.sightings.isEmpty())
        {
            view = inflater.inflate(R.layout.fragment_list, container, false);
            listView = (ListView)view.findViewById(R.id.sightings_list);
            listView.setAdapter(myAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Intent intent = new Intent(ListSightingsFragment.this.getContext(), DetailSightingsActivity.class);
                    // The row position is an index into SightingsFragment.sightings as it stood
                    // when the adapter was built.
                    intent.putExtra(POSITION, position);
                    startActivity(intent);
                }
            });
        }

        else
        {
            // Both lists are empty, so there is no data at all and the layout's message stays
            // visible.
            if (SightingsFragment.unfiltered.isEmpty())
            {
                view = inflater.inflate(R.layout.fragment_empty_sightings, container, false);
            }

            else
            {
                view = inflater.inflate(R.layout.fragment_empty_sightings, container, false);
                // INVISIBLE hides the message but keeps its space in the layout.
                view.findViewById(R.id.tv_msg).setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }
}
