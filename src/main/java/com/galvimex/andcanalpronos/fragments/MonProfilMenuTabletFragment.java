/*
 * Shows the tablet profile menu as four checkable text entries, of which exactly one is checked at
 * a time. The trophies entry's visibility comes from the XML attribute read in onInflate, unless
 * the fragment has arguments, in which case the TROPHIES argument decides. The Facebook account
 * entry is hidden for a Canal login. onViewCreated must run before any select method, because it
 * assigns the four entry fields. Each select method first asks a ProfilInterface host to navigate,
 * then moves the check mark. The initial selection is replayed from the host's remembered menu
 * position.
 */
package com.galvimex.andcanalpronos.fragments;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoDataFragment;
import com.galvimex.andcanalpronos.abstracts.ProfilInterface;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.andcanalpronos.views.CheckableCanalDemiRomainTextView;

public class MonProfilMenuTabletFragment extends NetcoDataFragment implements View.OnClickListener {

    /**
     * Argument key for the trophies flag; onViewCreated reads it with a default of true when the
     * key is missing.
     */
    public static final String TROPHIES = "TROPHIES";

    /**
     * Puts the flag into the arguments, so it overrides whatever show_trophies attribute the
     * layout declares.
     */
    public static MonProfilMenuTabletFragment newInstance(boolean showThrophies) {
        MonProfilMenuTabletFragment frag = new MonProfilMenuTabletFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TROPHIES, showThrophies);
        frag.setArguments(bundle);
        return frag;
    }

    private CheckableCanalDemiRomainTextView mClassPrev;
    private CheckableCanalDemiRomainTextView mEquipeCoeur;
    private CheckableCanalDemiRomainTextView mTrophies;
    private CheckableCanalDemiRomainTextView mMonCompteFacebook;
    /**
     * Starts true, may be replaced in onInflate for XML-declared fragments, then replaced again in
     * onViewCreated whenever arguments exist.
     */
    private boolean mShowTrophies = true;

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // The attribute defaults to true when absent; the TypedArray is recycled right after the
        // read and must not be touched afterwards.
        TypedArray typedArray = activity.obtainStyledAttributes(attrs, R.styleable.ProfilTablet);
        mShowTrophies = typedArray.getBoolean(R.styleable.ProfilTablet_show_trophies, true);
        typedArray.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_mon_profil_menu_tablet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mClassPrev = (CheckableCanalDemiRomainTextView) view.findViewById(R.id.classementPrev);
        mClassPrev.setOnClickListener(this);

        mEquipeCoeur = (CheckableCanalDemiRomainTextView) view.findViewById(R.id.equipeDeCoeur);
        mEquipeCoeur.setOnClickListener(this);

        mTrophies = (CheckableCanalDemiRomainTextView) view.findViewById(R.id.trophees);
        // Arguments take precedence: a fragment with a bundle ignores the XML attribute even when
        // the bundle lacks the key, since the default there is true.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mShowTrophies = bundle.getBoolean(TROPHIES, true);
        }
        if (mShowTrophies) {
            mTrophies.setOnClickListener(this);
        } else {
            // GONE also collapses the divider under the entry, so no empty gap or orphan line is
            // left.
            mTrophies.setVisibility(View.GONE);
            findViewById(R.id.dividerHorizontal4).setVisibility(View.GONE);
        }

        mMonCompteFacebook = (CheckableCanalDemiRomainTextView) view.findViewById(R.id.monCompteFacebook);
        // Only LOGGED_IN_CANAL hides the Facebook entry; every other login status keeps it visible
        // and clickable.
        PronosPrefsHelper.LOGIN_STATUS status = PronosPrefsHelper.isLogged(getActivity());
        if (status == PronosPrefsHelper.LOGIN_STATUS.LOGGED_IN_CANAL) {
            mMonCompteFacebook.setVisibility(View.GONE);
            findViewById(R.id.dividerHorizontal5).setVisibility(View.GONE);
        } else {
            mMonCompteFacebook.setOnClickListener(this);
        }
        // Host positions map as 0 equipe, 1 classement, 2 trophies, 3 Facebook; any other value
        // leaves every entry unchecked, and a host that is not a ProfilInterface gets the equipe
        // entry by default.
        if (getActivity() instanceof ProfilInterface) {
            final int position = ((ProfilInterface) getActivity()).getMenuPosition();
            switch (position) {
                case 0:
                    selectEquipeDeCoeur();
                    break;
                case 1:
                    selectClassementPrev();
                    break;
                case 2:
                    selectTrophies();
                    break;
                case 3:
                    selectMonCompteFacebook();
                    break;
                default:
                    break;
            }
        } else {
            selectEquipeDeCoeur();
        }
    }

    @Override
    public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle bundle) {
        // No worker type is handled, so both request callbacks fall through to the empty default.
        switch (workerType) {

            default:
                break;

        }
    }

    @Override
    public void onRequestFinishedError(PronosService.WORKER_TYPE workerType, Bundle bundle) {
        switch (workerType) {

            default:
                break;

        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; the trophies and Facebook entries only get this
        // listener when they are visible.
        if (view.getId() == R.id.classementPrev) {
            selectClassementPrev();
        } else if (view.getId() == R.id.trophees) {
            selectTrophies();
        } else if (view.getId() == R.id.monCompteFacebook) {
            selectMonCompteFacebook();
        } else if (view.getId() == R.id.equipeDeCoeur) {
            selectEquipeDeCoeur();
        }
    }

    /**
     * Notifies the host before updating the check marks; with no ProfilInterface host only the
     * check marks change.
     */
    private void selectEquipeDeCoeur() {
        if (getActivity() instanceof ProfilInterface) {
            ((ProfilInterface) getActivity()).goToEquipeDeCoeur();
        }
        mClassPrev.setChecked(false);
        mEquipeCoeur.setChecked(true);
        mTrophies.setChecked(false);
        mMonCompteFacebook.setChecked(false);
    }

    private void selectMonCompteFacebook() {
        if (getActivity() instanceof ProfilInterface) {
            ((ProfilInterface) getActivity()).goToMonCompteFacebook();
        }
        mClassPrev.setChecked(false);
        mEquipeCoeur.setChecked(false);
        mTrophies.setChecked(false);
        mMonCompteFacebook.setChecked(true);
    }

    private void selectTrophies() {
        if (getActivity() instanceof ProfilInterface) {
            ((ProfilInterface) getActivity()).goToTropheesActivity();
        }
        mClassPrev.setChecked(false);
        mEquipeCoeur.setChecked(false);
        mTrophies.setChecked(true);
        mMonCompteFacebook.setChecked(false);
    }

    private void selectClassementPrev() {
        if (getActivity() instanceof ProfilInterface) {
            ((ProfilInterface) getActivity()).goToClassementPrevisionnelActivity();
        }
        mClassPrev.setChecked(true);
        mEquipeCoeur.setChecked(false);
        mTrophies.setChecked(false);
        mMonCompteFacebook.setChecked(false);
    }

}
