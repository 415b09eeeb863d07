/*
 * Shows a ranking for one match day (round) picked from a spinner, either overall or within a
 * league when mLeagueId is not -1. makeRequest walks the same three stages as the league screen,
 * driven by roundsReceived and myRankingReceived: the round list, the user's own rankings, then
 * the ranking of mRoundId. The round list fills the spinner and selects the last round, and the
 * selection callback sets mRoundId and calls refresh(true). setLeagueId clears both flags so the
 * whole chain restarts for another league. Each ranking reply is matched against mRoundId, gets
 * the user's own entry placed at the top, and is passed to setAdapter.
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
import com.galvimex.andcanalpronos.abstracts.RoundTranslationInterface;
import com.galvimex.andcanalpronos.adapters.RoundSpinnerAdapter;
import com.galvimex.andcanalpronos.adapters.UserRankingAdapter;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.bo.MyRanking;
import com.galvimex.andcanalpronos.bo.Round;
import com.galvimex.andcanalpronos.bo.User;
import com.galvimex.andcanalpronos.bo.UserRanking;
import com.galvimex.andcanalpronos.data.PronosRequestManagerHelper;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.andcanalpronos.views.CustomSpinner;
import com.galvimex.andcanalpronos.workers.GetRankingWorker;

import java.util.ArrayList;

public class RankingMatchDaysFragment extends NetcoListFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Argument keys read in onViewCreated; neither newInstance method puts them into the bundle.
     */
    public static final String MARGIN_LEFT = "marginLeft";

    public static final String MARGIN_RIGHT = "marginRight";

    private RoundSpinnerAdapter mSpinnerAdapter;

    /**
     * Round list from GET_ROUNDS; spinner positions index into it.
     */
    private ArrayList<Round> mRounds;

    /**
     * Read from the "rounds" key without a league and from "leagues" with one, so its shape
     * depends on mLeagueId at the time GET_USER_RANKING succeeds.
     */
    private ArrayList<MyRanking> myRankings;

    private User mUser;

    /**
     * Ranking type used only for the overall (no league) round ranking; league requests send the
     * LEAGUE type instead.
     */
    private int mType = GetRankingWorker.RANKING_TYPE.MATCH_DAY.ordinal();

    private boolean roundsReceived = false;

    private boolean myRankingReceived = false;

    /**
     * Id of the round shown; ranking replies are kept only when their id_round equals it.
     */
    private long mRoundId;

    /**
     * -1 selects the overall match-day ranking; any other value asks for the round ranking inside
     * that league.
     */
    private long mLeagueId = -1;

    public static RankingMatchDaysFragment newInstance() {
        RankingMatchDaysFragment frag = new RankingMatchDaysFragment();

        Bundle bundle = new Bundle();
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();

        // mAdapter exists only after a ranking has been shown, so only later resumes reload.
        if (mAdapter != null)
        {
            refresh(true);
        }
    }

    /**
     * Without a league the bundle carries no id_league, and onCreate then leaves mLeagueId at -1.
     */
    public static RankingMatchDaysFragment newInstance(League league) {
        RankingMatchDaysFragment frag = new RankingMatchDaysFragment();

        Bundle bundle = new Bundle();
        if (league != null) {
            bundle.putLong("id_league", league.id_league);
        }
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLong falls back to -1 when the key is missing, as with the no-argument newInstance.
        if (getArguments() != null) {
            mLeagueId = getArguments().getLong("id_league", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds nothing; rounds, selection and flags live only in fields.
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_ranking_league, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle b = getArguments();

        b.getBoolean(MARGIN_LEFT);
        b.getBoolean(MARGIN_RIGHT);

        // Nothing to restore until the round list has arrived; GET_ROUNDS success sets up the
        // spinner in that case.
        if (mRounds == null || mRounds.size() == 0) { return; }
        findViewById(R.id.titleClassement).setVisibility(View.INVISIBLE);

        if (mSpinnerAdapter == null) {
            // The activity is cast to RoundTranslationInterface, so this fragment needs a host
            // activity that implements it.
            mSpinnerAdapter = new RoundSpinnerAdapter((RoundTranslationInterface) getActivity(), getActivity(), mRounds);
        }

        final CustomSpinner spinner = (CustomSpinner) findViewById(R.id.spinner);
        spinner.setAdapter(mSpinnerAdapter);
        spinner.setVisibility(View.VISIBLE);

        // Puts the spinner back on the round chosen before the view was rebuilt, matched by round
        // id.
        if (mRounds != null) {
            for (int i = 0; i < mRounds.size(); i++) {
                Round round = mRounds.get(i);
                if (round.id_round == mRoundId) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }

        spinner.setOnItemSelectedListener(this);
        spinner.setSpinnerInterface(mSpinnerAdapter);
    }

    @Override
    public ListAdapter createAdapter(ArrayList mItems) {
        return new UserRankingAdapter(getActivity(), mItems);
    }

    @Override
    public void setViewVariables(View root) {
        // The title reads as the match-day ranking; it is shown only while no spinner replaces it.
        final TextView title = (TextView) root.findViewById(R.id.titleClassement);
        final String text = getActivity().getString(R.string.pronos_classement_journee);
        title.setText(text);

    }

    public void setLeagueId(long leagueId) {
        // Clearing both flags makes makeRequest start again at GET_ROUNDS, and mRoundId -1 means
        // no round is chosen until the new list arrives.
        roundsReceived = false;
        myRankingReceived = false;
        mLeagueId = leagueId;
        mRoundId = -1;
        refresh(true);
    }

    @Override
    public void makeRequest() {
        if (!roundsReceived) {
            loadRequest(PronosService.WORKER_TYPE.GET_ROUNDS, null);
        } else {
            if (!myRankingReceived) {
                loadRequest(PronosService.WORKER_TYPE.GET_USER_RANKING, null);
            } else {
                // Inside a league the request carries the LEAGUE type with both round and league
                // ids; otherwise it carries mType with the round id only.
                if (mLeagueId != -1) {
                    loadRequest(PronosService.WORKER_TYPE.GET_RANKING, PronosRequestManagerHelper.getRankingsRoundBundle(
                            GetRankingWorker.RANKING_TYPE.LEAGUE.ordinal(), String.valueOf(mRoundId), String.valueOf(mLeagueId), PronosPrefsHelper
                                    .getZoneId(getActivity())));
                } else {
                    loadRequest(PronosService.WORKER_TYPE.GET_RANKING, PronosRequestManagerHelper.getRankingsRoundBundle(mType, String
                            .valueOf(mRoundId), PronosPrefsHelper.getZoneId(getActivity())));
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
            case GET_ROUNDS:

                // The flag is set even for an empty list, so later calls move past GET_ROUNDS.
                mRounds = bundle.getParcelableArrayList("result");
                roundsReceived = true;
                // With no view or no rounds the title stays visible and the no-results state is
                // shown instead of the spinner.
                if (getView() == null || mRounds == null || mRounds.size() == 0) {
                    if (getView() != null) {
                        findViewById(R.id.titleClassement).setVisibility(View.VISIBLE);
                    }
                    Util.setNoResults(this);
                    return;
                }
                final CustomSpinner spinner = (CustomSpinner) findViewById(R.id.spinner);

                mSpinnerAdapter = new RoundSpinnerAdapter((RoundTranslationInterface) getActivity(), getActivity(), mRounds);

                spinner.setAdapter(mSpinnerAdapter);
                spinner.setVisibility(View.VISIBLE);
                // The listener is attached before selecting the last round, so that selection goes
                // through onItemSelected and sets mRoundId.
                spinner.setOnItemSelectedListener(this);
                spinner.setSelection(mRounds.size() - 1);
                spinner.setSpinnerInterface(mSpinnerAdapter);
                findViewById(R.id.titleClassement).setVisibility(View.INVISIBLE);
                break;
            case GET_USER_RANKING:
                mUser = bundle.getParcelable("user");
                // No league means per-round entries are read; with a league, per-league entries
                // whose rounds lists hold round positions.
                if (mLeagueId == -1) {
                    myRankings = bundle.getParcelableArrayList("rounds");
                } else {
                    myRankings = bundle.getParcelableArrayList("leagues");
                }
                myRankingReceived = true;
                // Triggers the GET_RANKING stage; the own entry is added when that ranking reply
                // arrives.
                refresh(true);
                // add user info in rankings after I retrieve them again
                break;
            case GET_RANKING:

                ArrayList<UserRanking> rankings = bundle.getParcelableArrayList("result");
                String round = bundle.getString("id_round");
                // Replies for a round other than the one now selected are dropped, so a late reply
                // does not replace the current list.
                if (round.equals(String.valueOf(mRoundId))) {

                    // Show the current user's own ranking at the top of the list
                    if (rankings != null && myRankings != null && myRankings.size() != 0) {
                        // The search runs only when the top row is not the current user; otherwise
                        // the else branch flags that top row as the user.
                        if (rankings.size() != 0 && mUser.id != rankings.get(0).user.id) {
                            boolean myRankAdded = false;
                            for (MyRanking myRanking : myRankings) {
                                // Overall ranking: the entry whose n_round equals mRoundId
                                // decides; position 1 flags the top row, any other position is
                                // prepended, and the loop ends.
                                if (mLeagueId == -1) {
                                    if (myRanking.n_round == mRoundId) {
                                        if (myRanking.position == 1 || rankings.get(0).user.id == mUser.id) {
                                            if (myRanking.position == 1) {
                                                rankings.get(0).isUser = true;
                                            }
                                        } else {
                                            rankings.add(0, new UserRanking(myRanking.position, myRanking.points, mUser, true));
                                        }
                                        break;
                                    }
                                } else {
                                    // League ranking: the entry for this league is searched for
                                    // the round, and its position and points are prepended.
                                    // Example: league 7, round 3, an entry with n_round 3,
                                    // position 5 and 40 points gives [user #5 with 40 points,
                                    // leader, ...].
                                    if (myRanking.id_league == mLeagueId && myRanking.rounds != null) {
                                        for (MyRanking ranking : myRanking.rounds) {
                                            if (ranking.n_round == mRoundId) {
                                                myRankAdded = true;
                                                rankings.add(0, new UserRanking(ranking.position, ranking.points, mUser, true));
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Stops scanning other leagues once the own entry has been
                                // inserted.
                                if (myRankAdded) {
                                    break;
                                }
                            }
                        } else if (rankings.size() != 0) {
                            rankings.get(0).isUser = true;
                        }
                    }
                    // Runs whether or not an own entry was added, as long as the round matches.
                    setAdapter(rankings);
                }
                break;
            default:
                break;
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
                // Treated as received so the round ranking still loads; myRankings keeps its
                // previous value.
                myRankingReceived = true;
                refresh(true);
                break;
            case GET_RANKING:
                // Goes through the base setAdapter with null.
                setAdapter(null);
                break;
            case GET_ROUNDS:
            case GET_LEAGUES:
                Util.setNoResults(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes mRounds directly, since the spinner adapter was built from that same
        // list.
        Round round = mRounds.get(position);

        // Reselecting the current round does not reload the ranking.
        if (mRoundId != round.id_round) {
            mRoundId = round.id_round;
            refresh(true);
        }
        // Passed to the adapter on every selection, even when the round did not change.
        mSpinnerAdapter.setSelectedPosition(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
