/*
 * Shows the matches of one competition round, lets the user pick a 1, N or 2 outcome per match and
 * a score for the round's grand match, then sends these forecasts. makeRequest works in two
 * phases: the first call loads the list of rounds, and afterRoundsReceived then fills the spinner
 * and picks the last round. Later calls load the forecasts of mCurrentGetMatchsRound, and
 * onRequestFinishedSuccess turns that result into the list, the header and the points line. The
 * spinner and the arrow buttons change mCurrentGetMatchsRound and refresh. The validate button
 * sends every list match, while the header score dialog sends only the grand match. The round
 * state is written to the instance bundle and read back in onCreate.
 */
package com.galvimex.andcanalpronos.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.LeagueResultsInterface;
import com.galvimex.andcanalpronos.abstracts.NetcoListFragment;
import com.galvimex.andcanalpronos.abstracts.RoundTranslationInterface;
import com.galvimex.andcanalpronos.adapters.MatchsAdapter;
import com.galvimex.andcanalpronos.adapters.RoundSpinnerAdapter;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.bo.Round;
import com.galvimex.andcanalpronos.data.PronosRequestManagerHelper;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;
import com.galvimex.andcanalpronos.helpers.IconHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.andcanalpronos.views.CustomSpinner;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

public class PronosJourneeFragment extends NetcoListFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Pickers of the grand match score dialog, created each time the dialog opens and read back
     * when its validate button is clicked; null until the dialog has been opened once.
     */
    private NumberPicker mPicker1;
    private NumberPicker mPicker2;
    /**
     * Round chosen in the spinner, whose forecasts are requested; forecast responses for any other
     * round id are dropped by comparing against it.
     */
    protected Round mCurrentGetMatchsRound;
    /**
     * Last forecast response accepted for the selected round; it holds the match list, the grand
     * match, the user's points and bonus.
     */
    private Round mCurrentGetForecastMatchsRound;
    /**
     * Once true, makeRequest stops asking for the round list and asks for forecasts of the current
     * round; it is saved so a recreated fragment does not reload the rounds.
     */
    private boolean mRoundsReceived = false;
    private ArrayList<Round> mRounds;

    /**
     * Favorite team id read from preferences, passed to the list adapter and to the points display
     * of the header.
     */
    protected long mFavoriteTeamId;

    private ImageButton mPreviousPage;
    private ImageButton mNextPage;
    private Button mValidateButton;

    private CustomSpinner mSpinner;
    private RoundSpinnerAdapter mSpinnerAdapter;

    private View mHeader;
    private TextView mTotalTextView;
    private TextView mTotalPointsTextView;

    private TextView mScoreTeam1;
    private TextView mScoreTeam2;

    private ProgressDialog mProgressDialog;
    /**
     * Score picker dialog of the grand match; cancel and validate both dismiss it.
     */
    private Dialog mAlertDialog;

    /**
     * Refreshes only once an adapter exists, so the first display is left to the normal loading
     * path; subclasses can turn this off through refreshOnResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != mAdapter && refreshOnResume()) {
            refresh(true);
        }
    }

    /**
     * Hook for subclasses; returning false stops the refresh on every resume.
     */
    protected boolean refreshOnResume() {
        return true;
    }

    /**
     * Keys written here must match the keys read in onCreate, or the selected round and the round
     * list are lost on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mCurrentGetMatchsRound", mCurrentGetMatchsRound);
        outState.putParcelable("mCurrentGetForecastMatchsRound", mCurrentGetForecastMatchsRound);
        outState.putParcelableArrayList("mRounds", mRounds);
        outState.putBoolean("mRoundsReceived", mRoundsReceived);
    }

    /**
     * Restoring mRoundsReceived as true makes the next makeRequest skip the round list and go
     * straight to the forecasts of the restored round.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            mCurrentGetMatchsRound = savedInstanceState.getParcelable("mCurrentGetMatchsRound");
            mCurrentGetForecastMatchsRound = savedInstanceState.getParcelable("mCurrentGetForecastMatchsRound");
            mRounds = savedInstanceState.getParcelableArrayList("mRounds");
            mRoundsReceived = savedInstanceState.getBoolean("mRoundsReceived");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_pronos_journee, container, false);
    }

    /**
     * False when no round is selected yet.
     */
    public boolean isPronosticableRound() {
        return null != mCurrentGetMatchsRound && mCurrentGetMatchsRound.isPronosticable;
    }

    /**
     * Returns -1 while no round is selected.
     */
    public int getIdRound() {
        return null != mCurrentGetMatchsRound ? mCurrentGetMatchsRound.id_round : -1;
    }

    /**
     * Returns -1 until a forecast response has been accepted; displayBonusPoints also treats a
     * negative value as no points.
     */
    public int getCurrentPoints() {
        return null != mCurrentGetForecastMatchsRound ? mCurrentGetForecastMatchsRound.myPoints : -1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read the favorite team id before the view setup uses it
        mFavoriteTeamId = PronosPrefsHelper.getFavoriteTeamId(getActivity());

        super.onViewCreated(view, savedInstanceState);
        // Rebuilds the spinner from restored rounds with initSpinner false, so the restored
        // selection is not moved back to the last round.
        if (null != mRounds && 0 != mRounds.size()) {
            afterRoundsReceived(false);
        }
        // Redraws the grand match header from the restored forecast without waiting for a new
        // request.
        if (null != mCurrentGetForecastMatchsRound) {
            setHeaderData(mCurrentGetForecastMatchsRound.mGrandMatch);
        }
    }

    /**
     * Needs a non-empty mRounds and mSpinner already bound. With no current round it defaults to
     * the last one, for example index 37 of 38 rounds. The adapter is attached only once, and the
     * spinner is forced to the last position only when initSpinner is true. A selection event for
     * the round already current is ignored by onItemSelected, so attaching the listener here does
     * not trigger a second load.
     */
    private void afterRoundsReceived(boolean initSpinner) {
        findViewById(R.id.header).setVisibility(View.VISIBLE);
        mRoundsReceived = true;
        if (null == mCurrentGetMatchsRound) {
            mCurrentGetMatchsRound = mRounds.get(mRounds.size() - 1);
        }
        showValidateButton(mCurrentGetMatchsRound.isPronosticable);
        if (null == mSpinnerAdapter) {
            mSpinnerAdapter = new RoundSpinnerAdapter((RoundTranslationInterface) getActivity(),
                    getActivity(), mRounds);
        }
        if (null == mSpinner.getAdapter()) {
            mSpinner.setAdapter(mSpinnerAdapter);
            if (initSpinner) {
                mSpinner.setSelection(mRounds.size() - 1);
            }
        }
        mSpinner.setVisibility(View.VISIBLE);
        mSpinner.setOnItemSelectedListener(this);
        mSpinner.setSpinnerInterface(mSpinnerAdapter);
        updateSpinnerArrows();
    }

    /**
     * The adapter receives mOnClickListener, which handles the 1/N/2 buttons of each row.
     */
    @Override
    public ListAdapter createAdapter(ArrayList data) {
        return new MatchsAdapter(getActivity(), data, mOnClickListener, mFavoriteTeamId);
    }

    @Override
    public void setViewVariables(View layoutView) {
        mSpinner = (CustomSpinner) findViewById(R.id.spinner);
        mValidateButton = (Button) findViewById(R.id.validateButton);

        // Starts with validate disabled; setModified accepts a null current round, which is the
        // case before the rounds arrive.
        setModified(false);
        mValidateButton.setText(getValidateButtonText());
        mValidateButton.setOnClickListener(this);

        mTotalTextView = (TextView) findViewById(R.id.total);
        mTotalPointsTextView = (TextView) findViewById(R.id.totalPoints);

        mNextPage = (ImageButton) findViewById(R.id.nextPage);
        mPreviousPage = (ImageButton) findViewById(R.id.previousPage);

        mNextPage.setOnClickListener(this);
        mPreviousPage.setOnClickListener(this);

        // On first launch an interstitial is inflated over the screen; onClick hides it and
        // updates the preference.
        if (PronosPrefsHelper.isFirstLaunch(getActivity())) {
            showInterstitielFirstLaunch();
        }
    }

    /**
     * The inflated view and its skip button both send clicks to onClick, which hides
     * R.id.interstitiel and clears the first-launch state.
     */
    protected void showInterstitielFirstLaunch() {
        final ViewStub stub = (ViewStub) findViewById(R.id.stubInterstitiel);
        View v = stub.inflate();

        v.findViewById(R.id.skipButton).setOnClickListener(this);
        v.setOnClickListener(this);
    }

    /**
     * Overridable label of the validate button.
     */
    protected int getValidateButtonText() {
        return R.string.pronos_enregistrer_mes_pronos;
    }

    /**
     * Before the rounds arrive, one batch request loads them; afterwards the forecasts of the
     * selected round are requested. If rounds are known but no round is selected, no request is
     * sent.
     */
    @Override
    public void makeRequest() {
        if (!mRoundsReceived) {
            loadRequest(PronosService.WORKER_TYPE.BATCH_GET_ROUNDS_GET_MATCHS, null);
        } else if (null != mCurrentGetMatchsRound) {
            loadRequest(PronosService.WORKER_TYPE.GET_MATCHS_FORECAST,
                    PronosRequestManagerHelper.getMatchsForecastBundle(mCurrentGetMatchsRound));
        }
    }

    @Override
    public void addHeader() {
        // The header view is added only once, even when this runs again on a refresh.
        if (0 == mListView.getHeaderViewsCount()) {
            mHeader = LayoutInflater.from(getActivity()).inflate(getHeaderLayout(), mListView, false);

            mHeader.findViewById(R.id.relativeCenter).setOnClickListener(this);
            mListView.addHeaderView(mHeader);

            mScoreTeam1 = (TextView) mHeader.findViewById(R.id.pronoTeam1);
            mScoreTeam2 = (TextView) mHeader.findViewById(R.id.pronoTeam2);
            mScoreTeam1.setOnClickListener(this);
            mScoreTeam2.setOnClickListener(this);
        }
    }

    /**
     * Overridable layout of the grand match header; it needs the ids read in addHeader and
     * setHeaderData.
     */
    protected int getHeaderLayout() {
        return R.layout.header_grand_match;
    }

    /**
     * Closed rounds hide the validate bar and its shadow; labelPronosHeureAvant is optional in the
     * layout, so it is null-checked.
     */
    private void showValidateButton(boolean show) {
        if (!show) {
            mValidateButton.setVisibility(View.GONE);
            findViewById(R.id.validateLayout).setVisibility(View.GONE);
            findViewById(R.id.shadow).setVisibility(View.GONE);
        } else {
            mValidateButton.setVisibility(View.VISIBLE);
            findViewById(R.id.validateLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.shadow).setVisibility(View.VISIBLE);
            View labelPronosHeureAvant = findViewById(R.id.labelPronosHeureAvant);
            if (labelPronosHeureAvant != null) {
                labelPronosHeureAvant.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case BATCH_GET_ROUNDS_GET_MATCHS:
                mRounds = resultData.getParcelableArrayList("result");
                // A missing or empty round list shows the no-results state and sends no forecast
                // request.
                if (mRounds == null || mRounds.size() == 0) {
                    Util.setNoResults(this);
                } else {
                    // initSpinner true selects the last round in the spinner, then the refresh
                    // loads its forecasts.
                    afterRoundsReceived(true);
                    refresh(true);
                }
                break;
            case GET_MATCHS_FORECAST:
                Round round = resultData.getParcelable("round");
                // We get an answer from a previous request send, forget it, we
                // are waiting for something else
                if (round.id_round != mCurrentGetMatchsRound.id_round) {
                    // Nothing to do
                } else {
                    // A null forecast result for the current round shows the no-results state
                    // instead of the list.
                    mCurrentGetForecastMatchsRound = resultData.getParcelable("result");
                    if (mCurrentGetForecastMatchsRound != null) {
                        setAdapter(mCurrentGetForecastMatchsRound.matchs);
                        setHeaderData(mCurrentGetForecastMatchsRound.mGrandMatch);
                        displayBonusPoints();
                        Util.switchViewSwitcher(this);
                    } else {
                        Util.setNoResults(this);
                    }
                }
                break;
            case SET_MATCHS_FORECAST:
                // Toasts need an attached activity; the progress dialog is still dismissed below
                // even when the fragment is detached.
                if (getActivity() != null) {
                    ResponseError res = resultData.getParcelable("result");
                    if (res != null) {
                        if (res.error == 0) {
                            ArrayList<Match> matchs = resultData.getParcelableArrayList("matchs");
                            // Only a full list submission clears the modified flag, so after a
                            // grand match only send the validate button keeps its state.
                            if (matchs == null || matchs.size() == 0) {
                                // For grand match, only a grand match prono
                                // is sent
                                Toast.makeText(getActivity(),
                                        R.string.pronos_message_prono_sent_success,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                setModified(false);
                                Toast.makeText(getActivity(),
                                        R.string.pronos_message_pronos_sent_success,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else if (!TextUtils.isEmpty(res.error_msg)) {
                            Toast.makeText(getActivity(), res.error_msg, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.pronos_connexion_error,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.pronos_connexion_error,
                                Toast.LENGTH_LONG).show();
                    }
                }
                // Runs for every submit outcome so the progress dialog opened in onClick never
                // stays on screen.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Enables the validate button and mirrors the flag on the current round object.
     */
    private void setModified(boolean modified) {
        mValidateButton.setEnabled(modified);
        if (null != mCurrentGetMatchsRound) {
            mCurrentGetMatchsRound.isModified = modified;
        }
    }

    /**
     * Totals are shown only for a closed round with myPoints of 0 or more. For example myPoints 12
     * and bonus 3 gives "12" + pts + dont + "3" + pts_bonus. A null or negative bonus writes "0"
     * instead.
     */
    private void displayBonusPoints() {
        // We don't display any bonus points when the round is still
        // pronosticable
        if (!mCurrentGetMatchsRound.isPronosticable && mCurrentGetForecastMatchsRound.myPoints >= 0) {
            mTotalTextView.setVisibility(View.VISIBLE);
            mTotalPointsTextView.setVisibility(View.VISIBLE);

            findViewById(R.id.validateLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.shadow).setVisibility(View.VISIBLE);

            View labelPronosHeureAvant = findViewById(R.id.labelPronosHeureAvant);
            if (labelPronosHeureAvant != null) {
                labelPronosHeureAvant.setVisibility(View.GONE);
            }

            if (null != mCurrentGetForecastMatchsRound.myBonus
                    && mCurrentGetForecastMatchsRound.myBonus.points >= 0) {
                mTotalPointsTextView.setText(mCurrentGetForecastMatchsRound.myPoints + this.getString(R.string.pronos_pts) +
                        this.getString(R.string.pronos_dont) +
                        mCurrentGetForecastMatchsRound.myBonus.points + this.getString(R.string.pronos_pts_bonus));
            } else {
                mTotalPointsTextView.setText(mCurrentGetForecastMatchsRound.myPoints + this.getString(R.string.pronos_pts) +
                        this.getString(R.string.pronos_dont) +
                        "0" + this.getString(R.string.pronos_pts_bonus));
            }
        } else {
            // Totals are hidden but keep their space; closed rounds without points also lose the
            // validate bar, while open rounds keep the bar as showValidateButton left it.
            mTotalTextView.setVisibility(View.INVISIBLE);
            mTotalPointsTextView.setVisibility(View.INVISIBLE);
            if (!mCurrentGetMatchsRound.isPronosticable) {
                findViewById(R.id.validateLayout).setVisibility(View.GONE);
                findViewById(R.id.shadow).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set header data
     *
     * @param match
     *            The grand match of the round, or null to hide the header
     */
    private void setHeaderData(Match match) {
        if (mHeader != null) {
            if (null != match) {
                // Same logo path template for both teams, sized BIG.
                String url = getString(R.string.pronos_file_path_teams_with_size);
                AsyncImageView imageView = (AsyncImageView) mHeader.findViewById(R.id.image1);
                imageView.setUrl(IconHelper.getClubLogoUrl(url, match.team_1.idNetco, IconHelper.LOGO_SIZE.BIG));
                imageView = (AsyncImageView) mHeader.findViewById(R.id.image2);
                imageView.setUrl(IconHelper.getClubLogoUrl(url, match.team_2.idNetco, IconHelper.LOGO_SIZE.BIG));

                TextView textViewTeamName1 = (TextView) findViewById(R.id.teamName1);
                // Name views are null-checked because a header layout may lack them; an empty name
                // leaves the previous text in place.
                if (null != textViewTeamName1 && !TextUtils.isEmpty(match.team_1.nameNetco)) {
                    textViewTeamName1.setText(match.team_1.nameNetco.toUpperCase());
                }
                TextView textViewTeamName2 = (TextView) findViewById(R.id.teamName2);
                if (null != textViewTeamName2 && !TextUtils.isEmpty(match.team_2.nameNetco)) {
                    textViewTeamName2.setText(match.team_2.nameNetco.toUpperCase());
                }

                mHeader.findViewById(R.id.title).setVisibility(View.VISIBLE);

                mHeader.findViewById(R.id.relativeCenter).setVisibility(View.VISIBLE);
                TextView texViewTitle2 = (TextView) mHeader.findViewById(R.id.title2);
                texViewTitle2.setText(R.string.pronos_les_autres_matchs);
                texViewTitle2.setVisibility(View.VISIBLE);

                TextView textViewDate = (TextView) mHeader.findViewById(R.id.date);

                // Open grand match: the date and the two tappable score fields are shown, and the
                // result and my-prono lines are hidden.
                if (match.isPronosticable()) {
                    // Set header when we can participate for it
                    mHeader.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);

                    String text = this.getString(R.string.pronos_grand_match_date, match.getDate(), match.getHour());
                    text = Utils.asUpperCaseFirstChar(text);
                    textViewDate.setText(text);
                    textViewDate.setVisibility(View.VISIBLE);

                    findViewById(R.id.myProno).setVisibility(View.INVISIBLE);
                    mScoreTeam1.setVisibility(View.VISIBLE);
                    mScoreTeam2.setVisibility(View.VISIBLE);

                    // Scores stay greyed out until the player has made a prono
                    if (match.mPronoScore1 == -1 || match.mPronoScore2 == -1) {
                        int colorId = getResources().getColor(R.color.list_item_description_color);
                        mScoreTeam1.setText(String.valueOf(0));
                        mScoreTeam2.setText(String.valueOf(0));
                        mScoreTeam1.setTextColor(colorId);
                        mScoreTeam2.setTextColor(colorId);
                    } else {
                        mScoreTeam1.setText(String.valueOf(match.mPronoScore1));
                        mScoreTeam2.setText(String.valueOf(match.mPronoScore2));
                        mScoreTeam1.setTextColor(Color.WHITE);
                        mScoreTeam2.setTextColor(Color.WHITE);
                    }
                    mHeader.findViewById(R.id.result).setVisibility(View.INVISIBLE);
                } else {
                    // Header when we can't participate to it
                    if (match.isClickable) {
                        mHeader.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                    } else {
                        mHeader.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
                    }
                    mScoreTeam1.setVisibility(View.INVISIBLE);
                    mScoreTeam2.setVisibility(View.INVISIBLE);

                    final TextView textViewResult = ((TextView) mHeader.findViewById(R.id.result));
                    textViewResult.setVisibility(View.VISIBLE);
                    textViewResult.setText(
                            Utils.toString(match.team_1.score, "") +
                            " - " +
                            Utils.toString(match.team_2.score, ""));
                    textViewDate.setVisibility(View.INVISIBLE);

                    mHeader.findViewById(R.id.myProno).setVisibility(View.VISIBLE);
                    final TextView pointsTextView = (TextView) mHeader.findViewById(R.id.points);
                    // Without a saved prono only a dash is shown and the points line is removed.
                    if (match.myProno != null) {
                        ((TextView) mHeader.findViewById(R.id.prono)).setText(this.getString(R.string.pronos_mon_prono) +
                                match.myProno.score_1 + " - " + match.myProno.score_2);
                        ActivityHelper.setPointsIntoTextView(match, pointsTextView,
                                getString(R.string.pronos_pt), getString(R.string.pronos_pts), mFavoriteTeamId,
                                getResources().getColor(R.color.trophy_unlocked));
                    } else {
                        ((TextView) mHeader.findViewById(R.id.prono)).setText(
                                this.getString(R.string.pronos_mon_prono) + " - ");
                        pointsTextView.setVisibility(View.GONE);
                    }
                }
            } else {
                // A null grand match hides the grand match block and both titles, leaving only the
                // list.
                mHeader.findViewById(R.id.title).setVisibility(View.GONE);
                mHeader.findViewById(R.id.relativeCenter).setVisibility(View.GONE);
                mHeader.findViewById(R.id.title2).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestFinishedError(PronosService.WORKER_TYPE workerType, Bundle resultData) {
        // Both loading requests fall back to an empty list; a failed submission shows an error and
        // closes the progress dialog.
        switch (workerType) {
            case BATCH_GET_ROUNDS_GET_MATCHS:
            case GET_MATCHS_FORECAST:
                setAdapter(null);
                break;
            case SET_MATCHS_FORECAST:
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The broad catch also covers mProgressDialog being null when no submission has started.
     */
    public void dismiss() {
        try {
            mProgressDialog.dismiss();
        } catch (Exception e) {
            // unable to dismiss a dialog not linked to the window
        }
    }

    /**
     * Row buttons carry their Match in the view tag. A click sets exactly one of the three outcome
     * flags, redraws the list and enables validate. Any other id leaves the flags as they are but
     * still marks the round modified.
     */
    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final Match match = (Match) v.getTag();
            if (v.getId() == R.id.prono1) {
                match.mPronoN = false;
                match.mProno1 = true;
                match.mProno2 = false;
            } else if (v.getId() == R.id.prono2) {
                match.mPronoN = false;
                match.mProno1 = false;
                match.mProno2 = true;
            } else if (v.getId() == R.id.pronoN) {
                match.mPronoN = true;
                match.mProno1 = false;
                match.mProno2 = false;
            }
            ((MatchsAdapter) mAdapter).notifyDataSetChanged();
            setModified(true);
        }
    };

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Opens the details of the clickable matches built around the grand match, starting at
        // index 0, and passes the translated name of the selected round.
        if (v.getId() == R.id.relativeCenter) {
            if (null != mCurrentGetForecastMatchsRound && null != mCurrentGetForecastMatchsRound.mGrandMatch
                    && mCurrentGetForecastMatchsRound.mGrandMatch.isClickable && null != mAdapter) {
                final ArrayList<Match> matchs = ActivityHelper.getClickableMatches(mAdapter,
                        mCurrentGetForecastMatchsRound.mGrandMatch);
                ((LeagueResultsInterface) getActivity()).goToPronoDetails(matchs, 0,
                        mSpinnerAdapter.getTranslation(mSpinner.getSelectedItemPosition()));
            }
        } else if (v.getId() == R.id.nextPage) {
            // Changing the selection makes onItemSelected load the new round; the arrows are
            // disabled at both ends, so the position stays within the round list.
            mSpinner.setSelection(mSpinner.getSelectedItemPosition() + 1);
            updateSpinnerArrows();
        } else if (v.getId() == R.id.previousPage) {
            mSpinner.setSelection(mSpinner.getSelectedItemPosition() - 1);
            updateSpinnerArrows();
        } else if (v.getId() == R.id.validateButton) {
            // Sends the outcome flags of every match held by the adapter, then shows a progress
            // dialog that dismiss closes when the request ends.
            loadRequest(PronosService.WORKER_TYPE.SET_MATCHS_FORECAST,
                    PronosRequestManagerHelper
                            .setMatchsForecastsBundle(((MatchsAdapter) mAdapter).getData()));
            mProgressDialog = Utils.showProgressDialog(getActivity());
        } else if (v.getId() == R.id.pronoTeam1 || v.getId() == R.id.pronoTeam2) {
            // Open the score picker for the grand match
            mAlertDialog = new Dialog(getActivity());

            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View view = inflater.inflate(R.layout.dialog_grand_match, null, false);

            // Each picker allows scores from 0 to 9.
            mPicker1 = (NumberPicker) view.findViewById(R.id.numberPicker1);
            mPicker1.setMinValue(0);
            mPicker1.setMaxValue(9);
            mPicker2 = (NumberPicker) view.findViewById(R.id.numberPicker2);
            mPicker2.setMinValue(0);
            mPicker2.setMaxValue(9);

            // Disable keyboard on numberPickers
            mPicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            mPicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            // Presets the pickers from the header texts; text that is not a number leaves the
            // pickers at their defaults.
            try {
                int score1 = Integer.parseInt(mScoreTeam1.getText().toString());
                int score2 = Integer.parseInt(mScoreTeam2.getText().toString());
                mPicker1.setValue(score1);
                mPicker2.setValue(score2);
            } catch (NumberFormatException n) {
                // Do nothing
            }

            final TextView teamName1 = (TextView) view.findViewById(R.id.teamName1);
            final TextView teamName2 = (TextView) view.findViewById(R.id.teamName2);
            setPopupTeamNames(teamName1, teamName2);

            final Button validateButton = (Button) view.findViewById(R.id.validateButtonDialog);
            final Button cancelButon = (Button) view.findViewById(R.id.cancelButton);

            validateButton.setOnClickListener(this);
            cancelButon.setOnClickListener(this);

            mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mAlertDialog.setContentView(view);
            mAlertDialog.show();
        } else if (v.getId() == R.id.validateButtonDialog) {
            // Writes the chosen score into the header in white, closes the picker dialog and sends
            // a request holding only the grand match id and the two scores.
            if (mPicker1 != null && mPicker2 != null) {
                final int score1 = mPicker1.getValue();
                final int score2 = mPicker2.getValue();
                if (mHeader != null) {
                    mScoreTeam1.setText(String.valueOf(score1));
                    mScoreTeam2.setText(String.valueOf(score2));
                    mScoreTeam1.setTextColor(Color.WHITE);
                    mScoreTeam2.setTextColor(Color.WHITE);
                }
                try {
                    mAlertDialog.dismiss();
                } catch (Exception e) {
                    // unable to dismiss a dialog not linked to the window
                }
                mProgressDialog = Utils.showProgressDialog(getActivity());
                final ArrayList<Match> matchs = new ArrayList<Match>();
                matchs.add(mCurrentGetForecastMatchsRound.mGrandMatch);
                loadRequest(PronosService.WORKER_TYPE.SET_MATCHS_FORECAST, PronosRequestManagerHelper
                        .setMatchsForecastsBundle(null,
                                mCurrentGetForecastMatchsRound.mGrandMatch.id_match,
                                score1, score2));
            }
        } else if (v.getId() == R.id.cancelButton) {
            // Cancel closes the dialog without changing the header scores.
            try {
                mAlertDialog.dismiss();
            } catch (Exception e) {
                // unable to dismiss a dialog not linked to the window
            }
        } else if (v.getId() == R.id.skipButton || v.getId() == R.id.interstitiel) {
            // Hides the interstitial from either the skip button or a tap on the interstitial
            // itself, and records that the first launch is over.
            findViewById(R.id.interstitiel).setVisibility(View.GONE);
            PronosPrefsHelper.setIsNotFirstLaunch(getActivity());
        }
    }

    /**
     * Takes the short team names from the grand match of the selected round, so that round must
     * have one when the dialog opens.
     */
    protected void setPopupTeamNames(TextView team1, TextView team2) {
        team1.setText(mCurrentGetMatchsRound.mGrandMatch.team_1.shortnameNetco);
        team2.setText(mCurrentGetMatchsRound.mGrandMatch.team_2.shortnameNetco);
    }

    /**
     * Disables each arrow at its end of the list. With 3 rounds, position 0 disables previous,
     * position 2 disables next, and with a single round both are disabled.
     */
    private void updateSpinnerArrows() {
        if (mSpinner.getSelectedItemPosition() == 0) {
            mPreviousPage.setEnabled(false);
        } else {
            mPreviousPage.setEnabled(true);
        }
        if (mSpinner.getSelectedItemPosition() == (mRounds.size() - 1)) {
            mNextPage.setEnabled(false);
        } else {
            mNextPage.setEnabled(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mAdapter) {
            // Get match
            final Match match = (Match) mAdapter.getItem(position - mListView.getHeaderViewsCount());
            if (null != match) {
                // Get clickable matches
                final ArrayList<Match> clickableMatches = ActivityHelper.getClickableMatches(mAdapter,
                        mCurrentGetForecastMatchsRound.mGrandMatch);

                // Get position of clickable match
                int posi = -1;
                // Looks up the tapped match by id in the clickable list; a match that is not found
                // opens nothing.
                if (null != clickableMatches) {
                    int i = 0;
                    for (Match clickableMatch : clickableMatches) {
                        if (clickableMatch != null && clickableMatch.id_match == match.id_match) {
                            posi = i;
                            break;
                        }
                        i++;
                    }
                }

                // Open the prono details if the match can be opened
                if (posi != -1) {
                    ((LeagueResultsInterface) getActivity()).goToPronoDetails(clickableMatches, posi,
                            mSpinnerAdapter.getTranslation(mSpinner.getSelectedItemPosition()));
                }
            }
        }
    }

    /**
     * A selection of the round already current only updates the arrows, which absorbs the event
     * fired when the spinner is set up.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        final Round round = mRounds.get(position);
        if (mCurrentGetMatchsRound.id_round != round.id_round) {
            // Before switching, the loaded matches are copied back onto the old round when the
            // forecast belongs to it.
            if (null != mCurrentGetForecastMatchsRound &&
                    mCurrentGetMatchsRound.id_round == mCurrentGetForecastMatchsRound.id_round) {
                mCurrentGetMatchsRound.matchs = mCurrentGetForecastMatchsRound.matchs;
            }
            mCurrentGetMatchsRound = round;

            // Totals are hidden until the new round's forecast arrives and displayBonusPoints
            // decides again.
            mTotalTextView.setVisibility(View.GONE);
            mTotalPointsTextView.setVisibility(View.GONE);

            showValidateButton(mCurrentGetMatchsRound.isPronosticable);
            refresh(true);
        }
        updateSpinnerArrows();
        mSpinnerAdapter.setSelectedPosition(position);
    }

    /**
     * Nothing to do when the spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
