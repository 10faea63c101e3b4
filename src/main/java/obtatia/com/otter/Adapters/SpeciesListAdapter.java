/*
 * Shows a list of species rows, each with a radio button, an image and adult, sub-adult and pup
 * count fields. It writes the chosen species and its counts to the "MyPref" preferences as the
 * user types. Only one row is selected at a time: the static mSelectedPosition and mSelectedRB
 * track it. Choosing another row unchecks the old button, and setEditTexts clears and locks the
 * count fields on every visible row. Count fields accept input only on the clicked row. Binding
 * unchecks and locks every row that isn't the selected position.
 */
package obtatia.com.otter.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.List;

import obtatia.com.otter.Fragments.SpeciesFragment;
import obtatia.com.otter.Models.SpeciesListContents;
import obtatia.com.otter.R;

public class SpeciesListAdapter extends RecyclerView.Adapter<SpeciesListAdapter.MyViewHolder> {
    private Context context;
    private List<SpeciesListContents> data;
    /**
     * Last parsed values, kept on the adapter, so a watcher on any row overwrites the shared value
     * for its key.
     */
    int pupCount, adultCount, subAdultCount;
    /**
     * Static, so the selection is shared by every instance of this adapter; -1 means no row has
     * been chosen.
     */
    private static int mSelectedPosition = -1;
    private RadioButton mSelectedRB;
    private EditText mSelectedAdult;
    private EditText mSelectedPup;
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    String speciesName;

    public SpeciesListAdapter(Context context, List<SpeciesListContents> data) {
        this.context = context;
        this.data = data;
        // "MyPref" receives the keys speciesName, adultCount, subAdultCount and pupCount.
        this.pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        this.editor = pref.edit();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Defining the list item layout
        View itemrow;
        itemrow = LayoutInflater.from(parent.getContext()).inflate(R.layout.species_item, parent, false);

        //Returning the view holder
        return new MyViewHolder(itemrow);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //Fetching data at the specified position
        final SpeciesListContents temp = data.get(position);

        //Setting values to views
        holder.radioButton.setText(temp.speciesName);
        holder.image.setImageResource(temp.speciesImage);
        // position is the value captured when this row was bound.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Trace: with row 2 selected, clicking row 4 unchecks row 2 and clears all visible
                // counts. Clicking row 2 again skips this, so its typed counts stay. On the first
                // click ever, mSelectedRB is null and nothing is cleared.
                if (position != mSelectedPosition && mSelectedRB != null) {
                    mSelectedRB.setChecked(false);
                    // setEditTexts also locks this row's fields, which is why they are made
                    // focusable again only after this call.
                    setEditTexts();
                }

                mSelectedPosition = position;
                mSelectedRB = (RadioButton)v;
                speciesName = holder.radioButton.getText().toString();
                editor.putString("speciesName", speciesName);
                editor.apply();

                // setFocusableInTouchMode(true) also makes each field focusable, undoing the lock
                // from binding or setEditTexts.
                holder.adult.setFocusableInTouchMode(true);
                holder.subAdult.setFocusableInTouchMode(true);
                holder.pup.setFocusableInTouchMode(true);

                holder.adult.requestFocus();
                // Focus moves to the adult field and the keyboard is offered, so the count can be
                // typed right after choosing the species.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(holder.adult, InputMethodManager.SHOW_IMPLICIT);

                // The watchers below stay on this row's fields, so they are added on its first
                // click only.
                if (holder.watched) {
                    return;
                }
                // The flag lives on the holder, so a recycled holder bound to another position
                // keeps its watchers and won't add a second set.
                holder.watched = true;
                holder.adult.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty text stores 0. "12" stores 12. "99999999999" overflows int, so
                        // parseInt throws; the field is then cleared and 0 is stored. Clearing
                        // re-enters this method through the empty branch.
                        if (holder.adult.getText().toString().equals("")) {
                            adultCount = 0;
                        } else {
                            try {
                                adultCount = Integer.parseInt(holder.adult.getText().toString());
                            } catch (NumberFormatException e) {
                                Toast.makeText(v.getContext(), "Number too large", Toast.LENGTH_SHORT).show();
                                holder.adult.setText("");
                                adultCount = 0;
                            }
                        }

                        // Runs on every edit, so the stored count always follows the field's
                        // current text.
                        editor.putInt("adultCount", adultCount);
                        editor.apply();
                    }

                });

                holder.subAdult.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Same parsing as the adult field, stored under subAdultCount.
                        if (holder.subAdult.getText().toString().equals("")) {
                          subAdultCount = 0;
                        } else {
                            try {
                                subAdultCount = Integer.parseInt(holder.subAdult.getText().toString());
                            } catch (NumberFormatException e) {
                                Toast.makeText(v.getContext(), "Number too large", Toast.LENGTH_SHORT).show();
                                holder.subAdult.setText("");
                                subAdultCount = 0;
                            }
                        }

                        editor.putInt("subAdultCount", subAdultCount);
                        editor.apply();
                    }

                });

                holder.pup.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Same parsing again, stored under pupCount.
                        if (holder.pup.getText().toString().equals("")) {
                            pupCount = 0;
                        } else {
                            try {
                                pupCount = Integer.parseInt(holder.pup.getText().toString());
                            } catch (NumberFormatException e) {
                                Toast.makeText(v.getContext(), "Number too large", Toast.LENGTH_SHORT).show();
                                holder.pup.setText("");
                                pupCount = 0;
                            }
                        }

                        editor.putInt("pupCount", pupCount);
                        editor.apply();
                    }
                });
            }
        });

        // Holders are recycled, so a row bound at a position other than the selected one is reset
        // here. Otherwise it could keep a checked button or editable fields from its previous
        // position.
        if (mSelectedPosition != position) {
            holder.radioButton.setChecked(false);
            holder.adult.setFocusable(false);
            holder.subAdult.setFocusable(false);
            holder.pup.setFocusable(false);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        ImageView image;
        EditText adult, subAdult, pup;
        /**
         * Set on a row's first click so its three text watchers are attached only once.
         */
        boolean watched;

        public MyViewHolder(View itemView) {
            super(itemView);
            //Getting item views
            image = (ImageView) itemView.findViewById(R.id.species_image);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
            adult = (EditText) itemView.findViewById(R.id.no_of_adults);
            subAdult = (EditText) itemView.findViewById(R.id.no_of_subAdults);
            pup = (EditText) itemView.findViewById(R.id.no_of_pups);
        }
    }

    /**
     * Works only on the child views currently attached to SpeciesFragment.listContainer, which
     * must be the non-null list this adapter fills. Rows off screen are not touched.
     */
    public void setEditTexts() {
        RecyclerView rv = SpeciesFragment.listContainer;
        for(int i = 0 ; i < rv.getChildCount(); i++){
            View view = rv.getChildAt(i);
            EditText adult = (EditText) view.findViewById(R.id.no_of_adults);
            EditText subAdult = (EditText) view.findViewById(R.id.no_of_subAdults);
            EditText pup = (EditText) view.findViewById(R.id.no_of_pups);

            adult.setFocusable(false);
            subAdult.setFocusable(false);
            pup.setFocusable(false);

            // Clearing the text fires the watchers on rows that have them, so each count key is
            // written back as 0.
            adult.setText("");
            subAdult.setText("");
            pup.setText("");
        }
    }
}
