/*
 * Tablet version of the league results that keeps the parent's two-stage loading and changes only
 * the presentation. It uses a tablet adapter and header layout and skips the refresh on resume.
 * Its header shows the good-forecast count and upper-case full team names, and the details title
 * is prefixed with the league name. The header arrow is hidden with INVISIBLE, so its space stays
 * reserved.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.LeagueResultsInterface;
import com.galvimex.andcanalpronos.adapters.LeagueResultsMatchsTabletAdapter;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.bo.Match;

import java.util.ArrayList;

public class LeagueResultsTabletFragment extends LeagueResultsFragment {

    /**
     * Writes the same keys as the parent's factory, so the inherited onCreate reads them
     * unchanged.
     */
    public static LeagueResultsTabletFragment newInstance(League league) {
        LeagueResultsTabletFragment frag = new LeagueResultsTabletFragment();
        Bundle bundle = new Bundle();
        if (league != null) {
            bundle.putLong("id_league", league.id_league);
            bundle.putString("league", league.name);
        }
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected boolean getAutoRefresh() {
        return false;
    }

    @Override
    public ListAdapter createAdapter(ArrayList datas) {
        return new LeagueResultsMatchsTabletAdapter(getActivity(), datas);
    }

    @Override
    protected void displayArrowHeader() {
        if (mRound.mGrandMatch.isClickable) {
            mHeader.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        }
        else {
            mHeader.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void addHeader() {
        if (mListView.getHeaderViewsCount() == 0) {
            mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_grand_match_ligue_results_tablet,
                    mListView, false);
            mListView.addHeaderView(mHeader);
            mHeader.setOnClickListener(this);
        }
    }

    @Override
    protected void goToDetails(int position, ArrayList<Match> finishedMatchs) {
        // For example, a league name "abc" and a round label "x" give the title "ABC - x". An
        // empty or null name leaves only the round label.
        if (!TextUtils.isEmpty(mLeagueName)) {
            ((LeagueResultsInterface) getActivity()).goToPronoDetails(finishedMatchs, position, mLeagueName.toUpperCase()
                    + " - " + mSpinnerAdapter.getTranslation(mSpinner.getSelectedItemPosition()));
        } else {
            ((LeagueResultsInterface) getActivity()).goToPronoDetails(finishedMatchs, position,
                    mSpinnerAdapter.getTranslation(mSpinner.getSelectedItemPosition()));
        }
    }

    @Override
    protected void setBonsPronos() {
        TextView pronos = (TextView) mHeader.findViewById(R.id.pronos);
        // Unlike the phone header, a count of 0 is shown as "0"; only a negative count hides the
        // text.
        if (mRound.mGrandMatch.mBonsPronos >= 0) {
            pronos.setText(Integer.toString(mRound.mGrandMatch.mBonsPronos));
            pronos.setVisibility(View.VISIBLE);
        } else {
            pronos.setVisibility(View.INVISIBLE);
        }

        // This header shows the full team names in upper case, not the short names used in the
        // details screen.
        TextView teamName1 = (TextView) mHeader.findViewById(R.id.teamName1);
        TextView teamName2 = (TextView) mHeader.findViewById(R.id.teamName2);
        teamName1.setText(mRound.mGrandMatch.team_1.nameNetco.toUpperCase());
        teamName2.setText(mRound.mGrandMatch.team_2.nameNetco.toUpperCase());
    }
}
