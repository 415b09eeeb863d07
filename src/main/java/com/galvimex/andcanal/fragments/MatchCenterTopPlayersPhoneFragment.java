/*
 * Shows a match's top players on a phone, one team at a time, in a single ListView that a
 * two-button RadioGroup switches between teams. When no data is cached, it takes the match id from
 * the host activity and sends a MATCH_CENTER_TOP_PLAYERS request. The success callback stores both
 * team lists and the Match, then setLayout builds or updates one adapter per team and attaches the
 * one that matches mSelectedId. A tab change swaps the adapter on the same list, and a row tap
 * opens the player card for the row in the selected team's list. Data lives in fields, so a
 * recreated view reuses it instead of reloading.
 */
package com.galvimex.andcanal.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.MatchIdInterface;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.adapters.MatchCenterTopPlayersPhoneAdapter;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterTopPlayer;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;

import java.util.ArrayList;

public class MatchCenterTopPlayersPhoneFragment extends NetcoDataFragment
    implements RadioGroup.OnCheckedChangeListener {

    /**
     * Refreshed from the host activity on each refresh; it keeps its last value (0 at first) if
     * the activity is not a MatchIdInterface.
     */
    private long mMatchId;

    private Match mMatch;

    /**
     * Holds the "team1" list from the response and stays null until a request succeeds; a non-null
     * value also marks the data as already loaded.
     */
    private ArrayList<MatchCenterTopPlayer> mTeam1;

    private ArrayList<MatchCenterTopPlayer> mTeam2;

    /**
     * The adapters outlive setLayout calls, so a reload only pushes new lists through setData
     * rather than creating new adapters.
     */
    private MatchCenterTopPlayersPhoneAdapter mAdapter1;

    private MatchCenterTopPlayersPhoneAdapter mAdapter2;

    /**
     * The one list shows whichever team is selected; the tab listener and setLayout swap its
     * adapter.
     */
    private ListView mTeamList1;

    private RadioGroup mTabs;

    private RadioButton mRadio1;

    private RadioButton mRadio2;

    protected AdapterView.OnItemClickListener mOnItemClick1 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // The row position indexes the selected team's list directly, so adapter rows must
            // line up one-to-one with that list. If that list is null, the activity starts with no
            // playerId extra.
            Intent intent = IntentActionHelper.getMatchCenterFicheJoueurActionIntent(getActivity());
            if (mSelectedId == R.id.team1radio && mTeam1 != null) {
                intent.putExtra("playerId",
                        mTeam1.get(arg2).fk_joueur_id);
            } else if (mSelectedId == R.id.team2radio && mTeam2 != null) {
                intent.putExtra("playerId",
                        mTeam2.get(arg2).fk_joueur_id);
            }
            getActivity().startActivity(intent);
        }
    };

    /**
     * Chooses both the adapter on the list and the list used for click lookup; it starts on team 1
     * and only onCheckedChanged changes it.
     */
    private int mSelectedId = R.id.team1radio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_center_top_players_phone, container,
                false);
        mTeamList1 = (ListView) view.findViewById(R.id.team1);
        mTabs = (RadioGroup) view.findViewById(R.id.tabs);
        mTabs.setOnCheckedChangeListener(this);
        mRadio1 = (RadioButton) view.findViewById(R.id.team1radio);
        mRadio2 = (RadioButton) view.findViewById(R.id.team2radio);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-null team 1 list means an earlier request succeeded, for example before the view
        // was recreated, so the layout is rebuilt from the cache with no network call.
        if (mTeam1 != null) {
            setLayout(false);
        } else {
            refresh(false);
        }
    }

    private void refresh(boolean manual) {
        if (getActivity() instanceof MatchIdInterface) {
            mMatchId = ((MatchIdInterface) getActivity()).getMatchId();
        }
        loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_TOP_PLAYERS,
                RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
    }

    protected void setLayout(boolean needRefresh) {
        Util.switchViewSwitcher(getView());
        if (mAdapter1 == null) {
            mAdapter1 = new MatchCenterTopPlayersPhoneAdapter(mTeam1);
        } else {
            mAdapter1.setData(mTeam1);
        }
        if (mAdapter2 == null) {
            mAdapter2 = new MatchCenterTopPlayersPhoneAdapter(mTeam2);
        } else {
            mAdapter2.setData(mTeam2);
        }
        // The adapter is attached only when the list has none. On a reload the attached adapter
        // stays, so the selected tab is kept. Example: with team 2 selected, a new response calls
        // mAdapter2.setData(mTeam2) and the list goes on showing it.
        if (mTeamList1.getAdapter() == null) {
            if (mSelectedId == R.id.team1radio) {
                mTeamList1.setAdapter(mAdapter1);
            } else {
                mTeamList1.setAdapter(mAdapter2);
            }
        }
        // Short team names replace the tab labels only when the response held a Match; otherwise
        // the layout's labels stay.
        if (mMatch != null) {
            mRadio1.setText(mMatch.match_t1_shortname);
            mRadio2.setText(mMatch.match_t2_shortname);
        }
        mTeamList1.setOnItemClickListener(mOnItemClick1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two tabs leave the selection and the adapter as they are.
        if (checkedId == R.id.team1radio) {
            mSelectedId = R.id.team1radio;
            mTeamList1.setAdapter(mAdapter1);
        } else if (checkedId == R.id.team2radio) {
            mSelectedId = R.id.team2radio;
            mTeamList1.setAdapter(mAdapter2);
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case MATCH_CENTER_TOP_PLAYERS:
                mTeam1 = resultData.getParcelableArrayList("team1");
                mTeam2 = resultData.getParcelableArrayList("team2");
                mMatch = resultData.getParcelable("Match");
                // Only team 1 decides whether the layout is built; when it is missing, the view is
                // left unchanged.
                if (mTeam1 != null) {
                    setLayout(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case MATCH_CENTER_TOP_PLAYERS:
                Util.setNoResults(getView());
                break;
            default:
                break;
        }
    }
}
