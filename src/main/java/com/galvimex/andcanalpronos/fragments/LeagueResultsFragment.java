/*
 * Shows the match results of one league, one round at a time, with a header for the round's
 * featured match. Loading runs in two stages, and makeRequest picks the stage from
 * mRoundsReceived. First it requests the league's rounds, which fill a spinner and select the last
 * round. Then it requests the match forecasts for mRoundId, which fill the list and the header.
 * Changing the spinner selection swaps mRoundId and refreshes. Tapping a clickable header or a
 * list row passes the clickable matches and an index to the activity through
 * LeagueResultsInterface. The rounds, the current round and the stage flag survive recreation.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.LeagueResultsInterface;
import com.galvimex.andcanalpronos.abstracts.NetcoListFragment;
import com.galvimex.andcanalpronos.abstracts.RoundTranslationInterface;
import com.galvimex.andcanalpronos.adapters.LeagueResultsMatchsAdapter;
import com.galvimex.andcanalpronos.adapters.RoundSpinnerAdapter;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.bo.Round;
import com.galvimex.andcanalpronos.data.PronosRequestManagerHelper;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;
import com.galvimex.andcanalpronos.helpers.IconHelper;
import com.galvimex.andcanalpronos.views.CustomSpinner;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;

public class LeagueResultsFragment extends NetcoListFragment implements AdapterView.OnItemSelectedListener,
        View.OnClickListener {

    protected RoundSpinnerAdapter mSpinnerAdapter;
    protected CustomSpinner mSpinner;
    private boolean mRoundsReceived = false;
    private long mLeagueId;

    protected String mLeagueName;
    private long mRoundId;

    private ArrayList<Round> mRounds;
    protected Round mRound;
    protected View mHeader;

    public static final String ROUNDS = "rounds";
    public static final String ROUND = "round";
    public static final String M_ROUNDS_RECEIVED = "mRoundsReceived";

    /**
     * onResume reads this hook. Returning false, as the tablet subclass does, stops the refresh on
     * each resume.
     */
    protected boolean getAutoRefresh() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null && getAutoRefresh()) {
            refresh(true);
        }
    }

    /**
     * Switches to another league. Clearing mRoundsReceived makes makeRequest fetch the rounds
     * again, and mRoundId stays -1 until those rounds arrive and the last one is chosen.
     */
    public void setLeagueId(String name, long leagueId) {
        mRoundsReceived = false;
        mLeagueId = leagueId;
        mLeagueName = name;
        mRoundId = -1;
        refresh(true);
    }

    /**
     * With a null league the bundle stays empty, so onCreate reads an id of 0 and a null name,
     * which are Bundle's defaults for missing keys.
     */
    public static LeagueResultsFragment newInstance(League league) {
        LeagueResultsFragment frag = new LeagueResultsFragment();
        Bundle bundle = new Bundle();
        if (league != null) {
            bundle.putLong("id_league", league.id_league);
            bundle.putString("league", league.name);
        }
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLeagueId = getArguments().getLong("id_league");
        mLeagueName = getArguments().getString("league");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_league_results, container, false);
        return view;
    }
    
    /**
     * Saves the rounds list and the stage flag so a recreated fragment can rebuild its spinner,
     * and makeRequest can go straight to the forecasts.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ROUND, mRound);
        outState.putParcelableArrayList(ROUNDS, mRounds);
        outState.putBoolean(M_ROUNDS_RECEIVED, mRoundsReceived);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // State is restored here rather than in onCreate because the header and the spinner need
        // the view to exist.
        if (savedInstanceState != null) {
            mRound = savedInstanceState.getParcelable(ROUND);
            mRounds = savedInstanceState.getParcelableArrayList(ROUNDS);
            mRoundsReceived = savedInstanceState.getBoolean(M_ROUNDS_RECEIVED);
        }

        if (mRound != null) {
            setHeaderData();
        }
        if (mRounds != null) {
    	    // As in the GET_ROUNDS handler, restoring selects the last round in the list and makes
    	    // its id current.
    	    mRoundId = mRounds.get(mRounds.size() - 1).id_round;
            mSpinner = (CustomSpinner) findViewById(R.id.spinner);

            mSpinnerAdapter = new RoundSpinnerAdapter((RoundTranslationInterface) getActivity(), getActivity(), mRounds);
            mSpinner.setAdapter(mSpinnerAdapter);
    		mSpinner.setVisibility(View.VISIBLE);
    		mSpinner.setSelection(mRounds.size() - 1);
    		mSpinner.setOnItemSelectedListener(this);
    		mSpinner.setSpinnerInterface(mSpinnerAdapter);
    	}
    }

    @Override
    public ListAdapter createAdapter(ArrayList datas) {
        return new LeagueResultsMatchsAdapter(getActivity(), datas);
    }

    @Override
    public void setViewVariables(View rootView) {
    }

    @Override
    public void makeRequest() {
        // For example, right after creation mRoundsReceived is false, so the rounds are requested.
        // Once they arrive the flag turns true, and the next call asks for the forecasts of
        // mRoundId in mLeagueId.
        if (mRoundsReceived) {
            loadRequest(PronosService.WORKER_TYPE.GET_MATCHS_FORECAST, PronosRequestManagerHelper.getMatchsForecastBundle(mRoundId, mLeagueId));
        }
        else {
            loadRequest(PronosService.WORKER_TYPE.GET_ROUNDS, null);
        }
    }

    @Override
    public void addHeader() {
        // The count check stops the featured-match header from being added twice when this runs
        // again on the same list.
        if (mListView.getHeaderViewsCount() == 0) {
            mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_grand_match_ligue_results, mListView, false);
            mListView.addHeaderView(mHeader);
            mHeader.setOnClickListener(this);
        }
    }

    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Round round = mRounds.get(position);
		// Because of the id comparison, reselecting the current round sends no new request, and
		// that includes the programmatic setSelection to the last round. The adapter is told the
		// selected position either way.
		if (mRoundId != round.id_round) {
			mRoundId = round.id_round;
			refresh(true);
		}
		mSpinnerAdapter.setSelectedPosition(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

    @Override
    public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle resultData) {
        switch(workerType){
            case GET_ROUNDS:
                mRounds = resultData.getParcelableArrayList("result");
                
                // A null or empty list, or a fragment whose view is gone, ends in the no-results
                // state and leaves mRoundsReceived unchanged.
                if (getView() != null && mRounds != null && mRounds.size() != 0) {
                    // The flag is set before refresh(true) so that makeRequest moves on to the
                    // forecasts of the last round.
                    mRoundsReceived = true;
                    mRoundId = mRounds.get(mRounds.size() - 1).id_round;
                    mSpinner = (CustomSpinner) findViewById(R.id.spinner);

                    mSpinnerAdapter = new RoundSpinnerAdapter((RoundTranslationInterface) getActivity(), getActivity(), mRounds);
                    mSpinner.setAdapter(mSpinnerAdapter);
            		mSpinner.setVisibility(View.VISIBLE);
            		mSpinner.setSelection(mRounds.size() - 1);
            		mSpinner.setOnItemSelectedListener(this);
            		mSpinner.setSpinnerInterface(mSpinnerAdapter);
                    refresh(true);
                }
                else {
                    Util.setNoResults(this);
                }
            break;
            case GET_MATCHS_FORECAST:
                // The result is one Round that holds its matchs and an optional featured match for
                // the header.
                mRound = resultData.getParcelable("result");
                if (mRound != null) {
                    setAdapter(mRound.matchs);
                    setHeaderData();

                    Util.switchViewSwitcher(this);
                }
                else {
                    Util.setNoResults(this);
                }
            break;
            default:
            break;
        }
    }

    /**
     * Does nothing until addHeader has created mHeader. With no featured match, the header's
     * titles and center block are hidden instead of filled.
     */
    private void setHeaderData() {
        if (mHeader != null) {
            if (mRound.mGrandMatch != null) {
                String filesPath = getString(R.string.pronos_file_path_teams_with_size);
                ((AsyncImageView) mHeader.findViewById(R.id.image1)).setUrl(IconHelper.getClubLogoUrl(filesPath, mRound.mGrandMatch.team_1.idNetco, IconHelper.LOGO_SIZE.BIG));
                ((AsyncImageView) mHeader.findViewById(R.id.image2)).setUrl(IconHelper.getClubLogoUrl(filesPath, mRound.mGrandMatch.team_2.idNetco, IconHelper.LOGO_SIZE.BIG));

                TextView score = (TextView) mHeader.findViewById(R.id.result);
                // A team_1 score of -1 clears the result text.
                if (mRound.mGrandMatch.team_1.score != -1) {
                    score.setText(mRound.mGrandMatch.team_1.score + " - " + mRound.mGrandMatch.team_2.score);
                } else {
                    score.setText("");
                }

                // The tablet subclass replaces setBonsPronos and displayArrowHeader for its own
                // header layout.
                setBonsPronos();

                mHeader.findViewById(R.id.title).setVisibility(View.VISIBLE);
                mHeader.findViewById(R.id.relativeCenter).setVisibility(View.VISIBLE);
                displayArrowHeader();

                ((TextView)mHeader.findViewById(R.id.title2)).setText(R.string.pronos_les_autres_matchs);
                mHeader.findViewById(R.id.title2).setVisibility(View.VISIBLE);
            } else {
                mHeader.findViewById(R.id.title).setVisibility(View.GONE);
                mHeader.findViewById(R.id.relativeCenter).setVisibility(View.GONE);
                mHeader.findViewById(R.id.title2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * GONE removes the arrow's space entirely when the featured match is not clickable.
     */
    protected void displayArrowHeader() {
        if (mRound.mGrandMatch.isClickable) {
            mHeader.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        }
        else {
            mHeader.findViewById(R.id.arrow).setVisibility(View.GONE);
        }
    }

    /**
     * For example, 3 good forecasts show "3" followed by the plural label for a quantity of 3. A
     * count of 0 or less hides the text but keeps its space.
     */
    protected void setBonsPronos() {
        TextView date = (TextView) mHeader.findViewById(R.id.date);
        if (mRound.mGrandMatch.mBonsPronos > 0) {
            date.setVisibility(View.VISIBLE);
            date.setText(mRound.mGrandMatch.mBonsPronos
                    + getResources().getQuantityString(R.plurals.pronos_bons_pronos_label, mRound.mGrandMatch.mBonsPronos));
        }
        else {
            date.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRequestFinishedError(PronosService.WORKER_TYPE workerType, Bundle resultData) {
        switch(workerType){
            // GET_ROUNDS has no break, so a failed rounds request also runs setAdapter(null) after
            // setting the no-results state.
            case GET_ROUNDS:
                Util.setNoResults(this);
            case GET_MATCHS_FORECAST:
                setAdapter(null);
            break;
            default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (mAdapter != null) {
            // List positions include the header, so they are shifted back: with one header, tapped
            // position 4 becomes adapter item 3.
            Match clickedMatch = (Match) mAdapter.getItem(position - mListView.getHeaderViewsCount());
            if (clickedMatch != null) {
                // The clicked row is looked up by id_match in the clickable list. If the row is
                // not in that list, or the list is null, nothing opens.
                ArrayList<Match> matchs = ActivityHelper.getClickableMatches(mAdapter, mRound.mGrandMatch);
                int newPosition = -1;
                if (matchs != null) {
                    int i = 0;
                    for (Match match : matchs) {
                        if (match != null && match.id_match == clickedMatch.id_match) {
                            newPosition = i;
                            break;
                        }
                        i++;
                    }
                }
                if (newPosition != -1) {
                    goToDetails(newPosition, matchs);
                }
            }
        }
    }

    /**
     * The details title is the spinner's translated label for the selected round.
     */
    protected void goToDetails(int position, ArrayList<Match> finishedMatchs) {
        ((LeagueResultsInterface) getActivity()).goToPronoDetails(finishedMatchs, position, mSpinnerAdapter.getTranslation(mSpinner.getSelectedItemPosition()));
    }

    @Override
    public void onClick(View v) {
        // The header opens the details at index 0 of the clickable list, but only when the
        // featured match is clickable and list data exists.
        if (mRound != null && mRound.mGrandMatch != null && mRound.mGrandMatch.isClickable && mAdapter != null) {
            ArrayList<Match> finishedMatchs = ActivityHelper.getClickableMatches(mAdapter, mRound.mGrandMatch);

            goToDetails(0, finishedMatchs);
        }
    }
}
