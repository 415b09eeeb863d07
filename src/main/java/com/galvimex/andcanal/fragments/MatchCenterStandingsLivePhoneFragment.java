/*
 * Phone variant of the live ranking that inflates a phone layout and builds its own adapter
 * directly in setLayout, without going through getAdapter. In multiplex mode it shows a separator
 * view and removes the list's background. It keeps the grouped-ranking rule for the second header
 * but sets no scroll listener and leaves the first header alone.
 */
package com.galvimex.andcanal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.MatchCenterStandingsLivePhoneAdapter;

public class MatchCenterStandingsLivePhoneFragment extends MatchCenterStandingsLiveFragment {

    /**
     * Redeclared so callers get this subclass, since the parent's static newInstance creates the
     * parent type.
     */
    public static MatchCenterStandingsLivePhoneFragment newInstance(long compId) {
        Bundle bundle = new Bundle();
        bundle.putLong("competition", compId);

        MatchCenterStandingsLivePhoneFragment classementFragment = new MatchCenterStandingsLivePhoneFragment();
        classementFragment.setArguments(bundle);

        return classementFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_match_center_classement_live_phone, container,
                false);
        return v;
    }

    @Override
    protected void setLayout() {
        if (getView() != null) {
            ListView mTeamList = (ListView) findViewById(R.id.teams);
            View mMplexSep = findViewById(R.id.multiplexsep);
            if (mIsMultiplex) {
                if (mMplexSep != null) {
                    mMplexSep.setVisibility(View.VISIBLE);
                }
                // Resource id 0 removes the list's background.
                mTeamList.setBackgroundResource(0);
            }
            View mHeader2 = findViewById(R.id.header2);
            if (mHeader2 != null) {
                mHeader2.setVisibility(mIsGroupRanking ? View.GONE : View.VISIBLE);
            }
            // Created once with the multiplex flag. Later refreshes only pass new rankings to
            // setData.
            if (mAdapter == null) {
                mAdapter = new MatchCenterStandingsLivePhoneAdapter(getActivity(), mRankings,
                        mIsMultiplex);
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
