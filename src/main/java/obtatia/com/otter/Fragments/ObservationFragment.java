/*
 * Observation tab of the sighting form. Each control gets a listener that writes its current value
 * into the shared "MyPref" file under a fixed key as soon as it changes, and FormFieldsActivity
 * reads those keys on submit. Nothing is read back into the controls here.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import obtatia.com.otter.R;

/**
 * Observation form. As in DenFragment, every change is written straight into "MyPref"; a field
 * never changed leaves its key unwritten.
 */
public class ObservationFragment extends Fragment
{
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Copy of the checkbox state, written to its key on each toggle.
     */
    boolean previouslyReported;
    /**
     * Label of the last checked radio button, "" until one is checked.
     */
    String directSighting="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_observation, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        RadioGroup directSightingRG = (RadioGroup) view.findViewById(R.id.direct_sighting_rg);
        CheckBox previouslyReportedCB = (CheckBox) view.findViewById(R.id.previously_reported);
        EditText habitatET = (EditText) view.findViewById(R.id.habitat);
        EditText landUseET = (EditText) view.findViewById(R.id.land_use);
        EditText otherInfoET = (EditText) view.findViewById(R.id.other_info);

        directSightingRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Any checked id other than R.id.direct is stored as Indirect, so the group is
                // treated as two choices.
                directSighting = checkedId == R.id.direct ? "Direct" : "Indirect";
                editor.putString("directsighting", directSighting);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a later read in the same process sees the value.
                editor.apply();
            }
        });

        previouslyReportedCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                previouslyReported = isChecked;
                editor.putBoolean("previouslyreported", previouslyReported);
                editor.apply();
            }
        });

        // These keys must match the ones saveSighting reads.
        saveOnChange(habitatET, "habitat");
        saveOnChange(landUseET, "landuse");
        saveOnChange(otherInfoET, "otherinfo");
    }

    //Writes the box's text to "MyPref" under key on every edit; an emptied box stores ""
    private void saveOnChange(final EditText et, final String key)
    {
        et.addTextChangedListener(new TextWatcher()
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
                // Runs on every edit and rewrites the whole text each time. For example, typing
                // "ab" stores "a", then "ab".
                editor.putString(key, et.getText().toString());
                editor.apply();
            }
        });
    }
}
