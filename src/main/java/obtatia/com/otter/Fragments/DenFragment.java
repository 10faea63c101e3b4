/*
 * Shows the den form and writes each choice straight into the "MyPref" shared preferences as soon
 * as it changes, so nothing has to be saved when leaving the screen. The keys are "dentype",
 * "isactive", "isbank", "hasspraints" and "hastracks". All listeners share one editor, created in
 * onViewCreated, and the fields keep the latest values. The den-type radio group and the "Others"
 * text box both write the type field and the "dentype" key, so whichever fired last decides what
 * is stored.
 */
package obtatia.com.otter.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import obtatia.com.otter.R;

public class DenFragment extends Fragment
{
    /**
     * Assigned in onViewCreated before any listener is attached, so every listener can use the
     * editor without a null check.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    boolean hasSpraints, hasTracks;
    /**
     * Start as empty strings; nothing is written until a listener fires, so an untouched control
     * leaves its key with whatever value the preference file already held.
     */
    String isActive="", isBank="", type="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_den, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // DisturbanceFragment opens the same "MyPref" file, so both forms write into one shared
        // preference store.
        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        final EditText denOthersET = (EditText)view.findViewById(R.id.den_type_others_et);
        CheckBox spraint = (CheckBox) view.findViewById(R.id.spraint);
        CheckBox tracks = (CheckBox) view.findViewById(R.id.tracks);
        RadioGroup denUsageRG = (RadioGroup) view.findViewById(R.id.den_usage_rg);
        RadioGroup denLocationRG = (RadioGroup) view.findViewById(R.id.den_location_rg);
        RadioGroup denTypeRG = (RadioGroup) view.findViewById(R.id.den_type_rg);

        // Selecting "Others" shows a text box for the den type; every choice is saved to shared preferences.

        denTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Only the Burrow and Thicket cases assign type; the "Others" case leaves it
                // unchanged, so the "dentype" write below stores the previous choice (or "") until
                // the text watcher replaces it.
                switch (checkedId)
                {
                    case R.id.burrow:
                    {
                        type = "Burrow";
                        break;
                    }

                    case R.id.thicket:
                    {
                        type = "Thicket";
                        break;
                    }

                    case R.id.den_type_others:
                    {
                        // Focus is requested before showSoftInput because the input method shows
                        // the keyboard for the focused view.
                        denOthersET.setVisibility(View.VISIBLE);
                        denOthersET.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(denOthersET, InputMethodManager.SHOW_IMPLICIT);
                        break;
                    }
                }

                // Any choice other than "Others" hides the text box and closes the keyboard; text
                // typed earlier stays in the hidden box.
                if (checkedId != R.id.den_type_others)
                {
                    denOthersET.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(denOthersET.getWindowToken(), 0);
                }

                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so each listener returns without waiting.
                editor.putString("dentype", type);
                editor.apply();
            }
        });



        denUsageRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // The text box is looked up again by id only to get its window token, which
                // hideSoftInputFromWindow needs to close the keyboard.
                EditText et = (EditText)view.findViewById(R.id.den_type_others_et);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

                // Any id other than R.id.active maps to "Unused", including -1 when the group is
                // cleared.
                isActive = checkedId == R.id.active ? "Active" : "Unused";
                editor.putString("isactive", isActive);
                editor.apply();
            }
        });



        denLocationRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                EditText et = (EditText)view.findViewById(R.id.den_type_others_et);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

                // Same two-way mapping: R.id.bank gives "Bank" and every other id gives "Island".
                isBank = checkedId == R.id.bank ? "Bank" : "Island";
                editor.putString("isbank", isBank);
                editor.apply();
            }
        });


        denOthersET.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs on every edit and stores the whole current text, so typing "Cave" writes
                // "C", "Ca", "Cav" and then "Cave"; clearing the box stores "".
                type = denOthersET.getText().toString();
                editor.putString("dentype", type);
                editor.apply();
            }
        });

        spraint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The checkbox listener fires only when the state changes, so "hasspraints" stays
                // unwritten until the box is toggled at least once.
                hasSpraints = isChecked;
                editor.putBoolean("hasspraints", hasSpraints);
                editor.apply();
            }
        });

        tracks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Same pattern as the spraint box, stored under "hastracks".
                hasTracks = isChecked;
                editor.putBoolean("hastracks", hasTracks);
                editor.apply();
            }
        });
    }
}
