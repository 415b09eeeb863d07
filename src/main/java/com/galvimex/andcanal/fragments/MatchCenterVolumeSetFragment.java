/*
 * Base fragment that shows each team's "volume" stats side by side: a VolumeTerrainView drawing
 * plus a stats list per team. It asks for MATCH_CENTER_VOLUME_JEU data using the match id from the
 * host activity. On success it stores two MatchCenterVolumeSetItem objects and the Match, then
 * calls setLayout, which subclasses override for other layouts through the protected fields. While
 * the fragment is resumed, a broadcast with action "com.galvimex.andcanal.RefreshClicked" reruns
 * the request, and every resume after the first reloads too.
 */
package com.galvimex.andcanal.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.MatchIdInterface;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.adapters.MatchCenterSimpleStatsAdapter;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterVolumeSetItem;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.view.VolumeTerrainView;
import com.galvimex.utils.Utils;

public class MatchCenterVolumeSetFragment extends NetcoDataFragment {

    private long mMatchId;

    protected Match mMatch;

    protected MatchCenterVolumeSetItem mTeam1;

    protected MatchCenterVolumeSetItem mTeam2;

    protected ListView mListView1;

    protected ListView mListView2;

    /**
     * The first onResume comes right after onViewCreated has already loaded or reused data, so
     * skipping the refresh there avoids sending a second request.
     */
    private boolean firstLaunch = true;

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the broadcast does not carry the "manual" extra, it defaults to true.
            refresh(intent.getBooleanExtra("manual", true));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_center_volume_jeu, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached team data from an earlier success is bound straight to the new view; otherwise a
        // load starts.
        if (mTeam1 != null) {
            setLayout();
        } else {
            refresh(false);
        }
    }

    private void refresh(boolean manual) {
        if (getActivity() instanceof MatchIdInterface) {
            mMatchId = ((MatchIdInterface) getActivity()).getMatchId();
        }
        loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_VOLUME_JEU,
                RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case MATCH_CENTER_VOLUME_JEU:
                mTeam1 = resultData
                        .getParcelable("team1");
                mTeam2 = resultData
                        .getParcelable("team2");
                mMatch = resultData.getParcelable("Match");
                // A missing team 1 item switches the view to its no-results state instead of
                // binding.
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
        // A response can arrive after the view is gone; the data stays in the fields and is bound
        // on the next onViewCreated.
        if (getView() == null) {
            return;
        }

        mListView1 = (ListView) findViewById(R.id.team1stats);
        mListView2 = (ListView) findViewById(R.id.team2stats);
        View view = getView();
        VolumeTerrainView terrain = (VolumeTerrainView) view.findViewById(R.id.terrain1);
        // Each terrain gets its team's stat-bar colour passed through Utils.addAlphaPercentToColor
        // with 40; team 1 uses the left colour and team 2 the right.
        terrain.setData(mTeam1,
                Utils.addAlphaPercentToColor(40,
                        getResources().getColor(R.color.match_center_stat_bar_left)));
        terrain = (VolumeTerrainView) view.findViewById(R.id.terrain2);
        terrain.setData(mTeam2,
                Utils.addAlphaPercentToColor(40,
                        getResources().getColor(R.color.match_center_stat_bar_right)));

        // New adapters are built on every call, so a refresh replaces the list contents entirely.
        mListView1.setAdapter(new MatchCenterSimpleStatsAdapter(getActivity(), mTeam1.list));
        mListView2.setAdapter(new MatchCenterSimpleStatsAdapter(getActivity(), mTeam2.list));
        // The switcher is flipped only after both terrains and lists are bound.
        Util.switchViewSwitcher(view);
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case MATCH_CENTER_VOLUME_JEU:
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
        // The receiver is registered on every resume and unregistered in onPause, so each
        // registration has a matching removal.
        getActivity().registerReceiver(mRefreshReceiver,
                new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mRefreshReceiver);
    }
}
