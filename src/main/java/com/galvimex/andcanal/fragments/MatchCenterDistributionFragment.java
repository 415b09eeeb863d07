/*
 * Loads the pass distribution statistics of a match and shows both teams side by side: three pass
 * values per team next to tinted arrows, plus a stats list for each team. onViewCreated redraws
 * data it already holds, or else calls refresh. refresh requests MATCH_CENTER_DISTRIBUTION for the
 * match id given by the hosting activity. The success callback keeps team1, team2 and the Match
 * from the result bundle and calls setLayout, or shows the no-results state. While resumed, a
 * broadcast receiver triggers refresh. Subclasses override setLayout and read the protected
 * fields.
 */
package com.galvimex.andcanal.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.MatchIdInterface;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.adapters.MatchCenterSimpleStatsAdapter;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterDistributionItem;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.utils.Utils;

public class MatchCenterDistributionFragment extends NetcoDataFragment {

    /**
     * Updated only when the hosting activity implements MatchIdInterface; otherwise the last value
     * is kept, starting at 0.
     */
    private long mMatchId;

    protected MatchCenterDistributionItem mTeam1;
    protected MatchCenterDistributionItem mTeam2;

    protected ListView mListView1;
    protected ListView mListView2;
    protected Match mMatch;
    /**
     * The first onResume skips reloading because onViewCreated, which runs before it, has already
     * either drawn the kept data or requested it.
     */
    private boolean firstLaunch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_center_distribution, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mTeam1 outlives the view (for example when the view is rebuilt for the same fragment
        // instance), so kept data is redrawn without a new request.
        if (mTeam1 != null) {
            setLayout();
        } else {
            refresh(false);
        }
    }

    private void refresh(boolean force) {

        // The match id is read again on each refresh, so a changed id in the activity is picked up
        // by the next request.
        if (getActivity() instanceof MatchIdInterface)
            mMatchId = ((MatchIdInterface) getActivity()).getMatchId();

        loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_DISTRIBUTION,
                RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case MATCH_CENTER_DISTRIBUTION:

                mTeam1 = (MatchCenterDistributionItem) resultData.getParcelable("team1");
                mTeam2 = (MatchCenterDistributionItem) resultData.getParcelable("team2");

                mMatch = (Match) resultData.getParcelable("Match");

                // Only the presence of team1 decides between drawing the layout and showing the
                // no-results state.
                if (mTeam1 != null) {
                    setLayout();
                } else {
                    Util.setNoResults(getView());
                }
                break;
            default:
                break;
        }
    }

    protected void setLayout() {

        // getView() is null when a request finishes after the view is gone; in that case nothing
        // is drawn and the data stays in the fields for the next onViewCreated.
        if (getView() != null) {
            View v = getView();

            // Arrows on the left side are tinted with the left stat bar colour and those on the
            // right with the right one. Both colours first go through Utils.addAlphaPercentToColor
            // with 80, and the MULTIPLY filter then blends that colour with each arrow image.
            int color = Utils.addAlphaPercentToColor(80, getResources().getColor(R.color.match_center_stat_bar_left));
            ((ImageView) v.findViewById(R.id.arrow_left_right)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ((ImageView) v.findViewById(R.id.arrow_left_left)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ((ImageView) v.findViewById(R.id.arrow_left_up)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ((ImageView) v.findViewById(R.id.arrow_left_down)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            color = Utils.addAlphaPercentToColor(80, getResources().getColor(R.color.match_center_stat_bar_right));
            ((ImageView) v.findViewById(R.id.arrow_right_right)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ((ImageView) v.findViewById(R.id.arrow_right_left)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ((ImageView) v.findViewById(R.id.arrow_right_up)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ((ImageView) v.findViewById(R.id.arrow_right_down)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            TextView passesAvantTeam1 = (TextView) v
                    .findViewById(R.id.percent_left_up);
            TextView passesLatTeam1 = (TextView) v
                    .findViewById(R.id.percent_left_center);
            TextView passesArriereTeam1 = (TextView) v
                    .findViewById(R.id.percent_left_down);

            TextView passesAvantTeam2 = (TextView) v
                    .findViewById(R.id.percent_right_up);
            TextView passesLatTeam2 = (TextView) v
                    .findViewById(R.id.percent_right_center);
            TextView passesArriereTeam2 = (TextView) v
                    .findViewById(R.id.percent_right_down);

            // Left text views take team 1's passesAvant, passesLat and passesArriere values, and
            // the right ones take team 2's, each shown as value with unit.
            passesAvantTeam1.setText(mTeam1.passesAvant.getStringValueAndUnit());
            passesLatTeam1.setText(mTeam1.passesLat.getStringValueAndUnit());
            passesArriereTeam1
                    .setText(mTeam1.passesArriere.getStringValueAndUnit());

            passesAvantTeam2.setText(mTeam2.passesAvant.getStringValueAndUnit());
            passesLatTeam2.setText(mTeam2.passesLat.getStringValueAndUnit());
            passesArriereTeam2.setText(mTeam2.passesArriere.getStringValueAndUnit());

            mListView1 = (ListView) findViewById(R.id.team1stats);
            mListView2 = (ListView) findViewById(R.id.team2stats);

            // A new adapter is built on every call, so each refresh rebinds both lists to the
            // latest team lists.
            mListView1.setAdapter(new MatchCenterSimpleStatsAdapter(getActivity(),
                    mTeam1.list));
            mListView2.setAdapter(new MatchCenterSimpleStatsAdapter(getActivity(),
                    mTeam2.list));
            // The switcher is flipped only after every view has been filled.
            Util.switchViewSwitcher(v);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case MATCH_CENTER_DISTRIBUTION:
                // A failed distribution request shows the no-results state; other worker types are
                // ignored.
                Util.setNoResults(getView());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstLaunch) {
            refresh(false);
        } else {
            firstLaunch = false;
        }
        // The receiver is registered only between onResume and onPause, so refresh broadcasts that
        // arrive while paused are not received.
        getActivity().registerReceiver(mRefreshReceiver,
                new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mRefreshReceiver);
    }

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The manual extra defaults to true when absent and is passed on as refresh's force
            // flag.
            refresh(intent.getBooleanExtra("manual", true));
        }
    };
}
