/*
 * Portrait variant of the live ranking that keeps the parent's loading and swaps in a portrait
 * adapter built without the multiplex flag, leaving both headers as the layout defines them.
 */
package com.galvimex.andcanal.fragments;

import android.widget.ListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.MatchCenterStandingsLivePortraitAdapter;

public class MatchCenterStandingsLivePortraitFragment extends MatchCenterStandingsLiveFragment {

    @Override
    protected void setLayout() {
        if (getView() != null) {
            ListView mTeamList = (ListView) findViewById(R.id.teams);
            // The adapter is created once, and later refreshes pass new rankings to setData.
            if (mAdapter == null) {
                mAdapter = new MatchCenterStandingsLivePortraitAdapter(getActivity(), mRankings);
            } else {
                mAdapter.setData(mRankings);
            }
            if (mTeamList.getAdapter() == null) {
                mTeamList.setAdapter(mAdapter);
            }
            Util.switchViewSwitcher(getView());
        }
    }
}
