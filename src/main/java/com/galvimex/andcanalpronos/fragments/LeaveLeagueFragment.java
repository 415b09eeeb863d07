/*
 * Shows how many members a league has and lets the user leave it or open a friend picker to add
 * members. Leaving goes through a confirmation dialog, then a LEAVE_LEAGUE request while a
 * progress dialog is shown. Both request callbacks close the progress dialog and show a toast. On
 * success they also set result code 14 and call the activity's afterLeagueCreated. The league
 * comes from the "league" argument in onCreate and can be replaced later through setLeague. The
 * activity is cast to CreateLeagueInterface without a check.
 */
package com.galvimex.andcanalpronos.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.CreateLeagueInterface;
import com.galvimex.andcanalpronos.abstracts.NetcoDataFragment;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.data.PronosRequestManagerHelper;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.DialogHelper;
import com.galvimex.utils.Utils;

public class LeaveLeagueFragment extends NetcoDataFragment implements View.OnClickListener {

    /**
     * Must be non-null before any view code runs, because setNumberOfMembers and both click paths
     * read it.
     */
    protected League mLeague;

    private ProgressDialog mProgressDialog;
    private AlertDialog mConfirmationDialog;

    /**
     * False for the first friend-picker launch after each view creation and true afterwards, so
     * later launches ask for cached friends. It is written to the saved state under
     * "get_from_cache", but onCreateView sets it back to false for each new view.
     */
    private boolean mGetFriendsFromCache;

    public static LeaveLeagueFragment newInstance(League item) {
        LeaveLeagueFragment frag = new LeaveLeagueFragment();
        Bundle args = new Bundle();
        args.putParcelable("league", item);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Builds the same "league" argument bundle as newInstance, for callers that attach the
     * arguments themselves.
     */
    public static Bundle getArguments(League item) {
        Bundle data = new Bundle();
        data.putParcelable("league", item);
        return data;
    }

    /**
     * Also refreshes the member count, which looks up nameLabel, so the view must already exist.
     */
    public void setLeague(League league) {
        mLeague = league;
        setNumberOfMembers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Needs the arguments bundle that newInstance sets; a null bundle would throw here.
        mLeague = bundle.getParcelable("league");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("get_from_cache", mGetFriendsFromCache);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGetFriendsFromCache = false;
        return inflater.inflate(R.layout.fgt_leave_league, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById(R.id.deleteButton).setOnClickListener(this);
        findViewById(R.id.relAddMembers).setOnClickListener(this);
        setNumberOfMembers();
    }

    /**
     * The user count chooses the plural form and also fills the placeholder. For example, 1 user
     * gives the singular text, and 3 users give the plural text with 3.
     */
    protected void setNumberOfMembers() {
        ((TextView)findViewById(R.id.nameLabel)).setText(getResources().getQuantityString(R.plurals.pronos_membres,
                mLeague.users.size(), mLeague.users.size()));
    }

    @Override
    public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case LEAVE_LEAGUE:
                ResponseError resp = data.getParcelable("result");
                // Only a non-null response with error 0 counts as success; any other value, or a
                // null response, takes the failure branch.
                if (resp != null && resp.error == 0) {
                    dismiss();
                    Toast.makeText(getActivity(),
                            getString(R.string.pronos_leave_league_success, mLeague.name), Toast.LENGTH_LONG).show();
                    // The activity is given result code 14 before being told through
                    // afterLeagueCreated.
                    getActivity().setResult(14);
                    ((CreateLeagueInterface)getActivity()).afterLeagueCreated();
                } else {
                    dismiss();
                    // The server's error_msg is shown when it is non-empty; otherwise the generic
                    // connection error string is shown.
                    if (resp != null && !TextUtils.isEmpty(resp.error_msg))
                        Toast.makeText(getActivity(), resp.error_msg, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getActivity(), R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(PronosService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case LEAVE_LEAGUE:
                dismiss();
                Toast.makeText(getActivity(), R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * Any exception is swallowed, including the NullPointerException when no progress dialog was
     * ever shown, so callbacks can call this without checking.
     */
    public void dismiss() {
        try {
            mProgressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.deleteButton) {
            mConfirmationDialog = DialogHelper.showConfirmationDialog(getActivity(), R.string.pronos_confirmation_dialog,
                    R.string.pronos_confirmation_quitter_ligue, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogHelper.hideConfirmationDialog(mConfirmationDialog);
                            // The request is sent only after the user confirms. The progress
                            // dialog opened next is closed by dismiss() in whichever callback
                            // fires.
                            loadRequest(PronosService.WORKER_TYPE.LEAVE_LEAGUE, PronosRequestManagerHelper.leaveLeagueBundle(mLeague.id_league));
                            mProgressDialog = Utils.showProgressDialog(getActivity());
                        }
                    }, new Runnable() {

                        @Override
                        public void run() {
                            DialogHelper.hideConfirmationDialog(mConfirmationDialog);
                        }
                    });
        } else if (view.getId() == R.id.relAddMembers) {
            ((CreateLeagueInterface)getActivity()).launchFriendPicker(mLeague.name, mLeague.users, mGetFriendsFromCache);
            // Set after the launch, so only the first launch for each view passes false.
            mGetFriendsFromCache = true;
        }
    }
}
