/*
 * Shows the disturbance form and writes each checkbox and the free-text "others" entry into the
 * "MyPref" shared preferences as it changes. Each of the seven named disturbances has one boolean
 * field and one preference key. The "Others" checkbox has no key of its own: it only shows or
 * hides the text box, whose contents go to "otherdisturbances". The editor is created once in
 * onViewCreated and shared by every listener.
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

import obtatia.com.otter.R;

public class DisturbanceFragment extends Fragment
{
    /**
     * One flag per checkbox, each mirrored to a lowercase key without spaces, for example
     * intensiveFishing to "intensivefishing".
     */
    boolean dams, intensiveFishing, dynamiteFishing, poaching, pollution, settlements, sandMining;
    /**
     * Stays null until the text box is edited; nothing is written for it before that.
     */
    String othersDisturbances;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_disturbance, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // This is the same "MyPref" file DenFragment writes to, so its keys must not clash with
        // the den keys.
        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();

        final EditText et = (EditText)view.findViewById(R.id.disturbance_others_et);
        CheckBox damsCB = (CheckBox)view.findViewById(R.id.dams);
        CheckBox intensiveFishingCB = (CheckBox)view.findViewById(R.id.intensive_fishing);
        CheckBox dynamiteFishingCB = (CheckBox)view.findViewById(R.id.dynamite_fishing);
        CheckBox poachingCB = (CheckBox)view.findViewById(R.id.poaching);
        CheckBox pollutionCB = (CheckBox)view.findViewById(R.id.pollution);
        CheckBox settlementsCB = (CheckBox)view.findViewById(R.id.settlements);
        CheckBox sandMiningCB = (CheckBox)view.findViewById(R.id.sand_mining);
        // This box only controls whether the text box is visible. Unchecking it hides the box but
        // does not clear the text or the stored "otherdisturbances" value.
        CheckBox disturbanceCB = (CheckBox)view.findViewById(R.id.disturbance_others);

        disturbanceCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // When checked, the text box is shown and focused before the keyboard is
                // requested, because showSoftInput acts on the focused view. SHOW_IMPLICIT lets
                // the system decline to open the keyboard.
                if (isChecked)
                {
                    et.setVisibility(View.VISIBLE);
                    et.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                }

                else
                {
                    // The window token is taken from the text box so the keyboard is closed for
                    // the window that holds it.
                    et.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                }
            }
        });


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
                // Stores the full text after every edit; an emptied box stores "", not null.
                othersDisturbances = et.getText().toString();
                editor.putString("otherdisturbances", othersDisturbances);
                editor.apply();
            }
        });


        // Each checkbox listener below follows the same steps: copy the new state to its field,
        // put it under its key, and apply. A box that is never toggled leaves its key unwritten.
        damsCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                dams = isChecked;
                // The key "dams" is written here; readers of the preferences must use the same
                // lowercase spelling.
                editor.putBoolean("dams", dams);
                editor.apply();
            }
        });

        intensiveFishingCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                intensiveFishing = isChecked;
                editor.putBoolean("intensivefishing", intensiveFishing);
                editor.apply();
            }
        });

        dynamiteFishingCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                dynamiteFishing = isChecked;
                editor.putBoolean("dynamitefishing", dynamiteFishing);
                editor.apply();
            }
        });

        poachingCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                poaching = isChecked;
                editor.putBoolean("poaching", poaching);
                editor.apply();
            }
        });

        pollutionCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                pollution = isChecked;
                editor.putBoolean("pollution", pollution);
                editor.apply();
            }
        });

        settlementsCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                settlements = isChecked;
                editor.putBoolean("settlements", settlements);
                editor.apply();
            }
        });

        sandMiningCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                sandMining = isChecked;
                // Written under "sandmining", with no underscore, even though the view id is
                // sand_mining.
                editor.putBoolean("sandmining", sandMining);
                editor.apply();
            }
        });
    }
}
