/*
 * Shows physical data for both teams of a match in two lists under club-logo headers, and opens
 * the player comparison when a row is tapped. refresh takes the match id from the activity, and a
 * successful response stores the Match and both teams before setLayout binds adapters and headers.
 * The stored data survives view recreation, so onViewCreated rebinds from it instead of requesting
 * again. Later resumes and the refresh broadcast reload the data.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.MatchIdInterface;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.adapters.MatchCenterDataPhysicalAdapter;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterPlayerDataPhysical;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;

public class MatchCenterDataPhysicalFragment extends NetcoDataFragment {

    public static final String MATCH = "match";

    protected ListView mTeamList1, mTeamList2;

    /**
     * Created on the first setLayout and then refilled through setData, so a recreated list reuses
     * the same adapter.
     */
    protected MatchCenterDataPhysicalAdapter mNotesAdapter1, mNotesAdapter2;

    protected ArrayList<MatchCenterPlayerDataPhysical> mTeam1;

    protected ArrayList<MatchCenterPlayerDataPhysical> mTeam2;

    protected Match mMatch;

    /**
     * Read from the activity on each refresh when it implements MatchIdInterface; otherwise it
     * keeps its last value, which starts at 0.
     */
    private long mMatchId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_match_center_donnees_physiques, container, false);

        mTeamList1 = (ListView) view.findViewById(R.id.team1);
        mTeamList2 = (ListView) view.findViewById(R.id.team2);

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both teams are still held from an earlier response, for example when returning through
        // the back stack, so the lists are rebuilt without a new request.
        if (mTeam1 != null && mTeam2 != null) {
            setLayout(false);
        } else {
            refresh(false);
        }
    }

    private void refresh(final boolean manual) {
        if (getActivity() instanceof MatchIdInterface) {
            mMatchId = ((MatchIdInterface) getActivity()).getMatchId();
        }

        loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_DONNEES_PHYSIQUES, RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE workerType, final Bundle payload) {
        switch (workerType) {
        case MATCH_CENTER_DONNEES_PHYSIQUES:
            // The Match supplies the header logos and team names used in setLayout.
            mMatch = (Match) payload.getParcelable("Match");

            mTeam1 = payload.getParcelableArrayList("team1");
            mTeam2 = payload.getParcelableArrayList("team2");

            // Without a view the data is only stored, and onViewCreated binds it later.
            if (getView() != null) {
                // Both teams are needed, because setLayout fills both lists; if either is missing,
                // the no-results view is shown.
                if (mTeam1 == null || mTeam2 == null) {
                    Util.setNoResults(getView());
                    return;
                }

                setLayout(false);
            }
            break;
        }
    }

    /**
     * The adapter is set only when a list has none yet. The headers use mMatch: each shows a club
     * logo looked up by team id through IconHelper and that team's full name.
     */
    protected void setLayout(final boolean afterClick) {
        Util.switchViewSwitcher(getView());

        if (mNotesAdapter1 == null) {
            mNotesAdapter1 = new MatchCenterDataPhysicalAdapter(getActivity(), mTeam1);
        } else {
            mNotesAdapter1.setData(mTeam1);
        }

        if (mNotesAdapter2 == null) {
            mNotesAdapter2 = new MatchCenterDataPhysicalAdapter(getActivity(), mTeam2);
        } else {
            mNotesAdapter2.setData(mTeam2);
        }

        final View header1 = findViewById(R.id.header1);
        final AsyncImageView image1 = (AsyncImageView) header1.findViewById(R.id.image);
        image1.setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id1));
        final TextView text1 = (TextView) header1.findViewById(R.id.teamName);
        text1.setText(mMatch.match_t1_fullname);

        final View header2 = findViewById(R.id.header2);
        final AsyncImageView image2 = (AsyncImageView) header2.findViewById(R.id.image);
        image2.setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id2));
        final TextView text2 = (TextView) header2.findViewById(R.id.teamName);
        text2.setText(mMatch.match_t2_fullname);

        if (mTeamList1.getAdapter() == null) {
            mTeamList1.setAdapter(mNotesAdapter1);
        }

        if (mTeamList2.getAdapter() == null) {
            mTeamList2.setAdapter(mNotesAdapter2);
        }

        mTeamList1.setOnItemClickListener(mOnItemClick1);
        mTeamList2.setOnItemClickListener(mOnItemClick2);
    }

    /**
     * No header views are added to these lists here, so the clicked position indexes mTeam1
     * directly, and the tapped player's id opens the comparison screen.
     */
    protected AdapterView.OnItemClickListener mOnItemClick1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> a, final View v, final int position, final long id) {
            if (mTeam1 != null) {
                MatchCenterComparativeFragment.startFragment(mTeam1.get(position).fk_joueur_id, getFragmentManager(), getActivity());
            }
        }
    };

    /**
     * Same as the first list, but reads the player id from mTeam2.
     */
    protected AdapterView.OnItemClickListener mOnItemClick2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> a, final View v, final int position, final long id) {
            if (mTeam2 != null) {
                MatchCenterComparativeFragment.startFragment(mTeam2.get(position).fk_joueur_id, getFragmentManager(), getActivity());
            }
        }
    };

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE workerType, final Bundle payload) {
        switch (workerType) {
        case MATCH_CENTER_DONNEES_PHYSIQUES:
            // A failed request replaces the content with the no-results view.
            Util.setNoResults(getView());
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume follows onViewCreated, which has already loaded or rebound the data, so
        // only later resumes reload.
        if (!firstLaunch) {
            refresh(false);
        } else {
            firstLaunch = false;
        }

        // Active only between resume and pause, matching the unregister in onPause.
        getActivity().registerReceiver(mRefreshReceiver, new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mRefreshReceiver);
    }

    private boolean firstLaunch = true;

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context ctx, final Intent intent) {
            refresh(intent.getBooleanExtra("manual", true));
        }
    };
}
