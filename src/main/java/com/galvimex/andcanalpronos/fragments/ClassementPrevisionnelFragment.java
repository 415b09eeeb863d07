/*
 * Shows a draggable list of teams for the user's predicted ranking and sends the reordered list
 * back. On resume with an empty adapter it refreshes, and makeRequest asks for the saved forecast
 * ranking; if that comes back empty, it falls back to the plain team list. A drop enables the
 * validate button, and a click posts the adapter's current order behind a progress dialog. The
 * reply dismisses the dialog, shows a toast, restores the loaded order on a reported error and
 * calls onValidate. Arguments set by newInstance decide the header, the header text and whether
 * reordering is allowed.
 */
package com.galvimex.andcanalpronos.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.helpers.Util;
import com.mobeta.android.dslv.DragSortListView;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoListFragment;
import com.galvimex.andcanalpronos.abstracts.OnValidateInterface;
import com.galvimex.andcanalpronos.adapters.RankingAdapter;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.bo.Team;
import com.galvimex.andcanalpronos.data.PronosRequestManagerHelper;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class ClassementPrevisionnelFragment extends NetcoListFragment implements View.OnClickListener,
        DragSortListView.DropListener {

    protected String pronosText;

    private Button mValidateButton;

    private ProgressDialog mProgressDialog;

    /**
     * mRanks is the list handed to the adapter. mRanksOriginalOrder is a separate list of the same
     * Team objects in their loaded order, kept so a rejected submission can put the list back.
     */
    private ArrayList<Team> mRanks;

    private ArrayList<Team> mRanksOriginalOrder;

    public static final String ADD_HEADER = "addHeader";

    public static final String PRONOS_TEXT = "pronos_text";

    public static final String RANKING_AVAILABLE = "ranking_available";

    /**
     * The overloads default isRankingAvailable to true and pronosText to null.
     */
    public static ClassementPrevisionnelFragment newInstance(boolean addHeader) {
        return newInstance(addHeader, true);
    }

    public static ClassementPrevisionnelFragment newInstance(boolean addHeader, boolean isRankingAvailable) {
        return newInstance(addHeader, isRankingAvailable, null);
    }

    public static ClassementPrevisionnelFragment newInstance(boolean addHeader, String pronosText) {
        return newInstance(addHeader, true, pronosText);
    }

    public static ClassementPrevisionnelFragment newInstance(boolean addHeader, boolean isRankingAvailable, String pronosText) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ADD_HEADER, addHeader);
        bundle.putBoolean(RANKING_AVAILABLE, isRankingAvailable);
        bundle.putString(PRONOS_TEXT, pronosText);

        ClassementPrevisionnelFragment frag = new ClassementPrevisionnelFragment();
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdapter == null || mAdapter.getCount() == 0) {
            refresh(true);
        }
    }

    protected boolean isRankingAvailable() {
        // With no arguments, or without the key, ranking counts as available, so dragging stays
        // enabled.
        return getArguments() != null ? getArguments().getBoolean(RANKING_AVAILABLE, true) : true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_classement_previsionnel, container, false);
    }

    @Override
    public ListAdapter createAdapter(ArrayList parcelableArrayList) {
        // The last argument is true when ranking is not available, the same case in which
        // onViewCreated turns dragging off.
        return new RankingAdapter(getActivity(), this, parcelableArrayList, !isRankingAvailable());
    }

    @Override
    public void setViewVariables(View view) {
        mValidateButton = (Button) view.findViewById(R.id.validateButton);
        // Starts disabled so nothing is sent until the user has moved at least one row.
        mValidateButton.setEnabled(false);
        mValidateButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is read without a null check here, so the fragment expects to be created
        // through newInstance.
        pronosText = getArguments().getString(PRONOS_TEXT);
        if (!isRankingAvailable()) {
            ((DragSortListView) mListView).setDragEnabled(false);
        }
    }

    @Override
    public void makeRequest() {
        loadRequest(PronosService.WORKER_TYPE.GET_FORECAST_RANKING, null);
    }

    @Override
    public void addHeader() {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_classement_previsionnel, mListView, false);
        // The text is set only when the inflated header root is a TextView and text was passed in.
        // Otherwise the layout's own content stays.
        if (header instanceof TextView && pronosText != null) {
            ((TextView) header).setText(pronosText);
        }
        mListView.addHeaderView(header);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle bundle) {
        switch (workerType) {
            case GET_TEAMS:
                mRanks = bundle.getParcelableArrayList("result");

                if (mRanks == null || mRanks.size() == 0) {
                    Util.setNoResults(getView());
                } else {
                    // Copying into a new list keeps the loaded order even if mRanks itself is
                    // later reordered.
                    mRanksOriginalOrder = new ArrayList<Team>();

                    for (Team team : mRanks) {
                        mRanksOriginalOrder.add(team);
                    }
                    setAdapter(mRanks);
                }
                break;

            case GET_FORECAST_RANKING:
                mRanks = bundle.getParcelableArrayList("result");

                if (mRanks == null || mRanks.size() == 0) {
                    // An empty or missing forecast triggers a second request for the team list,
                    // whose reply is handled in the GET_TEAMS case above.
                    loadRequest(PronosService.WORKER_TYPE.GET_TEAMS, null);
                } else {
                    mRanksOriginalOrder = new ArrayList<Team>();

                    for (Team team : mRanks) {
                        mRanksOriginalOrder.add(team);
                    }
                    
                    setAdapter(mRanks);
                }
                break;
            case SET_FORECAST_RANKING:
                try {
                    // mProgressDialog is only set in onClick, so the try keeps a null or detached
                    // dialog from stopping the reply handling.
                    mProgressDialog.dismiss();
                } catch (Exception e) {

                }
                ResponseError error = (ResponseError) bundle.getParcelable("result");

                // An error code of 0 means success. A non-zero code with a message shows that
                // message and hands the adapter the loaded order again. A non-zero code without a
                // message, or a null result, shows nothing. onValidate runs in all of these cases.
                if (error != null && error.error == 0) {
                    Toast.makeText(getActivity(), R.string.pronos_classement_sent_success, Toast.LENGTH_LONG).show();
                } else if (error != null && error.error != 0 && !TextUtils.isEmpty(error.error_msg)) {
                    Toast.makeText(getActivity(), error.error_msg, Toast.LENGTH_LONG).show();
                    ((RankingAdapter) mAdapter).setData(mRanksOriginalOrder);
                }
                
                onValidate();
                break;
            default:
                break;
        }
    }

    /**
     * The cast is unchecked, so the host activity must implement OnValidateInterface unless a
     * subclass overrides this, as the tablet profile fragment does.
     */
    protected void onValidate() {
        ((OnValidateInterface)getActivity()).onValidate();
    }

    @Override
    public void onRequestFinishedError(PronosService.WORKER_TYPE workerType, Bundle bundle) {
        switch (workerType) {
            case GET_TEAMS:
                // A failed load of either list shows the no-results state.
                Util.setNoResults(getView());
                break;
            case GET_FORECAST_RANKING:
                Util.setNoResults(getView());
                break;
            case SET_FORECAST_RANKING:
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.validateButton) {
            // The order sent is whatever the adapter holds at click time.
            ArrayList<Team> teams = ((RankingAdapter) mAdapter).getData();

            mProgressDialog = Utils.showProgressDialog(getActivity());
            loadRequest(PronosService.WORKER_TYPE.SET_FORECAST_RANKING, PronosRequestManagerHelper.setForecastRankingBundle(teams));
        }
    }

    @Override
    public void drop(int from, int to) {
        // This only enables submission; the from and to positions are not used here.
        mValidateButton.setEnabled(true);
    }
}
