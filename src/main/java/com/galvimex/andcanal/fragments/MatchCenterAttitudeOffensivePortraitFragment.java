/*
 * Portrait layout that keeps both team lists and gives each its own footer holding a separator and
 * that team's pitch. Both teams are drawn through setTerrainLayoutLeft, so both sets of arrows are
 * hidden and animated while mAnimateLeft is true. The flag is cleared only by the delayed draw,
 * which runs after both calls have been made.
 */
package com.galvimex.andcanal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.MatchCenterSimpleStatsAdapter;

public class MatchCenterAttitudeOffensivePortraitFragment extends MatchCenterAttitudeOffensiveFragment {

    private View mFooter1;
    private View mFooter2;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setLayout() {
        if (getView() != null) {
            mListView1 = (ListView) findViewById(R.id.team1stats);
            // Footers are added once per list view; a rebuilt view has new lists with no footer
            // and so gets new ones.
            if (mListView1.getFooterViewsCount() == 0) {
                // With a null parent, the footer root's own layout_ attributes are not applied.
                mFooter1 = LayoutInflater.from(getActivity()).inflate(R.layout.match_center_attitude_offensive_footer_with_separator, null, false);
                mListView1.addFooterView(mFooter1);
            }
            mListView1.setAdapter(new MatchCenterSimpleStatsAdapter(getActivity(), mTeam1.list));
            final int c1 = getResources().getColor(R.color.match_center_stat_bar_left);
            setTerrainLayoutLeft(mTeam1, mFooter1, c1);

            mListView2 = (ListView) findViewById(R.id.team2stats);
            if (mListView2.getFooterViewsCount() == 0) {
                mFooter2 = LayoutInflater.from(getActivity()).inflate(R.layout.match_center_attitude_offensive_footer_with_separator, null, false);
                mListView2.addFooterView(mFooter2);
            }
            mListView2.setAdapter(new MatchCenterSimpleStatsAdapter(getActivity(), mTeam2.list));
            final int c2 = getResources().getColor(R.color.match_center_stat_bar_right);
            setTerrainLayoutLeft(mTeam2, mFooter2, c2);
            Util.switchViewSwitcher(getView());
        }
    }

}
