/*
 * Shows the tablet profile menu for portrait orientation as a spinner whose entries depend on the
 * trophies flag and the login status. The list always holds the equipe and classement entries,
 * then trophies if enabled, then Facebook account only for a Facebook login, so the index of a
 * given entry shifts with those conditions. The host's remembered position uses the four-slot
 * numbering and is translated into a spinner index after view state is restored. Item selection
 * translates the index back and asks a ProfilInterface host to navigate.
 */
package com.galvimex.andcanalpronos.fragments;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoDataFragment;
import com.galvimex.andcanalpronos.abstracts.ProfilInterface;
import com.galvimex.andcanalpronos.adapters.ProfilMenuSpinnerAdapter;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.andcanalpronos.views.CustomSpinner;

import java.util.ArrayList;

public class MonProfilMenuTabletPortraitFragment extends NetcoDataFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Argument key for the trophies flag; unlike the landscape menu, a bundle without this key
     * reads as false here.
     */
    public static final String TROPHIES = "TROPHIES";

    private CustomSpinner mSpinner;
    private ProfilMenuSpinnerAdapter mSpinnerAdapter;
    /**
     * Starts true and may be set from the XML attribute in onInflate before onViewCreated
     * recomputes it.
     */
    private boolean mShowTrophies = true;

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        TypedArray typedArray = activity.obtainStyledAttributes(attrs, R.styleable.ProfilTablet);
        mShowTrophies = typedArray.getBoolean(R.styleable.ProfilTablet_show_trophies, true);
        typedArray.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_mon_profil_menu_tablet_portrait, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The entry order built here must match the index mapping in onItemSelected and
        // onViewStateRestored.
        mSpinner = (CustomSpinner) findViewById(R.id.spinner);
        final ArrayList<String> menu = new ArrayList<>();
        menu.add(getString(R.string.equipe_de_coeur));
        menu.add(getString(R.string.classement_previsionnel));
        // True when the XML flag is set and there are no arguments, or when the arguments hold
        // TROPHIES true; for example an argument bundle without the key gives false whatever the
        // attribute says.
        mShowTrophies = (mShowTrophies && getArguments() == null) || (getArguments() != null && getArguments().getBoolean(TROPHIES));
        if (mShowTrophies) {
            menu.add(getString(R.string.pronos_trophees));
        }
        PronosPrefsHelper.LOGIN_STATUS status = PronosPrefsHelper.isLogged(getActivity());
        // Only a Facebook login adds the account entry, so with trophies shown and any other
        // status the list has three entries.
        if (status == PronosPrefsHelper.LOGIN_STATUS.LOGGED_IN_FB) {
            menu.add(getString(R.string.pronos_mon_compte_facebook));
        }
        mSpinnerAdapter = new ProfilMenuSpinnerAdapter(getActivity(), menu);
        // An adapter already attached to the spinner is kept; the new adapter still becomes the
        // spinner interface and receives selected positions.
        if (mSpinner.getAdapter() == null) {
            mSpinner.setAdapter(mSpinnerAdapter);
        }
        mSpinner.setSpinnerInterface(mSpinnerAdapter);
        mSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the selection after view state so the spinner lands on the host's remembered
        // entry.
        if (getActivity() instanceof ProfilInterface) {
            int position = ((ProfilInterface) getActivity()).getMenuPosition();
            // Without trophies the Facebook entry sits at index 2 instead of 3, so host position 3
            // is shifted down by one.
            if (!mShowTrophies && position == 3) {
                position = 2;
            }
            // Skips positions the list does not contain; for example with trophies shown but no
            // Facebook login the count is 3, and position 3 is ignored.
            if (position < mSpinner.getCount()) {
                mSpinner.setSelection(position);
            }
        } else {
            selectEquipeDeCoeur();
        }
    }

    @Override
    public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle bundle) {
    }

    @Override
    public void onRequestFinishedError(PronosService.WORKER_TYPE workerType, Bundle bundle) {
    }

    private void selectEquipeDeCoeur() {
        if (getActivity() instanceof ProfilInterface) {
            ((ProfilInterface) getActivity()).goToEquipeDeCoeur();
        }
    }

    private void selectMonCompteFacebook() {
        if (getActivity() instanceof ProfilInterface) {
            ((ProfilInterface) getActivity()).goToMonCompteFacebook();
        }
    }

    private void selectTrophies() {
        if (getActivity() instanceof ProfilInterface) {
            ((ProfilInterface) getActivity()).goToTropheesActivity();
        }
    }

    private void selectClassementPrev() {
        if (getActivity() instanceof ProfilInterface) {
            ((ProfilInterface) getActivity()).goToClassementPrevisionnelActivity();
        }
    }

    /**
     * Index 2 is ambiguous: it is trophies when they are shown, and otherwise the Facebook entry
     * that moved up.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        switch (position) {
            case 0:
                selectEquipeDeCoeur();
                break;
            case 1:
                selectClassementPrev();
                break;
            case 2:
                if (mShowTrophies) {
                    selectTrophies();
                } else {
                    selectMonCompteFacebook();
                }
                break;
            case 3:
                selectMonCompteFacebook();
                break;
            default:
                break;
        }
        // Records the index in the adapter for every position, including ones that trigger no
        // navigation.
        mSpinnerAdapter.setSelectedPosition(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

}
