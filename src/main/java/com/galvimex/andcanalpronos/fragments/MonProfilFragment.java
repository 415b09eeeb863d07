/*
 * Profile screen that shows the favourite team and opens the previsional ranking, trophies and
 * Facebook account screens through ProfilInterface. It also lets the user log out after a
 * confirmation. The TROPHIES and FACEBOOK arguments can hide those rows and their dividers; with
 * no arguments both rows are shown and clickable. The team is loaded with GET_USER_FAVORITE_TEAM
 * when the view is created and displayed the same way as the tablet favourite-team fragment.
 * Logout clears the stored login through PronosPrefsHelper, closes any active Facebook session and
 * sends the activity to the splash screen.
 */
package com.galvimex.andcanalpronos.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoDataFragment;
import com.galvimex.andcanalpronos.abstracts.ProfilInterface;
import com.galvimex.andcanalpronos.bo.FavoriteTeam;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.DialogHelper;
import com.galvimex.andcanalpronos.helpers.IconHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.asyncimageview.AsyncImageView;

public class MonProfilFragment extends NetcoDataFragment implements View.OnClickListener {

    /**
     * Argument key for the trophies row. A bundle without this key shows the row, because
     * onViewCreated reads it with a default of true.
     */
    public static final String TROPHIES = "TROPHIES";

    public static final String FACEBOOK = "FACEBOOK";

    private AlertDialog mConfirmationDialog;

    /**
     * Both flags are always written, so fragments made here never rely on the defaults in
     * onViewCreated.
     */
    public static MonProfilFragment newInstance(boolean showTrophies, boolean showFacebook) {
        MonProfilFragment frag = new MonProfilFragment();
        Bundle data = new Bundle();
        data.putBoolean(TROPHIES, showTrophies);
        data.putBoolean(FACEBOOK, showFacebook);
        frag.setArguments(data);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_mon_profil, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.deconnectButton).setOnClickListener(this);
        view.findViewById(R.id.classementPrev).setOnClickListener(this);
        View trophies = view.findViewById(R.id.trophees);
        View monCompteFb = view.findViewById(R.id.mon_compte_fb);
        Bundle arguments = getArguments();
        // A fragment with null arguments behaves as if both flags were true.
        if (arguments != null) {
            boolean showTrophies = arguments.getBoolean(TROPHIES, true);
            boolean showFacebook = arguments.getBoolean(FACEBOOK, true);
            if (showTrophies) {
                trophies.setOnClickListener(this);
            } else {
                // A hidden row gets no click listener, so onClick never receives its id.
                trophies.setVisibility(View.GONE);
                findViewById(R.id.dividerHorizontal4).setVisibility(View.GONE);
            }
            if (showFacebook) {
                monCompteFb.setOnClickListener(this);
            } else {
                monCompteFb.setVisibility(View.GONE);
                findViewById(R.id.dividerHorizontal5).setVisibility(View.GONE);
            }
        } else {
            trophies.setOnClickListener(this);
            monCompteFb.setOnClickListener(this);
        }
        // The team request is sent on every view creation; results come back through the callbacks
        // below.
        loadRequest(PronosService.WORKER_TYPE.GET_USER_FAVORITE_TEAM, null);
        PronosPrefsHelper.LOGIN_STATUS status = PronosPrefsHelper.isLogged(getActivity());
        // With the LOGGED_IN_CANAL status the logout layout and its shadow are hidden, so the
        // logout flow cannot be started.
        if (status == PronosPrefsHelper.LOGIN_STATUS.LOGGED_IN_CANAL) {
            findViewById(R.id.deconnectLayout).setVisibility(View.GONE);
            findViewById(R.id.shadow).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case GET_USER_FAVORITE_TEAM:
                FavoriteTeam info = data.getParcelable("result");
                if (info != null) {
                    AsyncImageView image = (AsyncImageView)findViewById(R.id.image);
                    TextView teamName = (TextView)findViewById(R.id.teamName);
                    // An idNetco of -1 leaves the logo and name at their layout defaults, but the
                    // content is still switched in.
                    if (info.idNetco != -1) {
                        final String logoSize = getString(R.string.pronos_file_path_teams_with_size);
                        // Uses the BIG logo size, smaller than the HUGE one on the tablet
                        // favourite-team screen.
                        image.setUrl(IconHelper.getClubLogoUrl(logoSize, info.idNetco, IconHelper.LOGO_SIZE.BIG));
                        if (info.nameNetco != null)
                            teamName.setText(info.nameNetco.toUpperCase());
                    }
                    Util.switchViewSwitcher(getView());
                } else {
                    Util.setNoResults(getView());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(PronosService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case GET_USER_FAVORITE_TEAM:
                Util.setNoResults(getView());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.deconnectButton) {
            mConfirmationDialog = DialogHelper.showConfirmationDialog(getActivity(), R.string.pronos_confirmation_dialog,
                    R.string.pronos_confirmation_deconnexion, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.hideConfirmationDialog(mConfirmationDialog);
                            // The activity may be gone by the time the dialog button is pressed;
                            // the check avoids using a null context.
                            if (getActivity() != null) {
                                PronosPrefsHelper.disconnectUser(getActivity());
                                // Any active Facebook SDK session is closed and its cached token
                                // cleared, so the next login starts fresh.
                                Session session = Session.getActiveSession();
                                if (session != null) {
                                    session.closeAndClearTokenInformation();
                                }
                                ((ProfilInterface)getActivity()).goToSplash();
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.hideConfirmationDialog(mConfirmationDialog);
                        }
                    });
        } else if (view.getId() == R.id.classementPrev) {
            // Because of the instanceof checks, these navigation clicks do nothing in an activity
            // that does not implement ProfilInterface. The logout path casts the activity
            // directly.
            if (getActivity() instanceof ProfilInterface)
                ((ProfilInterface)getActivity()).goToClassementPrevisionnelActivity();
        } else if (view.getId() == R.id.trophees) {
            if (getActivity() instanceof ProfilInterface)
                ((ProfilInterface)getActivity()).goToTropheesActivity();
        } else if (view.getId() == R.id.mon_compte_fb) {
            if (getActivity() instanceof ProfilInterface)
                ((ProfilInterface)getActivity()).goToMonCompteFacebook();
        }
    }

}
