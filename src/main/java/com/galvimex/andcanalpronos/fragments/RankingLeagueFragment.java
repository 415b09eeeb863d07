/*
 * Shows the ranking of one league picked from a spinner, loading its data in three stages.
 * makeRequest reads the leagueReceived and myRankingReceived flags to choose the next request: the
 * league list, then the current user's own rankings, then the ranking of mLeagueId.
 * onRequestFinishedSuccess stores each result and sets its flag; the league list fills the
 * spinner, whose selection callback sets mLeagueId and calls refresh(true). When a league ranking
 * arrives, the user's own entry from myRankings is put at the top before setAdapter shows the
 * list.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoListFragment;
import com.galvimex.andcanalpronos.adapters.LeaguesSpinnerAdapter;
import com.galvimex.andcanalpronos.adapters.UserRankingAdapter;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.bo.MyRanking;
import com.galvimex.andcanalpronos.bo.User;
import com.galvimex.andcanalpronos.bo.UserRanking;
import com.galvimex.andcanalpronos.data.PronosRequestManagerHelper;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.andcanalpronos.views.CustomSpinner;
import com.galvimex.andcanalpronos.workers.GetRankingWorker;

import java.util.ArrayList;

public class RankingLeagueFragment extends NetcoListFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Argument keys read in onViewCreated; newInstance puts neither into the bundle.
     */
    public static final String MARGIN_LEFT = "marginLeft";

    public static final String MARGIN_RIGHT = "marginRight";

    private ArrayList<League> mLeagues;

    private ArrayList<MyRanking> myRankings;

    /**
     * -1 means no league is selected yet; makeRequest sends no ranking request while it holds this
     * value.
     */
    private long mLeagueId = -1;

    private User mUser;

    /**
     * Ranking type sent with every GET_RANKING request from this fragment.
     */
    private int mType = GetRankingWorker.RANKING_TYPE.LEAGUE.ordinal();

    /**
     * Set once the league list request succeeds; from then on makeRequest skips GET_LEAGUES.
     */
    private boolean leagueReceived = false;

    /**
     * Set after GET_USER_RANKING either succeeds or fails, so a failure still lets loading go on
     * to the league ranking.
     */
    private boolean myRankingReceived = false;

    /**
     * Kept across view rebuilds so onViewCreated can reattach the same adapter without reloading
     * leagues.
     */
    private LeaguesSpinnerAdapter mSpinnerAdapter;

    /**
     * The arguments bundle is empty but non-null, so getArguments() in onViewCreated returns a
     * bundle.
     */
    public static RankingLeagueFragment newInstance() {
        RankingLeagueFragment frag = new RankingLeagueFragment();

        Bundle bundle = new Bundle();
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();

        // mAdapter exists only after a ranking list has been shown, so the first resume leaves
        // loading to the request chain.
        if (mAdapter != null)
        {
            refresh(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_ranking_league, container, false);
    }

    @Override
    public ListAdapter createAdapter(ArrayList mItems) {
        return new UserRankingAdapter(getActivity(), mItems);
    }

    @Override
    public void setViewVariables(View root) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle b = getArguments();

        b.getBoolean(MARGIN_LEFT);
        b.getBoolean(MARGIN_RIGHT);

        // Nothing to restore until the league list has arrived; onRequestFinishedSuccess sets up
        // the spinner in that case.
        if (mLeagues == null || mLeagues.size() == 0) { return; }
        // With leagues loaded the title is hidden and the spinner shown in its place, as
        // GET_LEAGUES success does.
        findViewById(R.id.titleClassement).setVisibility(View.INVISIBLE);
        if (mSpinnerAdapter == null) {
            mSpinnerAdapter = new LeaguesSpinnerAdapter(getActivity(), mLeagues);
        }
        final CustomSpinner spinner = (CustomSpinner) findViewById(R.id.spinner);
        spinner.setAdapter(mSpinnerAdapter);
        spinner.setVisibility(View.VISIBLE);

        // Puts the spinner back on the league chosen before the view was rebuilt, matched by id
        // because positions are compared against league ids.
        if (mLeagues != null && mLeagueId != -1) {
            for (int i = 0; i < mLeagues.size(); i++) {
                League league = mLeagues.get(i);
                if (league.id_league == mLeagueId) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }

        // The listener is attached after the selection is restored.
        spinner.setOnItemSelectedListener(this);
        spinner.setSpinnerInterface(mSpinnerAdapter);
    }

    @Override
    public void makeRequest() {
        // Each stage's success handler sets its flag, so each call asks for the first missing
        // piece: leagues, then own rankings, then the selected league's ranking.
        if (!leagueReceived) {
            loadRequest(PronosService.WORKER_TYPE.GET_LEAGUES, null);
        } else {
            if (!myRankingReceived) {
                loadRequest(PronosService.WORKER_TYPE.GET_USER_RANKING, null);
            } else {
                // Until the spinner reports a selection there is no league to ask for, so no
                // request is sent.
                if (mLeagueId != -1) {
                    loadRequest(PronosService.WORKER_TYPE.GET_RANKING, PronosRequestManagerHelper.getRankingsBundle(mType,
                            String.valueOf(mLeagueId), PronosPrefsHelper.getZoneId(getActivity())));
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestFinishedSuccess(PronosService.WORKER_TYPE worker_type, Bundle bundle) {

        switch (worker_type) {
            case GET_LEAGUES:
                // The flag is set even when the list is empty, so later calls to makeRequest move
                // past GET_LEAGUES.
                mLeagues = bundle.getParcelableArrayList("result");
                leagueReceived = true;
                // With no view or no leagues, the title stays visible and the no-ranking message
                // is shown instead of the spinner.
                if (getView() == null || mLeagues == null || mLeagues.size() == 0) {
                    if (getView() != null) {
                        findViewById(R.id.titleClassement).setVisibility(View.VISIBLE);

                    }
                    Util.setNoResults(getView(), R.string.aucun_classement_disponible);
                    return;
                }
                final CustomSpinner spinner = (CustomSpinner) findViewById(R.id.spinner);
                // A new adapter replaces any earlier one, so the spinner always reflects the
                // latest league list.
                mSpinnerAdapter = new LeaguesSpinnerAdapter(getActivity(), mLeagues);
                spinner.setAdapter(mSpinnerAdapter);
                spinner.setVisibility(View.VISIBLE);
                spinner.setOnItemSelectedListener(this);
                spinner.setSpinnerInterface(mSpinnerAdapter);
                findViewById(R.id.titleClassement).setVisibility(View.INVISIBLE);

                break;
            case GET_USER_RANKING:
                mUser = bundle.getParcelable("user");
                myRankings = bundle.getParcelableArrayList("leagues");
                myRankingReceived = true;
                // Triggers the next stage; with both flags set and a league selected this leads to
                // GET_RANKING.
                refresh(true);
                break;
            case GET_RANKING:
                ArrayList<UserRanking> rankings = bundle.getParcelableArrayList("result");
                String leagueId = bundle.getString("id_league");
                // A ranking for a league other than the one now selected is dropped, so a late
                // reply after the user switches leagues does not replace the current list.
                if (leagueId.equals(String.valueOf(mLeagueId))) {

                    // Show the current user's own ranking at the top of the list
                    if (rankings != null && myRankings != null && myRankings.size() != 0
                            && rankings.size() != 0) {
                        // Only the MyRanking entry for the selected league is used; the loop stops
                        // at the first match.
                        for (MyRanking myRanking : myRankings) {
                            if (myRanking.id_league == mLeagueId) {
                                // If the user leads (position 1) the top row is flagged as the
                                // user; if the top row already is the user but not at position 1
                                // nothing changes; otherwise a copy is prepended. Example: user at
                                // position 12 with 40 points and another user leading gives [user
                                // #12, leader, ...].
                                if (myRanking.position == 1 || rankings.get(0).user.id == mUser.id) {
                                    if (myRanking.position == 1) {
                                        rankings.get(0).isUser = true;
                                    }
                                } else {
                                    rankings.add(0, new UserRanking(myRanking.position,
                                            myRanking.points, mUser, true));
                                }
                                break;
                            }
                        }
                    }
                    // Runs whether or not an own entry was added, as long as the league matches.
                    setAdapter(rankings);

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setAdapter(ArrayList items) {
        // A null list and an empty list both end in the no-ranking message.
        if (items != null) {
            // The first list builds the adapter and adds the header before attaching it to
            // mListView; later lists go through setDataInAdapter on the same adapter.
            if (mAdapter == null) {
                mAdapter = createAdapter(items);
                addHeader();
                mListView.setAdapter(mAdapter);
            } else {
                setDataInAdapter(mAdapter, items);
            }
            // A non-empty list switches the view switcher away from the loading state.
            if (items.size() != 0) {
                Util.switchViewSwitcher(getView());
            } else {
                Util.setNoResults(getView(), R.string.aucun_classement_disponible);
            }
        } else {
            Util.setNoResults(getView(), R.string.aucun_classement_disponible);
        }
    }
    
    /**
     * Shows the no-leagues text in loader_text and hides loader_progress; it does nothing when the
     * fragment or its view is null, and either view may be absent.
     */
    public static void setNoResults(Fragment frag) {
        if (frag == null || frag.getView() == null) { return; }
        TextView text = (TextView) frag.getView().findViewById(R.id.loader_text);
        if (text != null) {
            text.setText(R.string.pronos_classement_ligues_pas_de_ligues);
        }
        View v = frag.getView().findViewById(R.id.loader_progress);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestFinishedError(PronosService.WORKER_TYPE worker_type, Bundle bundle) {
        switch (worker_type) {
            case GET_USER_RANKING:
                // Treated as received so the league ranking still loads; myRankings stays null, so
                // no own entry is inserted.
                myRankingReceived = true;
                refresh(true);
                break;
            case GET_LEAGUES:
                Util.setNoResults(this);
                break;
            case GET_RANKING:
                // Goes through setAdapter so the no-ranking message is shown.
                setAdapter(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes mLeagues directly, since the spinner adapter was built from that same
        // list.
        League league = mLeagues.get(position);

        // Reselecting the current league does not reload the ranking.
        if (mLeagueId != league.id_league) {
            mLeagueId = league.id_league;
            refresh(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
