/*
 * Loads a competition's live ranking and shows it in a ListView, hiding header rows depending on
 * multiplex mode and on whether the ranking is grouped. The competition comes from the hosting
 * activity's league when one is available, otherwise from the "competition" argument. refresh
 * issues the request, onRequestFinishedSuccess keeps the rankings and the grouping flag, and
 * setLayout builds or updates the adapter. getAdapter and setLayout are the points subclasses
 * override. Reloads happen on later resumes and on refresh broadcasts received while resumed.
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

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.CompetitionInterface;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.adapters.CompetitionClassementLiveAdapter;
import com.galvimex.andcanal.adapters.MatchCenterStandingsLiveAdapter;
import com.galvimex.andcanal.bo.MatchCenterRanking;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.utils.AsyncImageListScrollListener;

import java.util.ArrayList;

public class MatchCenterStandingsLiveFragment extends NetcoDataFragment {

    /**
     * -1 means no competition argument was given, so refresh then depends on the activity's
     * league.
     */
    private long mCompId = -1;

    /**
     * Read from the "is_multiplex" argument, which newInstance does not set, so it stays false
     * unless a caller adds it.
     */
    protected boolean mIsMultiplex;

    protected ArrayList<MatchCenterRanking> mRankings;

    protected boolean mIsGroupRanking;

    protected ArrayListAdapter<MatchCenterRanking> mAdapter;
    
    /**
     * Fetched from the activity once. After that the cached league is reused and takes precedence
     * over mCompId.
     */
    private RibbonTab mLeague;

    /**
     * Makes the first onResume skip its reload, because onViewCreated has already loaded or
     * restored the rankings.
     */
    private boolean firstLaunch = true;

    /**
     * Stores only the competition id, so multiplex mode stays off for instances created here.
     */
    public static MatchCenterStandingsLiveFragment newInstance(long compId) {
        Bundle bundle = new Bundle();
        bundle.putLong("competition", compId);

        MatchCenterStandingsLiveFragment classementFragment = new MatchCenterStandingsLiveFragment();
        classementFragment.setArguments(bundle);

        return classementFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mCompId = getArguments().getLong("competition");
            mIsMultiplex = bundle.getBoolean("is_multiplex", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_competition_classement_live, container, false);
        return v;
    }

    /**
     * Factory that setLayout calls the first time it needs an adapter. Subclasses may return
     * another adapter built on mRankings.
     */
    protected MatchCenterStandingsLiveAdapter getAdapter() {
        return new CompetitionClassementLiveAdapter(getActivity(), mRankings, mIsMultiplex);
    }

    /**
     * Sources are tried in order: first the cached or activity league, then the argument id. If
     * neither is available, the Util.setNoResults path runs and no request is made.
     */
    protected void refresh(boolean isManual) {
        if (mLeague == null && getActivity() instanceof CompetitionInterface) {
            mLeague = ((CompetitionInterface) getActivity()).getLeague();
        }
        if (mLeague != null) {
            loadRequest(
                    DataService.WORKER_TYPE.COMPETITION_GET_RANKING,
                    RequestManagerHelper.getMatchCenterRankingWithComp(mLeague.getCompId()));
        } else if (mCompId != -1) {
            loadRequest(DataService.WORKER_TYPE.COMPETITION_GET_RANKING,
                    RequestManagerHelper.getMatchCenterRankingWithComp(mCompId));
        } else {
            Util.setNoResults(getView());
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker_type, Bundle resultData) {
        switch (worker_type) {
            case COMPETITION_GET_RANKING:

                mRankings = resultData.getParcelableArrayList("result");
                // A missing "isGrouped" entry counts as not grouped.
                mIsGroupRanking = resultData.getBoolean("isGrouped", false);
                // A non-null empty list still goes to setLayout; only a missing list takes the
                // no-results path.
                if (mRankings != null) {
                    setLayout();
                } else {
                    Util.setNoResults(getView());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE worker_type, Bundle resultData) {
        switch (worker_type) {
            case COMPETITION_GET_RANKING:
                Util.setNoResults(getView());
                break;

            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty list is treated like no data, so recreating the view after an empty response
        // requests the ranking again.
        if (mRankings == null || mRankings.size() == 0) {
            refresh(false);
        } else {
            setLayout();
        }
    }

    protected void setLayout() {
        // Does nothing while the fragment has no view, for example when a response arrives after
        // the view is gone.
        if (getView() != null) {
            View mHeader = findViewById(R.id.header);
            ListView mTeamList = (ListView) findViewById(R.id.teams);
            // A new scroll listener, keyed to the R.id.flag views of the rows, is set on each
            // call.
            mTeamList.setOnScrollListener(new AsyncImageListScrollListener(R.id.flag));
            // The first header is hidden only in multiplex mode, and the second only for grouped
            // rankings.
            if (mHeader != null && mIsMultiplex) {
                mHeader.setVisibility(View.GONE);
            }
            View mHeader2 = findViewById(R.id.header2);
            if (mHeader2 != null) {
                mHeader2.setVisibility(mIsGroupRanking ? View.GONE : View.VISIBLE);
            }
            // The adapter is built once through getAdapter. Later responses pass the new list to
            // setData.
            if (mAdapter == null) {
                mAdapter = getAdapter();
            } else {
                mAdapter.setData(mRankings);
            }
            // Attached only once, so refreshes keep the same adapter on the list.
            if (mTeamList.getAdapter() == null) {
                mTeamList.setAdapter(mAdapter);
            }
            Util.switchViewSwitcher(getView());
        }
    }

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "manual" extra counts as manual.
            refresh(intent.getBooleanExtra("manual", true));
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        if (!firstLaunch) {
            refresh(false);
        } else {
            firstLaunch = false;
        }

        // Paired with the unregister in onPause. Unregistering a receiver that was never
        // registered throws, so both calls must stay in step.
        getActivity().registerReceiver(mRefreshReceiver,
                new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(mRefreshReceiver);
    }
}
