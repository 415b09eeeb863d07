/*
 * Phone variant of the volume stats that shows one team at a time. A single list holds that team's
 * stats, and a footer on the list holds the terrain drawing; a RadioGroup picks the team. Loading,
 * refresh and the broadcast receiver come from the parent. Only the inflated layout, the tab
 * handling and setLayout change here. mSelectedRadio is shared by the tab listener and setLayout,
 * so a tab picked before the data arrives is the one drawn once it does.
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
import com.galvimex.andcanal.view.VolumeTerrainView;
import com.galvimex.utils.Utils;

public class MatchCenterVolumeSetPhoneFragment extends MatchCenterVolumeSetFragment implements
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup mTabs;

    private RadioButton mRadio1;

    private RadioButton mRadio2;

    /**
     * Starts on team 1; only the two tab ids ever change it.
     */
    private int mSelectedRadio = R.id.team1radio;

    /**
     * The footer is inflated the first time setLayout runs on a list without one; it holds the
     * only terrain drawing.
     */
    private View mFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_center_volume_jeu_phone,
                container, false);

        mTabs = (RadioGroup) view.findViewById(R.id.tabs);
        mTabs.setOnCheckedChangeListener(this);
        mRadio1 = (RadioButton) view.findViewById(R.id.team1radio);
        mRadio2 = (RadioButton) view.findViewById(R.id.team2radio);

        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (mFooter == null || mListView1 == null) {
            // Not laid out yet: remember the tab so that setLayout draws that team.
            if (checkedId == R.id.team1radio || checkedId == R.id.team2radio) {
                mSelectedRadio = checkedId;
            }
            return;
        }
        // Each switch rebuilds the terrain data and a new adapter from the stored team item, with
        // no new request.
        if (checkedId == R.id.team1radio) {
            mSelectedRadio = R.id.team1radio;
            VolumeTerrainView terrain = (VolumeTerrainView) mFooter.findViewById(R.id.terrain1);
            terrain.setData(mTeam1,
                    Utils.addAlphaPercentToColor(80, getResources()
                            .getColor(R.color.match_center_stat_bar_left)));
            mListView1.setAdapter(new MatchCenterSimpleStatsAdapterPhone(getActivity(), mTeam1.list));
        } else if (checkedId == R.id.team2radio) {
            mSelectedRadio = R.id.team2radio;
            // Both teams share the one terrain view in the footer; only the data and colour
            // change.
            VolumeTerrainView terrain = (VolumeTerrainView) mFooter.findViewById(R.id.terrain1);
            terrain.setData(mTeam2,
                    Utils.addAlphaPercentToColor(80, getResources()
                            .getColor(R.color.match_center_stat_bar_right)));
            mListView1.setAdapter(new MatchCenterSimpleStatsAdapterPhone(getActivity(), mTeam2.list));
        }
    }

    @Override
    protected void setLayout() {
        if (getView() == null) {
            return;
        }

        // Short team names go on the tabs only when the response held a Match.
        if (mMatch != null) {
            mRadio1.setText(mMatch.match_t1_shortname);
            mRadio2.setText(mMatch.match_t2_shortname);
        }

        mListView1 = (ListView) findViewById(R.id.team1stats);
        // The footer count check keeps repeated setLayout calls, such as refreshes, from stacking
        // extra footers. A recreated view has a fresh list, so a new footer is inflated and
        // mFooter points at it.
        if (mListView1.getFooterViewsCount() == 0) {
            mFooter = LayoutInflater.from(getActivity()).inflate(
                    R.layout.match_center_volume_jeu_field, null, false);
            mListView1.addFooterView(mFooter);
        }

        // The terrain colour here is passed through addAlphaPercentToColor with 80, where the
        // parent uses 40.
        VolumeTerrainView terrain = (VolumeTerrainView) mFooter.findViewById(R.id.terrain1);
        // Any selection other than team 1 draws team 2.
        if (mSelectedRadio == R.id.team1radio) {
            terrain.setData(mTeam1,
                    Utils.addAlphaPercentToColor(80, getResources()
                            .getColor(R.color.match_center_stat_bar_left)));
            mListView1.setAdapter(new MatchCenterSimpleStatsAdapterPhone(getActivity(), mTeam1.list));
        } else {
            terrain.setData(mTeam2,
                    Utils.addAlphaPercentToColor(80, getResources()
                            .getColor(R.color.match_center_stat_bar_right)));
            mListView1.setAdapter(new MatchCenterSimpleStatsAdapterPhone(getActivity(), mTeam2.list));
        }

        Util.switchViewSwitcher(getView());
    }
}
