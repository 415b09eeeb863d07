/*
 * Shows the user's trophies in an expandable list grouped as gold, silver and bronze. makeRequest
 * asks for GET_TROPHIES; on success the three lists are read from the reply bundle and
 * setAdapter() is called. createAdapter and setDataInAdapter both read the three fields, so they
 * must be filled before setAdapter() runs. After the first load, each resume requests the trophies
 * again.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoExpandableListFragment;
import com.galvimex.andcanalpronos.adapters.TrophiesAdapter;
import com.galvimex.andcanalpronos.bo.Trophy;
import com.galvimex.andcanalpronos.data.PronosService;

import java.util.ArrayList;

public class TrophiesFragment extends NetcoExpandableListFragment {

    /**
     * Trophy lists filled from the reply bundle, one per level, in the order gold, silver, bronze
     * when passed to TrophiesAdapter.
     */
    protected ArrayList<Trophy> mBronze;

    protected ArrayList<Trophy> mSilver;

    protected ArrayList<Trophy> mGold;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_trophies, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // mAdapter exists only after trophies have been shown once, so only later resumes reload.
        if (mAdapter != null)
        {
            refresh(true);
        }
    }

    @Override
    public ExpandableListAdapter createAdapter() {
        return new TrophiesAdapter(getActivity(), mGold, mSilver, mBronze);
    }

    @Override
    public void setViewVariables(View root) {

    }

    @Override
    public void setDataInAdapter(ExpandableListAdapter adapter) {
        // The cast holds because createAdapter always builds a TrophiesAdapter.
        TrophiesAdapter adapt = (TrophiesAdapter) adapter;
        adapt.setData(mGold, mSilver, mBronze);
    }

    @Override
    public void makeRequest() {
        loadRequest(PronosService.WORKER_TYPE.GET_TROPHIES, null);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle data) {

        switch (workerType) {
            case GET_TROPHIES:
                // Each list comes from its own key; a missing key gives null for that level.
                mGold = data.getParcelableArrayList("OR");
                mSilver = data.getParcelableArrayList("ARGENT");
                mBronze = data.getParcelableArrayList("BRONZE");
                setAdapter();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(PronosService.WORKER_TYPE worker_type, Bundle bundle) {
        switch (worker_type) {
            case GET_TROPHIES:
                // The no-results state is shown on the fragment's view.
                Util.setNoResults(this.getView());
                break;
            default:
                break;
        }
    }

}
