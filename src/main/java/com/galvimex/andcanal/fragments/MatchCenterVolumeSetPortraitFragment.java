/*
 * Portrait variant that keeps both teams' stats lists. It places each team's terrain drawing in a
 * footer, with a separator, at the end of that team's list instead of in the main layout. Only
 * setLayout is overridden; loading, refresh and the receiver come from
 * MatchCenterVolumeSetFragment.
 */
package com.galvimex.andcanal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.MatchCenterSimpleStatsAdapter;
import com.galvimex.andcanal.view.VolumeTerrainView;
import com.galvimex.utils.Utils;

public class MatchCenterVolumeSetPortraitFragment extends MatchCenterVolumeSetFragment {

    private View mFooter1;

    private View mFooter2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setLayout() {
        if (getView() == null) {
            return;
        }
        mListView1 = (ListView) findViewById(R.id.team1stats);
        mListView2 = (ListView) findViewById(R.id.team2stats);
        View view = getView();

        // A footer is added only when the list has none, so refreshes reuse it. A recreated view's
        // list gets a newly inflated footer stored in the field.
        if (mListView1.getFooterViewsCount() == 0) {
            mFooter1 = LayoutInflater.from(getActivity()).inflate(
                    R.layout.match_center_volume_jeu_field_with_separator, null, false);
            mListView1.addFooterView(mFooter1);
        }
        // Both footers inflate the same layout, so each terrain is found under the same id inside
        // its own footer.
        VolumeTerrainView terrain = (VolumeTerrainView) mFooter1.findViewById(R.id.terrain1);
        terrain.setData(mTeam1,
                Utils.addAlphaPercentToColor(40,
                        getResources().getColor(R.color.match_center_stat_bar_left)));

        if (mListView2.getFooterViewsCount() == 0) {
            mFooter2 = LayoutInflater.from(getActivity()).inflate(
                    R.layout.match_center_volume_jeu_field_with_separator, null, false);
            mListView2.addFooterView(mFooter2);
        }
        terrain = (VolumeTerrainView) mFooter2.findViewById(R.id.terrain1);
        terrain.setData(mTeam2,
                Utils.addAlphaPercentToColor(40,
                        getResources().getColor(R.color.match_center_stat_bar_right)));

        // Adapters are set after the footers are added, and each call builds new ones from the
        // stored team items.
        mListView1.setAdapter(new MatchCenterSimpleStatsAdapter(getActivity(), mTeam1.list));
        mListView2.setAdapter(new MatchCenterSimpleStatsAdapter(getActivity(), mTeam2.list));
        Util.switchViewSwitcher(view);
    }
}
