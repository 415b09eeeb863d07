/*
 * Loads one match's line-ups and shows each side in its own ExpandableListView, with every group
 * kept expanded. refresh reads the match id from the hosting activity and issues a request.
 * onRequestFinishedSuccess stores the match, the two team lists and the two banc lists, then
 * initTeamLayout and setLayout build or update one adapter per side. The child-click listeners
 * read the same lists again to map a tapped row back to its player id. A broadcast that is
 * registered only between onResume and onPause triggers further reloads.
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
import android.widget.ExpandableListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.MatchIdInterface;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.adapters.MatchSheetAdapter;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterMatchItem;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;

import java.util.ArrayList;

public class MatchCenterReportMatchFragment extends NetcoDataFragment implements ExpandableListView.OnGroupClickListener {

    /**
     * Filled from the "Match" entry of the result bundle. setLayout reads its names and team ids
     * without a null check, so it must be set before setLayout runs.
     */
    protected Match mMatch;

    /**
     * Per-side lists from the result bundle. Group 0 of each list view shows the team list and
     * group 1 the banc list, which is what the child-click listeners assume.
     */
    protected ArrayList<MatchCenterMatchItem> mBanc1;
    protected ArrayList<MatchCenterMatchItem> mBanc2;
    protected ArrayList<MatchCenterMatchItem> mTeam1;
    protected ArrayList<MatchCenterMatchItem> mTeam2;

    protected MatchSheetAdapter mNotesAdapter1;
    protected MatchSheetAdapter mNotesAdapter2;

    protected ExpandableListView mTeamList1;
    protected ExpandableListView mTeamList2;

    /**
     * Kept between calls so refresh still has the last id when the activity does not implement
     * MatchIdInterface.
     */
    private long mMatchId;

    /**
     * Lets the first onResume skip its reload, because onViewCreated has just loaded or restored
     * the data.
     */
    private boolean firstLaunch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_match_center_feuille_match, container,
                false);
        mTeamList1 = (ExpandableListView) v.findViewById(R.id.team1);
        mTeamList2 = (ExpandableListView) v.findViewById(R.id.team2);

        mTeamList1.setOnChildClickListener(mOnChildClick1);
        mTeamList2.setOnChildClickListener(mOnChildClick2);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the view is recreated while the lists are still held, the layout is rebuilt from
        // them and no new request is made.
        if (mTeam1 == null || mTeam2 == null) {
            refresh(false);
        } else {
            initTeamLayout();
            setLayout(false);
        }
    }

    /**
     * Maps a tapped row of the first list to a player. Child 2 of group 0 opens the comparison for
     * mTeam1.get(2), and child 2 of group 1 for mBanc1.get(2). Any other group does nothing, yet
     * returning true still marks the click as handled.
     */
    private ExpandableListView.OnChildClickListener mOnChildClick1 = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView ev, View view,
                int groupPosition, int childPosition, long id) {

            if (groupPosition == 0) {
                if (mTeam1 != null) {
                    MatchCenterComparativeFragment.startFragment(
                            mTeam1.get(childPosition).fk_joueur_id, getFragmentManager(),
                            getActivity());
                }
            } else if (groupPosition == 1) {
                if (mBanc1 != null) {
                    MatchCenterComparativeFragment.startFragment(
                            mBanc1.get(childPosition).fk_joueur_id, getFragmentManager(),
                            getActivity());
                }
            }
            return true;
        }
    };

    /**
     * Same mapping as the first list's listener, but for the second side, reading mTeam2 and
     * mBanc2.
     */
    private ExpandableListView.OnChildClickListener mOnChildClick2 = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView ev, View view,
                int groupPosition, int childPosition, long id) {

            if (groupPosition == 0) {
                if (mTeam2 != null) {
                    MatchCenterComparativeFragment.startFragment(
                            mTeam2.get(childPosition).fk_joueur_id, getFragmentManager(),
                            getActivity());
                }
            } else if (groupPosition == 1) {
                if (mBanc2 != null) {
                    MatchCenterComparativeFragment.startFragment(
                            mBanc2.get(childPosition).fk_joueur_id, getFragmentManager(),
                            getActivity());
                }
            }
            return true;
        }
    };

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh broadcast without the "manual" extra counts as manual.
            refresh(intent.getBooleanExtra("manual", true));
        }
    };

    /**
     * Hook with no body here. It runs right before each setLayout call, so an override can prepare
     * views first.
     */
    protected void initTeamLayout() {

    }

    private void refresh(boolean manual) {

        // Falls back to the previously stored mMatchId when the host activity does not provide
        // one.
        if (getActivity() instanceof MatchIdInterface) {
            mMatchId = ((MatchIdInterface) getActivity()).getMatchId();
        }

        loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_FEUILLE_DE_MATCH,
                RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case MATCH_CENTER_FEUILLE_DE_MATCH:
                mMatch = resultData.getParcelable("Match");
                mTeam1 = resultData.getParcelableArrayList("team1");
                mTeam2 = resultData.getParcelableArrayList("team2");
                mBanc1 = resultData.getParcelableArrayList("banc1");
                mBanc2 = resultData.getParcelableArrayList("banc2");
                // Both team lists are required. A missing banc list is passed on to the adapters
                // as null.
                if (mTeam1 != null && mTeam2 != null) {
                    initTeamLayout();
                    setLayout(false);
                } else {
                    Util.setNoResults(getView());
                }
                break;
            // Responses for other worker types are ignored.
            default:
                break;
        }
    }

    /**
     * Each side's adapter is created once and afterwards only receives new data through setData.
     * The mMatch fields must therefore be available on every call.
     */
    protected void setLayout(boolean banc) {
        Util.switchViewSwitcher(getView());

        if (mNotesAdapter1 == null) {
            mNotesAdapter1 = new MatchSheetAdapter(getActivity(), mTeam1, mBanc1,
                    mMatch.match_t1_fullname, mMatch.fk_equipe_id1);
        } else {
            mNotesAdapter1.setData(mTeam1, mBanc1, mMatch.match_t1_fullname, mMatch.fk_equipe_id1);
        }
        if (mNotesAdapter2 == null) {
            mNotesAdapter2 = new MatchSheetAdapter(getActivity(), mTeam2, mBanc2,
                    mMatch.match_t2_fullname, mMatch.fk_equipe_id2);
        } else {
            mNotesAdapter2.setData(mTeam2, mBanc2, mMatch.match_t2_fullname, mMatch.fk_equipe_id2);
        }

        // The adapter is attached and its groups expanded only the first time. Later calls rely on
        // setData of the adapter that is already attached.
        if (mTeamList1.getAdapter() == null) {

            mTeamList1.setAdapter(mNotesAdapter1);

            for (int position = 0; position < mNotesAdapter1.getGroupCount(); position++)
                mTeamList1.expandGroup(position);

            // Routes group clicks to onGroupClick, which consumes them.
            mTeamList1.setOnGroupClickListener(this);

        }

        if (mTeamList2.getAdapter() == null) {
            mTeamList2.setAdapter(mNotesAdapter2);

            for (int position = 0; position < mNotesAdapter2.getGroupCount(); position++)
                mTeamList2.expandGroup(position);
            mTeamList2.setOnGroupClickListener(this);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            // A failed line-up request takes the same Util.setNoResults path as a response that
            // lacks either team list.
            case MATCH_CENTER_FEUILLE_DE_MATCH:
                Util.setNoResults(getView());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume except the first.
        if (!firstLaunch) {
            refresh(false);
        } else {
            firstLaunch = false;
        }

        // Registered here and unregistered in onPause, so refresh broadcasts are handled only
        // while the fragment is resumed. The two calls must stay paired, because unregistering a
        // receiver that is not registered throws.
        getActivity().registerReceiver(mRefreshReceiver,
                new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(mRefreshReceiver);
    }

    @Override
    public boolean onGroupClick(ExpandableListView ev, View view,
            int groupPosition, long id) {
        // Groups always stay expanded
        return true;
    }

}
