/*
 * Lets the user pick a favourite team from a list fetched with GET_TEAMS and sends the choice with
 * SET_FAVORITE_TEAM. Tapping a row marks it in the TeamsAdapter and reveals a validate bar, whose
 * button opens a confirmation dialog. Confirming shows a progress dialog and posts the selected
 * team's id. The server reply either calls onValidate on the host activity or shows its error
 * message in a toast.
 */
package com.galvimex.andcanalpronos.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoListFragment;
import com.galvimex.andcanalpronos.abstracts.OnValidateInterface;
import com.galvimex.andcanalpronos.adapters.TeamsAdapter;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.bo.Team;
import com.galvimex.andcanalpronos.data.PronosRequestManagerHelper;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.DialogHelper;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class EquipeDeCoeurFragment extends NetcoListFragment implements View.OnClickListener {

    /**
     * Held in a field so the confirm and cancel callbacks can hide the same dialog that showed
     * them.
     */
    private AlertDialog mConfirmationDialog;
    /**
     * Shown while SET_FAVORITE_TEAM is running; both result callbacks close it through
     * dismissDialog.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)   {
        return inflater.inflate(R.layout.fgt_equipe_coeur, container, false);
    }

    @Override
    public ListAdapter createAdapter(ArrayList items) {
        return new TeamsAdapter(getActivity(), items);
    }

    @Override
    public void onResume()  {
        super.onResume();
        // While no adapter exists yet there is no list to reload, so resuming skips the refresh.
        if(mAdapter != null)    {
            refresh(true);
        }
    }

    @Override
    public void setViewVariables(View v) {
        // do nothing
    }

    @Override
    public void addHeader()  {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mListView.addHeaderView(inflater.inflate(R.layout.header_equipe_coeur, mListView, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The validate bar stays hidden until a team row is tapped in onItemClick.
        showValidateLayout(false);
    }

    /**
     * When hiding, the shadow view is null-checked because this layout may not contain it; the
     * tablet subclass overrides this method entirely.
     */
    protected void showValidateLayout(final boolean show)  {
        if(!show)    {
            findViewById(R.id.validateLayout).setVisibility(View.GONE);
            final View shadow = findViewById(R.id.shadow);
            if(shadow != null)  {
                shadow.setVisibility(View.GONE);
            }
        }   else    {
            findViewById(R.id.validateLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.shadow).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void makeRequest() {
        loadRequest(PronosService.WORKER_TYPE.GET_TEAMS, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((TeamsAdapter) mAdapter).setSelectedItem(position - mListView.getHeaderViewsCount());
        showValidateLayout(true);
        // The listener is re-attached on every row tap; setting it again only replaces the
        // previous one.
        findViewById(R.id.validateButton).setOnClickListener(this);
    }

    @Override
    public void onRequestFinishedSuccess(final PronosService.WORKER_TYPE workerType, final Bundle payload) {
        switch(workerType) {
            case GET_TEAMS:
                // The parsed team list arrives under the "result" key and becomes the new adapter
                // data.
                final ArrayList<Team> result = payload.getParcelableArrayList("result");
                setAdapter(result);
                break;
            case SET_FAVORITE_TEAM:
                final ResponseError error = (ResponseError) payload.getParcelable("result");
                dismissDialog();
                // An error code of 0 means the server accepted the team; the host activity must
                // implement OnValidateInterface or this cast throws.
                if(error != null && error.error == 0)    {
                    ((OnValidateInterface) getActivity()).onValidate();
                } else if(error != null && getActivity() != null)  {
                    // Any other error code shows the server's message, but only while the fragment
                    // is still attached to an activity.
                    Toast.makeText(getActivity(), error.error_msg, Toast.LENGTH_LONG).show();
                }   break;
            default:
                break;
        }
    }

    /**
     * Any exception from dismiss is swallowed, including when no progress dialog was ever created.
     */
    private void dismissDialog()    {
        try {
            mProgressDialog.dismiss();
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void onRequestFinishedError(final PronosService.WORKER_TYPE workerType, final Bundle payload) {
        switch(workerType) {
            case GET_TEAMS:
                // On a failed team load the adapter is set with null instead of a list.
                setAdapter(null);
                break;
            case SET_FAVORITE_TEAM:
                dismissDialog();
                if(getActivity() != null)    {
                    Toast.makeText(getActivity(), R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
                }   break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.validateButton) {
            // Sending is a two-step action: the validate button only opens this dialog, and only
            // its confirm callback starts the request.
            mConfirmationDialog = DialogHelper.showConfirmationDialog(getActivity(), R.string.pronos_equipe_de_coeur_dialog, R.string.pronos_confirmation_choix_equipe_coeur, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.hideConfirmationDialog(mConfirmationDialog);
                    // The selected team is read when the user confirms, so it reflects the last
                    // row tapped before that moment.
                    final Team team = ((TeamsAdapter) mAdapter).getSelectedTeam();
                    mProgressDialog = Utils.showProgressDialog(getActivity());
                    loadRequest(PronosService.WORKER_TYPE.SET_FAVORITE_TEAM, PronosRequestManagerHelper.setFavoriteTeamBundle(team.id_team));
                }
            }, new Runnable() {
                @Override
                public void run() {
                    DialogHelper.hideConfirmationDialog(mConfirmationDialog);
                }
            });
        }
    }
}
