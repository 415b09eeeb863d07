/*
 * Adapts the match-day predictions screen for tablets by overriding hooks of
 * PronosJourneeFragment: no refresh on resume, tablet layouts, a matches adapter told whether the
 * screen is landscape, and upper-cased team names in the popup. On first launch it only records,
 * after one second, that the first launch has passed.
 */
package com.galvimex.andcanalpronos.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.adapters.MatchsTabletAdapter;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import java.util.ArrayList;

public class PronosJourneeTabletFragment extends PronosJourneeFragment {

    @Override
    protected boolean refreshOnResume() {
        // Returning false means resuming the fragment does not reload the matches.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fgt_pronos_journee_tablet, container, false);
        return v;
    }

    @Override
    protected int getValidateButtonText() {
        return R.string.button_valider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ListAdapter createAdapter(ArrayList list) {
        // Landscape is read from the configuration at the moment the adapter is built, and the
        // flag is passed to the adapter together with the click listener and favourite team id.
        MatchsTabletAdapter mAdapter = new MatchsTabletAdapter(getActivity(), list, mOnClickListener, mFavoriteTeamId, getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        return mAdapter;
    }

    @Override
    protected int getHeaderLayout() {
        return R.layout.header_grand_match_tablet;
    }

    @Override
    protected void showInterstitielFirstLaunch() {
        // marks the first launch as done after a short delay
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                PronosPrefsHelper.setIsNotFirstLaunch(getActivity());
            }
        }, 1000L);
    }

    @Override
    protected void setPopupTeamNames(TextView teamName1, TextView teamName2) {
        // If the current round, its grand match, a team or its name is null, the exception is
        // swallowed and both labels keep their previous text.
        try {
            teamName1.setText(mCurrentGetMatchsRound.mGrandMatch.team_1.nameNetco.toUpperCase());
            teamName2.setText(mCurrentGetMatchsRound.mGrandMatch.team_2.nameNetco.toUpperCase());
        } catch (Exception e) {

        }
    }

}
