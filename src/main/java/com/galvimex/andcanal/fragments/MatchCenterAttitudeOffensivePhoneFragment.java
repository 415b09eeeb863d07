/*
 * Phone layout of the offensive-attitude screen: one list and two radio tabs, where the list shows
 * the stats of the checked team with that team's pitch in a footer. setLayout builds the footer
 * once per list. Both setLayout and onCheckedChanged draw through setTerrainLayoutLeft whichever
 * team is shown, so mAnimateLeft governs both teams. The tab choice is kept in mSelectedRadio so
 * that a later setLayout redraws the same team, and the tab labels come from the Match short
 * names.
 */
package com.galvimex.andcanal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.MatchCenterSimpleStatsAdapterPhone;
import com.galvimex.utils.Utils;

public class MatchCenterAttitudeOffensivePhoneFragment extends MatchCenterAttitudeOffensiveFragment implements
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup mTabs;
    private RadioButton mRadio1;
    private RadioButton mRadio2;
    private View mFooter;
    /**
     * The team shown until a tab is chosen.
     */
    private int mSelectedRadio = R.id.team1radio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_match_center_attitude_offensive_phone, container, false);

        mTabs = (RadioGroup) view.findViewById(R.id.tabs);
        mTabs.setOnCheckedChangeListener(this);
        mRadio1 = (RadioButton) view.findViewById(R.id.team1radio);
        mRadio2 = (RadioButton) view.findViewById(R.id.team2radio);
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reuses the list and the footer that setLayout builds.
        if (mFooter == null || mListView1 == null) {
            // Not laid out yet: remember the tab so that setLayout draws that team.
            if (checkedId == R.id.team1radio || checkedId == R.id.team2radio) {
                mSelectedRadio = checkedId;
            }
            return;
        }
        if (checkedId == R.id.team1radio) {
            mSelectedRadio = R.id.team1radio;
            mListView1.setAdapter(new MatchCenterSimpleStatsAdapterPhone(getActivity(), mTeam1.list));
            final int c1 = getResources().getColor(R.color.match_center_stat_bar_left);
            setTerrainLayoutLeft(mTeam1, mFooter, c1);
        } else if (checkedId == R.id.team2radio) {
            mSelectedRadio = R.id.team2radio;
            mListView1.setAdapter(new MatchCenterSimpleStatsAdapterPhone(getActivity(), mTeam2.list));
            final int c2 = getResources().getColor(R.color.match_center_stat_bar_right);
            // The second team uses its own colour on the same left-side arrows; once the first
            // complete draw has cleared the animation flag, switching tabs only resizes them.
            setTerrainLayoutLeft(mTeam2, mFooter, c2);
        }
    }

    @Override
    protected void setLayout() {
        if (getView() != null) {
            if (mMatch != null) {
                mRadio1.setText(mMatch.match_t1_shortname);
                mRadio2.setText(mMatch.match_t2_shortname);
            }

            mListView1 = (ListView) findViewById(R.id.team1stats);
            // The footer is added once per list, and later calls reuse mFooter, which
            // onCheckedChanged also needs.
            if (mListView1.getFooterViewsCount() == 0) {
                mFooter = LayoutInflater.from(getActivity()).inflate(
                        R.layout.match_center_attitude_offensive_footer, mListView1, false);
                mListView1.addFooterView(mFooter);
            }
            // Any stored value other than team1radio shows the second team.
            if (mSelectedRadio == R.id.team1radio) {
                mListView1.setAdapter(new MatchCenterSimpleStatsAdapterPhone(getActivity(), mTeam1.list));

                // The colours are used without the added alpha that the base setLayout applies.
                final int c1 = getResources().getColor(R.color.match_center_stat_bar_left);
                setTerrainLayoutLeft(mTeam1, mFooter, c1);

            } else {
                mListView1.setAdapter(new MatchCenterSimpleStatsAdapterPhone(getActivity(), mTeam2.list));

                final int c2 = getResources().getColor(R.color.match_center_stat_bar_right);
                setTerrainLayoutLeft(mTeam2, mFooter, c2);
            }
            Util.switchViewSwitcher(getView());
        }
    }

}
