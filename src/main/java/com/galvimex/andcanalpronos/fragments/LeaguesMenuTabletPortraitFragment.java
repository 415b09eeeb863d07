/*
 * Presents the leagues in a CustomSpinner and sends each choice to the hosting activity through
 * LeaguesInterface.goToLeague. When the view is created, the fragment either requests GET_LEAGUES
 * or, if it already holds leagues, builds the spinner adapter from them; a successful request
 * builds the adapter the same way. One LeaguesMenuSpinnerAdapter instance serves as both the
 * spinner's adapter and its spinner interface, and it is told the position on every item
 * selection. Request errors and empty selections do nothing.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.LeaguesInterface;
import com.galvimex.andcanalpronos.abstracts.NetcoDataFragment;
import com.galvimex.andcanalpronos.adapters.LeaguesMenuSpinnerAdapter;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.views.CustomSpinner;

import java.util.ArrayList;

public class LeaguesMenuTabletPortraitFragment extends NetcoDataFragment implements AdapterView.OnItemSelectedListener {

    private ArrayList<League> mLeagues;

    private CustomSpinner mSpinner;

    private LeaguesMenuSpinnerAdapter mSpinnerAdapter;

    /**
     * Set the views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_leagues_menu_tablet_portrait, container, false);
    }

    /**
     * load the available leagues
     */
    public void refresh(boolean startFromBottom) {
        loadRequest(PronosService.WORKER_TYPE.GET_LEAGUES, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSpinner = (CustomSpinner)findViewById(R.id.spinner);
        mSpinner.setOnItemSelectedListener(this);
        // A null or empty list triggers a load. Otherwise the held list is reused without a new
        // request.
        if (mLeagues == null || mLeagues.size() == 0)
            refresh(false);
        else {
            mSpinnerAdapter = new LeaguesMenuSpinnerAdapter(getActivity(), mLeagues);
            mSpinner.setAdapter(mSpinnerAdapter);
            mSpinner.setSpinnerInterface(mSpinnerAdapter);
            if (getActivity() instanceof LeaguesInterface) {
                int position = ((LeaguesInterface)getActivity()).getMenuPosition();
                // Restores the activity's menu position on the rebuilt spinner. Unlike the request
                // path, this position is not compared with the list size.
                mSpinner.setSelection(position);
            }
        }
    }

    @Override
    public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case GET_LEAGUES:
                mLeagues = data.getParcelableArrayList("result");
                // A null or empty result leaves the spinner and its old adapter as they were.
                if (mLeagues != null && mLeagues.size() != 0) {
                    mSpinnerAdapter = new LeaguesMenuSpinnerAdapter(getActivity(), mLeagues);
                    mSpinner.setAdapter(mSpinnerAdapter);
                    mSpinner.setSpinnerInterface(mSpinnerAdapter);
                    if (getActivity() instanceof LeaguesInterface) {
                        int position = ((LeaguesInterface)getActivity()).getMenuPosition();
                        // For example, menu position 4 with 3 leagues gives selection 0.
                        if (position < mLeagues.size())
                            mSpinner.setSelection(position);
                        else mSpinner.setSelection(0); // If not, fall back to the first league
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Errors leave the spinner in its current state; nothing is retried.
     */
    @Override
    public void onRequestFinishedError(PronosService.WORKER_TYPE workerType, Bundle data) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The bound check guards only the list access; the adapter is told the position either
        // way. mSpinnerAdapter is always set in the same step as setAdapter, so it exists whenever
        // the spinner reports a selection.
        if (mLeagues != null && mLeagues.size() > position)
            ((LeaguesInterface)getActivity()).goToLeague(mLeagues.get(position), position);
        mSpinnerAdapter.setSelectedPosition(position);
    }

}
