/*
 * Runs the tablet screen for a live multiplex timeline: it polls the data service for the timeline
 * every 15 seconds while not paused, fills a spinner with the returned matches and hands the
 * events of the chosen entry to a ViewPager adapter. Choosing an event plays it in the player
 * fragment, and a cameras fragment is shown or hidden depending on whether the event is
 * multi-camera or has related events. The last timeline bundle (mResult), the spinner position,
 * the filtered list (mEvents) and the selected event are shared by the data callbacks, the spinner
 * listener and the click callbacks. setContentView must have looked up the pager and fragments
 * before setLayout or setTimeLineEvents run. When a response carries no multiplex ids, the screen
 * fetches the splash configuration and may finish itself and open the pre-match screen instead.
 */
package com.galvimex.andcanal.tablet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.EventClickInterface;
import com.galvimex.andcanal.abstracts.ServiceConnectionActivity;
import com.galvimex.andcanal.abstracts.TimelineClickInterface;
import com.galvimex.andcanal.adapters.MultiplexSpinnerAdapter;
import com.galvimex.andcanal.bo.Conf;
import com.galvimex.andcanal.bo.Episode;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.fragmentadapters.TimelineFragmentAdapter;
import com.galvimex.andcanal.fragmentadapters.TimelineMultiplexFragmentAdapter;
import com.galvimex.andcanal.fragments.CamerasFragment;
import com.galvimex.andcanal.fragments.PlayerFragment;
import com.galvimex.andcanal.helpers.ActivityHelper;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.helpers.LiveHelper;
import com.galvimex.andcanal.helpers.RefreshConfHelper;
import com.galvimex.andcanal.view.CheckableSpinner;
import com.galvimex.andpush.GCMUtil;

import java.util.ArrayList;

/**
 * Registered with the pager adapter as `this` in setContentView, so the adapter's fragments can
 * route timeline, related-event and camera clicks back here.
 */
public class MultiplexActivity extends ServiceConnectionActivity implements
        ViewPager.OnPageChangeListener, TimelineClickInterface, EventClickInterface {

    /**
     * Opens the all-matches multiplex screen for the current round; its click does nothing while
     * mJournee is empty.
     */
    protected ImageView mLiveButtonMultiplex;

    /**
     * Event currently shown in the player; it is sent with every timeline request, compared by
     * ev_id to decide whether a click changes playback, and saved across recreation.
     */
    private TimelineEvent mSelectedEvent;

    /**
     * Recomputed by getJournee after every timeline response; it is passed as the "journee" extra
     * by the live button.
     */
    private String mJournee;

    public static final String GA_PAGENAME = "Multiplex";

    private TextView mTime, mTitle, mDesc;
    private ImageView mIcon;

    /**
     * Set by refresh before a manual request and cleared on success or error; while true, refresh
     * does nothing, so repeated taps send only one request.
     */
    private boolean isLoading = false;

    // Menu item showing the progress indicator
    private MenuItem loaderButton;
    // Menu item triggering a refresh
    private MenuItem refreshButton;

    /**
     * Cleared whenever the spinner selection changes, so the next setLayout picks and plays a
     * first event from the newly filtered list.
     */
    private boolean mIsInitialized = false; // true if we've done it once

    private TextView mTeam1, mTeam2, mScore; // Used in action bar

    /**
     * Last GET_TIMELINE result: "Events" holds every match's events, each single match's list is
     * keyed by its id as a string, and "multiplex_ids" drives onConfChange.
     */
    private Bundle mResult;

    /**
     * List currently given to the pager; setTimeLineEvents replaces a missing list with an empty
     * one, so it is not null once a result and an adapter exist.
     */
    private ArrayList<TimelineEvent> mEvents;

    private Episode mEpisode;

    private ViewPager mPager;

    /**
     * "matchs" from the latest response; it can contain an entry for which isSpinnerAllMatch is
     * true, which stands for the combined timeline.
     */
    private ArrayList<Match> mMatchList;

    /**
     * -1 means no match id; it is sent with each timeline request and is replaced by match_id from
     * the configuration when one arrives.
     */
    private long mMatchId = -1;

    protected CheckableSpinner mSpinnerMultiplex;
    private MultiplexSpinnerAdapter mAdapter;
    /**
     * Spinner index applied by setTimeLineEvents; if the list shrinks, e.g. from 5 entries to 3
     * while index 4 was chosen, it falls back to 0.
     */
    private int mPosition;

    /**
     * Spinner entry most recently applied by setTimeLineEvents.
     */
    private Match mMatchTitle = null;

    private CamerasFragment mCamerasFragment;

    private PlayerFragment mPlayerFragment;

    /**
     * A "multiplex_ids" value that onConfChange treats like an empty one.
     */
    private static final String EMPTY_IDS = "0";

    private Conf mConf;
    /**
     * True while a configuration request started by onConfChange is in flight; it blocks duplicate
     * requests and holds back the redirect until the configuration has arrived.
     */
    private boolean mLoadConf = false;
    /**
     * Tag passed to LiveHelper.handleStatClicked for the stat dialog.
     */
    private static final String TAG_DIALOG = "dialog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The team and score views are looked up right after this call, so they must be reachable
        // once super.onCreate returns.
        super.onCreate(savedInstanceState, true,
                R.layout.action_bar_title_match_smalltablet);
        mTeam1 = (TextView) findViewById(R.id.team1);
        mScore = (TextView) findViewById(R.id.score);
        mTeam2 = (TextView) findViewById(R.id.team2);
        GCMUtil.onCreateHomeActivity(this, "YOUR_GCM_SENDER_ID");

        // Restores the fields that onSaveInstanceState wrote under the same keys; matchId falls
        // back to -1 when absent.
        if (savedInstanceState != null) {
            mIsInitialized = savedInstanceState
                    .getBoolean("initialized");
            mEvents = savedInstanceState.getParcelableArrayList("Events");
            mMatch = savedInstanceState.getParcelable("Match");
            setMatch();
            mEpisode = savedInstanceState.getParcelable("Episode");
            mSelectedEvent = savedInstanceState.getParcelable("Event");
            mMatchId = savedInstanceState.getLong("matchId", -1);
        }

        // Keeps the display awake for as long as this window is shown, so playback is not
        // interrupted by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // When no match was restored, the intent's matchId (default -1) replaces any id read from
        // the saved state.
        if (mMatch == null)
            mMatchId = getIntent().getLongExtra("matchId",
                    -1);
        // Fills the team and score views from mMatch, which can still be null on a fresh start.
        setHeader();
        // restore watched event
        if (mEvents != null && mEpisode != null) {
            // Runs only after recreation with saved data, because setLayout shows the no-results
            // view when either value is missing; on a fresh start the first timeline response
            // fills the screen instead.
            setLayout();
        }
    }

    /**
     * Prefers the current match's round; otherwise it takes the round of the first spinner entry
     * that is not the combined entry. Example: with mMatch null and a list [all, A(round 5),
     * B(round 5)], it returns A's value. It returns null when neither source exists.
     */
    private String getJournee() {
        String journee = null;
        if (mMatch != null && !TextUtils.isEmpty(mMatch.match_journe)) {
            journee = mMatch.match_journe;
        } else if (mMatchList != null) {
            for (Match m : mMatchList) {
                if (!m.isSpinnerAllMatch()) {
                    journee = m.match_journe;
                    break;
                }
            }
        }
        return journee;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes each key that onCreate reads back, so both must be changed together.
        super.onSaveInstanceState(outState);
        outState.putBoolean("initialized", mIsInitialized);
        outState.putParcelableArrayList("Events", mEvents);
        outState.putParcelable("Match", mMatch);
        outState.putParcelable("Episode", mEpisode);
        outState.putParcelable("Event", mSelectedEvent);
        outState.putLong("matchId", mMatchId);
    }

    /**
     * Swaps the progress item and the refresh item; the null checks cover responses that arrive
     * before onCreateOptionsMenu has found the items.
     */
    private void setLoading(boolean value) {
        isLoading = value;
        // manage refresh menu button
        if (isLoading) {
            if (loaderButton != null)
                loaderButton.setVisible(true);
            if (refreshButton != null)
                refreshButton.setVisible(false);
        } else {
            if (loaderButton != null)
                loaderButton.setVisible(false);
            if (refreshButton != null)
                refreshButton.setVisible(true);
        }
    }

    /**
     * Applies a timeline response in order: match and spinner list, round, loading state, filtered
     * events, selected event, layout, then the next poll.
     */
    private void onReceivedData(Bundle resultData, boolean isMultiplex) {
        // onRequestFinishedSuccess calls onConfChange before this method, and onConfChange may
        // already have called finish() to redirect, so nothing is applied to a closing screen.
        if (isFinishing()) {
            return;
        }

        mMatch = resultData.getParcelable("Match");
        setMatch();

        // The adapter is created once and then only given new data; the listener is attached only
        // when the spinner first gets the adapter, so later responses refresh the list without
        // re-registering.
        mMatchList = resultData
                .getParcelableArrayList("matchs");
        if (mMatchList != null && mMatchList.size() > 0) {
            if (mAdapter == null) {
                mAdapter = new MultiplexSpinnerAdapter(mMatchList, this);
            } else {
                mAdapter.setData(mMatchList);
            }
            if (mSpinnerMultiplex.getAdapter() == null) {
                mSpinnerMultiplex.setAdapter(mAdapter);
                mSpinnerMultiplex.setOnItemSelectedListener(mSelectionListener);
            }
        }

        mJournee = getJournee();

        setLoading(false);

        // Example for the guard below: with 12 events on screen and an empty new list, the branch
        // is skipped and the old timeline stays; when nothing is shown yet, any response is
        // applied, even an empty one.
        final ArrayList<TimelineEvent> eventsList = resultData
                .getParcelableArrayList("Events");

        // Do not reset the events if the new data are empty
        if (mEvents == null || mEvents.size() == 0
                || (eventsList != null && eventsList.size() != 0)) {

            // Set the data
            mEpisode = resultData
                    .getParcelable("Episode");

            // Rereads mResult, which the caller stored before this call, for the spinner's current
            // entry, so with a single match chosen mEvents becomes that match's list rather than
            // eventsList.
            setTimeLineEvents();

            // Set the selected event
            final TimelineEvent selectedEvent = resultData
                    .getParcelable("Event");
            // Only a fresh copy of the event already being watched, matched by ev_id, replaces
            // mSelectedEvent; non-stat events then refresh their cameras and bonuses without
            // restarting the player.
            if (selectedEvent != null && mSelectedEvent != null
                    && mSelectedEvent.ev_id == selectedEvent.ev_id) {
                mSelectedEvent = selectedEvent;
                if (!mSelectedEvent.isStat()) {
                    updateCurrentCamerasAndBonus();
                }
            }

            setLayout();
        }

        // Removing the pending callback first keeps at most one poll queued; while paused nothing
        // is queued, and onResume posts a fresh request.
        if (!mIsPaused) {
            mHandler.removeCallbacks(requestTimeline);
            mHandler.postDelayed(requestTimeline,
                    15000L);
        }
    }

    /**
     * The timeline bundle is stored before onConfChange because that method reads "multiplex_ids"
     * from mResult.
     */
    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
        case GET_TIMELINE:
            mResult = resultData;
            onConfChange();
            onReceivedData(resultData, true);
            break;
        // The in-flight flag is cleared and the match id updated before onConfChange runs again,
        // so it judges the redirect against the new configuration.
        case GET_CONFIG_SPLASH: {
            RefreshConfHelper.onRequestFinishedSuccess(mIsPaused, mHandler,
                    this, workerType, resultData, mRefreshConf,
                    getRibbonMenuId(), mMatchId);
            mLoadConf = false;
            mConf = resultData
                    .getParcelable("conf");
            if (mConf != null) {
                mMatchId = mConf.match_id;
            }
            onConfChange();
        }
            break;
        default:
            break;
        }
    }

    /**
     * A new spinner choice clears the selection and the initialization flag, so setLayout selects
     * and plays the first non-stat event of the newly filtered list.
     */
    private AdapterView.OnItemSelectedListener mSelectionListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            mPosition = position;

            mIsInitialized = false;
            mSelectedEvent = null;

            setTimeLineEvents();

            setLayout();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // PASS
        }
    };

    /**
     * Picks the event list for the current spinner entry out of mResult and tells the pager
     * adapter whether it shows the combined or a single-match timeline; it does nothing until both
     * a result and a spinner adapter exist.
     */
    private void setTimeLineEvents() {
        if (mResult != null && mAdapter != null) {

            if (mAdapter.getCount() <= mPosition) {
                mPosition = 0;
            }
            final Match m = (Match) mAdapter.getItem(mPosition);

            // The spinner's checked state marks that a single match is selected rather than the
            // combined entry.
            if (m.isSpinnerAllMatch()) {
                mSpinnerMultiplex.setChecked(false);
            } else {
                mSpinnerMultiplex.setChecked(true);
            }

            mMatchTitle = m;
            if (mPosition > 0) {
            }

            final TimelineFragmentAdapter adapter = (TimelineFragmentAdapter) mPager
                    .getAdapter();

            ArrayList<TimelineEvent> res;
            // A single match reads the list keyed by its id, e.g. match_id 42 reads key "42"; the
            // combined entry reads "Events" and switches the adapter into multiplex mode.
            if (!m.isSpinnerAllMatch()) {

                // set the data
                adapter.isMultiplex = false;
                res = mResult.getParcelableArrayList(String.valueOf(m.match_id));

            } else {
                res = mResult
                        .getParcelableArrayList("Events");
                adapter.isMultiplex = true;
            }

            // A missing list becomes empty so callers can read mEvents without a null check;
            // setLayout then leaves mIsInitialized false until events arrive.
            if (res == null) {
                res = new ArrayList<TimelineEvent>();
            }
            mEvents = res;
        }
    }

    /**
     * Rearranges the player, spinner, pager, cameras fragment and event text with RelativeLayout
     * rules for four cases: landscape or portrait, each with the player fullscreen or not. Passing
     * 0 as the anchor clears a rule left over from the other orientation. Orientations other than
     * these two only reach the final visibility update.
     */
    public void changeConfiguration(final int configuration) {
        if (configuration == Configuration.ORIENTATION_LANDSCAPE) {
            if (mPlayerFragment != null && mPlayerFragment.fullscreen) {
                RelativeLayout.LayoutParams paramsSpinner = (RelativeLayout.LayoutParams) findViewById(
                        R.id.spinner).getLayoutParams();
                paramsSpinner.addRule(RelativeLayout.LEFT_OF, R.id.player);
                paramsSpinner.addRule(RelativeLayout.BELOW, 0);
                paramsSpinner.setMargins(getResources().getDimensionPixelSize(
                        R.dimen.multiplex_spinner_margin_lr),
                        getResources().getDimensionPixelSize(
                                R.dimen.margin_top),
                        getResources().getDimensionPixelSize(
                                R.dimen.multiplex_spinner_margin_lr),
                        getResources()
                                .getDimensionPixelSize(
                                        R.dimen.multiplex_spinner_margin_tb));
                findViewById(R.id.tabpagedivider).setVisibility(View.GONE);

                ((RelativeLayout.LayoutParams) findViewById(R.id.timelinePager)
                        .getLayoutParams())
                        .addRule(RelativeLayout.LEFT_OF, R.id.player);
                // Fresh params replace the cameras fragment's old ones, so portrait rules such as
                // ALIGN_PARENT_BOTTOM cannot carry over; params edited in place instead have stale
                // rules reset to 0 explicitly.
                RelativeLayout.LayoutParams paramsCams = new RelativeLayout.LayoutParams(
                        getResources().getDimensionPixelSize(
                                R.dimen.cameras_fragment_width),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                paramsCams.addRule(RelativeLayout.BELOW, R.id.player);
                paramsCams.addRule(RelativeLayout.RIGHT_OF, 0);
                paramsCams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                findViewById(R.id.camFragment).setLayoutParams(paramsCams);

                RelativeLayout.LayoutParams paramsRelativeText = (RelativeLayout.LayoutParams) findViewById(
                        R.id.scrollRelativeText).getLayoutParams();
                paramsRelativeText.addRule(RelativeLayout.LEFT_OF,
                        R.id.camFragment);
                paramsRelativeText.addRule(RelativeLayout.RIGHT_OF,
                        R.id.timelinePager);
                paramsRelativeText.addRule(RelativeLayout.ABOVE, 0);
                paramsRelativeText.setMargins(0, 0,
                        getResources().getDimensionPixelSize(
                                R.dimen.divider_width), 0);

                findViewById(R.id.shadow_player).setVisibility(View.VISIBLE);
                findViewById(R.id.divider_cams).setVisibility(View.INVISIBLE);
                // The divider beside the cameras is only shown while the cameras fragment is
                // visible.
                if (isCamerasFragmentVisible()) {
                    findViewById(R.id.divider).setVisibility(View.VISIBLE);
                }
            } else {
                // Size and place the player
                RelativeLayout.LayoutParams paramsPlayer = (RelativeLayout.LayoutParams) findViewById(
                        R.id.player).getLayoutParams();
                // Outside fullscreen, landscape gives the player fixed dimensions from resources
                // and pins it to the right edge.
                paramsPlayer.width = getResources().getDimensionPixelSize(
                        R.dimen.player_width);
                paramsPlayer.height = getResources().getDimensionPixelSize(
                        R.dimen.player_height);
                paramsPlayer.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                findViewById(R.id.tabpagedivider).setVisibility(View.GONE);

                RelativeLayout.LayoutParams paramsSpinner = (RelativeLayout.LayoutParams) findViewById(
                        R.id.spinner).getLayoutParams();
                paramsSpinner.addRule(RelativeLayout.LEFT_OF, R.id.player);
                paramsSpinner.addRule(RelativeLayout.BELOW, 0);
                paramsSpinner.setMargins(getResources().getDimensionPixelSize(
                        R.dimen.multiplex_spinner_margin_lr),
                        getResources().getDimensionPixelSize(
                                R.dimen.margin_top),
                        getResources().getDimensionPixelSize(
                                R.dimen.multiplex_spinner_margin_lr),
                        getResources()
                                .getDimensionPixelSize(
                                        R.dimen.multiplex_spinner_margin_tb));

                ((RelativeLayout.LayoutParams) findViewById(R.id.timelinePager)
                        .getLayoutParams())
                        .addRule(RelativeLayout.LEFT_OF, R.id.player);
                RelativeLayout.LayoutParams paramsCams = new RelativeLayout.LayoutParams(
                        getResources().getDimensionPixelSize(
                                R.dimen.cameras_fragment_width),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                paramsCams.addRule(RelativeLayout.BELOW, R.id.player);
                paramsCams.addRule(RelativeLayout.RIGHT_OF, 0);
                paramsCams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                findViewById(R.id.camFragment).setLayoutParams(paramsCams);
                RelativeLayout.LayoutParams paramsRelativeText = (RelativeLayout.LayoutParams) findViewById(
                        R.id.scrollRelativeText).getLayoutParams();
                paramsRelativeText.addRule(RelativeLayout.LEFT_OF,
                        R.id.camFragment);
                paramsRelativeText.addRule(RelativeLayout.RIGHT_OF,
                        R.id.timelinePager);
                paramsRelativeText.addRule(RelativeLayout.ABOVE, 0);
                paramsRelativeText.setMargins(0, 0,
                        getResources().getDimensionPixelSize(
                                R.dimen.divider_width), 0);
                findViewById(R.id.shadow_player).setVisibility(View.VISIBLE);
                findViewById(R.id.divider_cams).setVisibility(View.INVISIBLE);
                if (isCamerasFragmentVisible()) {
                    findViewById(R.id.divider).setVisibility(View.VISIBLE);
                }
            }

        } else if (configuration == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait fullscreen lays the spinner, pager and tab divider out left of centerView
            // and puts the cameras at the bottom right, with the event text above them.
            if (mPlayerFragment != null && mPlayerFragment.fullscreen) {
                RelativeLayout.LayoutParams paramsSpinner = (RelativeLayout.LayoutParams) findViewById(
                        R.id.spinner).getLayoutParams();
                paramsSpinner.addRule(RelativeLayout.LEFT_OF,
                        R.id.centerView);
                paramsSpinner.addRule(RelativeLayout.BELOW, R.id.player);
                paramsSpinner.setMargins(getResources().getDimensionPixelSize(
                        R.dimen.multiplex_spinner_margin_lr),
                        0,
                        getResources().getDimensionPixelSize(
                                R.dimen.multiplex_spinner_margin_lr),
                        getResources()
                                .getDimensionPixelSize(
                                        R.dimen.multiplex_spinner_margin_tb));
                ((RelativeLayout.LayoutParams) findViewById(R.id.timelinePager)
                        .getLayoutParams())
                        .addRule(RelativeLayout.LEFT_OF, R.id.centerView);
                RelativeLayout.LayoutParams paramsTabssep = (RelativeLayout.LayoutParams) findViewById(
                        R.id.tabpagedivider).getLayoutParams();
                paramsTabssep.addRule(RelativeLayout.LEFT_OF,
                        R.id.centerView);
                paramsTabssep.addRule(RelativeLayout.ALIGN_TOP, R.id.tabs);
                paramsTabssep.addRule(RelativeLayout.ABOVE, R.id.timelinePager);
                RelativeLayout.LayoutParams paramsCams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(
                                R.dimen.portrait_cameras_height));
                paramsCams.addRule(RelativeLayout.RIGHT_OF, R.id.centerView);
                paramsCams.addRule(RelativeLayout.BELOW, 0);
                paramsCams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                findViewById(R.id.camFragment).setLayoutParams(paramsCams);
                RelativeLayout.LayoutParams paramsRelativeText = (RelativeLayout.LayoutParams) findViewById(
                        R.id.scrollRelativeText).getLayoutParams();
                paramsRelativeText.addRule(RelativeLayout.ABOVE,
                        R.id.camFragment);
                paramsRelativeText.addRule(RelativeLayout.RIGHT_OF,
                        R.id.centerView);
                paramsRelativeText.addRule(RelativeLayout.LEFT_OF, 0);
                paramsRelativeText.setMargins(0, 0, 0, 0);
                findViewById(R.id.shadow_player).setVisibility(View.INVISIBLE);
                findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                findViewById(R.id.divider_cams).setVisibility(View.VISIBLE);

            } else {
                // Portrait without fullscreen computes the player height with the helper and
                // stretches it to the full width, then places the tab divider below the player.
                ActivityHelper.setPlayerHeight(this, findViewById(R.id.player));
                ((RelativeLayout.LayoutParams) findViewById(R.id.player)
                        .getLayoutParams()).width = RelativeLayout.LayoutParams.MATCH_PARENT;

                RelativeLayout.LayoutParams paramsSpinner = (RelativeLayout.LayoutParams) findViewById(
                        R.id.spinner).getLayoutParams();
                paramsSpinner.addRule(RelativeLayout.LEFT_OF,
                        R.id.centerView);
                paramsSpinner.addRule(RelativeLayout.BELOW, R.id.player);
                paramsSpinner.setMargins(getResources().getDimensionPixelSize(
                        R.dimen.multiplex_spinner_margin_lr),
                        0,
                        getResources().getDimensionPixelSize(
                                R.dimen.multiplex_spinner_margin_lr),
                        getResources()
                                .getDimensionPixelSize(
                                        R.dimen.multiplex_spinner_margin_tb));
                ((RelativeLayout.LayoutParams) findViewById(R.id.timelinePager)
                        .getLayoutParams())
                        .addRule(RelativeLayout.LEFT_OF, R.id.centerView);
                RelativeLayout.LayoutParams paramsTabssep = (RelativeLayout.LayoutParams) findViewById(
                        R.id.tabpagedivider).getLayoutParams();
                paramsTabssep.addRule(RelativeLayout.LEFT_OF,
                        R.id.centerView);
                paramsTabssep.addRule(RelativeLayout.BELOW, R.id.player);
                paramsTabssep.addRule(RelativeLayout.ABOVE, R.id.timelinePager);
                findViewById(R.id.tabpagedivider).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams paramsCams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(
                                R.dimen.portrait_cameras_height));
                paramsCams.addRule(RelativeLayout.RIGHT_OF, R.id.centerView);
                paramsCams.addRule(RelativeLayout.BELOW, 0);
                paramsCams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                findViewById(R.id.camFragment).setLayoutParams(paramsCams);
                RelativeLayout.LayoutParams paramsRelativeText = (RelativeLayout.LayoutParams) findViewById(
                        R.id.scrollRelativeText).getLayoutParams();
                paramsRelativeText.addRule(RelativeLayout.ABOVE,
                        R.id.camFragment);
                paramsRelativeText.addRule(RelativeLayout.RIGHT_OF,
                        R.id.centerView);
                paramsRelativeText.addRule(RelativeLayout.LEFT_OF, 0);
                paramsRelativeText.setMargins(0, 0, 0, 0);
                findViewById(R.id.shadow_player).setVisibility(View.INVISIBLE);
                findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                findViewById(R.id.divider_cams).setVisibility(View.VISIBLE);
            }
        }
        // Reapplies the cameras visibility for the selected event after the relayout, since the
        // landscape and portrait branches only toggle the dividers.
        updateCamerasFragmentVisibility(mSelectedEvent);
    }

    /**
     * Hides the spinner while the player is fullscreen; INVISIBLE rather than GONE keeps its space
     * in the layout, so views placed relative to it keep their positions.
     */
    public void playerFullScreenChanged(boolean fullscreen) {
        // Hide the spinner while the player is fullscreen
        if (fullscreen) {
            if (mSpinnerMultiplex != null) {
                mSpinnerMultiplex.setVisibility(View.INVISIBLE);
            }
        } else if (mSpinnerMultiplex != null) {
            mSpinnerMultiplex.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On the platform this callback only runs in place of recreation for changes the manifest
        // declares as handled, and it reapplies the layout for the new orientation.
        changeConfiguration(newConfig.orientation);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes configuration refreshing and posts a timeline request at once, so the screen
        // updates without waiting 15 seconds.
        RefreshConfHelper.onResume(mHandler, mRefreshConf);

        mHandler.post(requestTimeline);

        // The refresh is skipped while the cameras fragment is hidden or missing.
        if (mCamerasFragment != null && mCamerasFragment.isVisible()) {
            // Refresh the CamerasFragment if exists
            updateCamerasFragmentVisibility(mSelectedEvent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the poll so no timeline request is sent while paused; response handlers also check
        // mIsPaused before queueing another.
        mHandler.removeCallbacks(requestTimeline);
        RefreshConfHelper.onPause(mHandler, mRefreshConf);
    }

    /**
     * Polling task: cancels any earlier timeline request, then loads a new one built from the
     * selected event and mMatchId.
     */
    private Runnable requestTimeline = new Runnable() {
        @Override
        public void run() {
            invalidateRequest(DataService.WORKER_TYPE.GET_TIMELINE);
            loadRequest(DataService.WORKER_TYPE.GET_TIMELINE,
                    RequestManagerHelper.getTimelineBundle(mSelectedEvent, 0, 0,
                            0, 0, mMatchId));
        }
    };

    /**
     * Requests the splash configuration; it is handed to the RefreshConfHelper calls in onResume,
     * onPause and the request callbacks.
     */
    private Runnable mRefreshConf = new Runnable() {
        @Override
        public void run() {
            loadRequest(DataService.WORKER_TYPE.GET_CONFIG_SPLASH, null);
        }
    };

    /**
     * Pushes episode and events into the pager, and on the first pass with events selects the
     * first non-stat event unless one was already restored. When any value is missing it shows the
     * no-results view instead.
     */
    private void setLayout() {
        if (mEpisode != null && mEvents != null) {
            Util.switchViewSwitcher(this);
            final TimelineFragmentAdapter adapter = (TimelineFragmentAdapter) mPager
                    .getAdapter();
            adapter.setData(mEpisode, mEvents, null, 0, 0);
            if (!mIsInitialized && mEvents != null && mEvents.size() != 0) {
                mIsInitialized = true;
                // select the first one to display
                if (mSelectedEvent == null) {// Select first event if none
                                             // selected yet
                    for (TimelineEvent event : mEvents) {
                        if (!event.isStat()) {
                            mSelectedEvent = event;
                            break;
                        }
                    }
                }
                // onTimelineItemClicked skips playback when the id matches mSelectedEvent, which
                // is already this event, so setItemSelected must be called directly to start it;
                // if every event is a stat, both calls receive null and only the cameras fragment
                // is notified.
                onTimelineItemClicked(mSelectedEvent);
                setItemSelected(mSelectedEvent); // Need to select the new event
            }
            updateCamerasFragmentVisibility(mSelectedEvent);

        } else {
            Util.setNoResults(this);
        }
    }

    @Override
    public void onBackPressed() {
        // While the player is fullscreen, Back sends a broadcast with this action instead of
        // leaving the screen.
        if (mPlayerFragment != null && mPlayerFragment.fullscreen) {
            sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Manual refresh: cancels the queued poll, shows the progress item and requests at once; the
     * success or error handler queues the next poll.
     */
    private void refresh() {
        if (!isLoading) {
            mHandler.removeCallbacks(requestTimeline);
            setLoading(true);
            invalidateRequest(DataService.WORKER_TYPE.GET_TIMELINE);
            loadRequest(DataService.WORKER_TYPE.GET_TIMELINE,
                    RequestManagerHelper.getTimelineBundle(mSelectedEvent, 0, 0,
                            0, 0, mMatchId));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        // Counts the tap in analytics before requesting.
        case R.id.menu_refresh: // Handle refresh
            gaTrackEvent("RefreshActionMenuClicked");
            refresh();
            break;

        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    /**
     * On failure, loading is cleared and the next timeline poll is still queued, so polling keeps
     * running; a configuration failure clears the in-flight flag so onConfChange may request
     * again.
     */
    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
        case GET_TIMELINE:
            setLoading(false);
            if (!mIsPaused) {
                mHandler.removeCallbacks(requestTimeline);
                mHandler.postDelayed(requestTimeline,
                        15000L);
            }
            break;

        case GET_CONFIG_SPLASH:
            RefreshConfHelper.onRequestFinishedError(mIsPaused, mHandler,
                    workerType, resultData, mRefreshConf);
            mLoadConf = false;
            break;
        default:
            break;
        }
    }

    /**
     * Builds the pager adapter with this activity as its listener, looks up the player and cameras
     * fragments and the event-text views, and starts with the cameras hidden.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.layout_multiplex_tablet);
        mPager = (ViewPager) findViewById(R.id.timelinePager);
        mPager.setAdapter(new TimelineMultiplexFragmentAdapter(
                getSupportFragmentManager(), this, null, null, null, 0, true,
                null, null));
        mSpinnerMultiplex = (CheckableSpinner) findViewById(R.id.spinner);

        mPlayerFragment = (PlayerFragment) (getSupportFragmentManager()
                .findFragmentById(R.id.player));
        // Portrait starts with a computed player height; later orientation changes are handled by
        // changeConfiguration.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ActivityHelper.setPlayerHeight(this, findViewById(R.id.player));
        }
        mLiveButtonMultiplex = (ImageView) findViewById(R.id.liveRanking);
        mLiveButtonMultiplex.setOnClickListener(mLiveBtnClick);

        mCamerasFragment = (CamerasFragment) (getSupportFragmentManager()
                .findFragmentById(R.id.camFragment));
        mTime = (TextView) findViewById(R.id.time);
        mTitle = (TextView) findViewById(R.id.title);
        mDesc = (TextView) findViewById(R.id.desc);
        mIcon = (ImageView) findViewById(R.id.icon);
        hideCamerasFragment();
    }

    /**
     * Competition id for the all-matches screen: the current match's value if there is one,
     * otherwise the first list entry whose value is not -1, otherwise 2.
     */
    protected long getCompId() {
        long fk_comp_id = 2; // Default compId
        if (mMatch != null) {
            fk_comp_id = mMatch.fk_comp_id;
        } else {
            if (mMatchList != null) {
                for (final Match match : mMatchList) {
                    if (match.fk_comp_id != -1) {
                        fk_comp_id = match.fk_comp_id;
                        break;
                    }
                }
            }
        }
        return fk_comp_id;
    }

    /**
     * Opens the all-matches multiplex screen for getCompId with the current round; nothing happens
     * until a response has supplied a round.
     */
    private View.OnClickListener mLiveBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(mJournee)) {
                final Intent intent = IntentActionHelper
                        .getTousLesMatchsMultiplexActionIntent(
                                MultiplexActivity.this, getCompId());
                intent.putExtra("journee", mJournee);
                startActivity(intent);
            }
        }
    };

    // ------------------------------------------------------------
    // ---------------------- AppMeasurement ----------------------
    // ------------------------------------------------------------

    @Override
    public String getGoogleAnalyticsPageName() {
        // Page name reported to analytics.
        return GA_PAGENAME;
    }

    // ------------------------------------------------------------
    // ----------------------- Action Bar -------------------------
    // ------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The refresh and progress items are kept so setLoading can swap their visibility later.
        final MenuInflater inflater = getMenuInflater();
        boolean result;
        if (inflater == null) {
            result = super.onCreateOptionsMenu(menu);
        } else {
            inflater.inflate(R.menu.refresh_item, menu);
            refreshButton = menu.findItem(R.id.menu_refresh);
            loaderButton = menu.findItem(R.id.menu_progress);
            // The progress item shows the ab_progress layout as its action view.
            loaderButton.setActionView(R.layout.ab_progress);
            result = super.onCreateOptionsMenu(menu);
        }
        return result;
    }

    @Override
    public int getRibbonMenuId() {
        // Identifies the ribbon tab passed to RefreshConfHelper and to the pre-match redirect.
        return R.id.tab_live;
    }

    /**
     * False when the fragment was not found in the layout.
     */
    public boolean isCamerasFragmentVisible() {
        return mCamerasFragment != null ? mCamerasFragment.isVisible() : false;
    }

    /**
     * Any exception from building or committing the transaction is caught and ignored, so a call
     * with no fragment to hide leaves the screen as it is.
     */
    public void hideCamerasFragment() {
        try {
            final FragmentTransaction transac = getSupportFragmentManager()
                    .beginTransaction();
            transac.hide(mCamerasFragment);
            transac.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Any exception is ignored as in hideCamerasFragment; in landscape the divider next to the
     * cameras is shown as well.
     */
    public void showCamerasFragment() {
        try {
            final FragmentTransaction transac = getSupportFragmentManager()
                    .beginTransaction();
            transac.show(mCamerasFragment);
            transac.commit();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Linear search of the spinner list for the match whose id equals the event's fk_match_id;
     * null when there is no event, no list or no match.
     */
    private Match getMatchFromEvent(final TimelineEvent e) {
        if (e != null && mMatchList != null) {
            for (final Match m : mMatchList) {
                if (m.match_id == e.fk_match_id) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Switches the header to the event's own match, which matters in the combined timeline where
     * events from several matches are mixed.
     */
    private void displayMatchFromEvent(TimelineEvent e) {
        if (e != null) {
            final Match m = getMatchFromEvent(e);
            if (m != null) {
                setHeader(m);
            }
        }
    }

    /**
     * Runs only when the response has no multiplex ids (empty or "0"). First call with no
     * configuration: a request starts and the flag is set, so no redirect yet. Once a
     * configuration arrives that is not multiplex, no request is made, the flag is clear and the
     * screen finishes and opens pre-match. With a multiplex configuration, another request starts
     * and the redirect happens only if isCountdownEnd is true.
     */
    private void onConfChange() {
        if (mResult != null) {

            final String multiplexIds = mResult
                    .getString("multiplex_ids");

            if (TextUtils.isEmpty(multiplexIds) || EMPTY_IDS.equals(multiplexIds)) {
                if (!mLoadConf && (mConf == null || mConf.isMultiplex())) {
                    loadRequest(DataService.WORKER_TYPE.GET_CONFIG_SPLASH, null);
                    mLoadConf = true;
                }
                if (!mLoadConf || (mConf != null && mConf.isCountdownEnd())) {
                    final Intent intent = IntentActionHelper
                            .getPreMatchIntent(this);
                    intent.putExtra("EXTRA_RIBBON_ID", R.id.tab_live);
                    // CLEAR_TOP with NO_ANIMATION clears the activities above the pre-match screen
                    // if it is already in the stack, and the switch happens without a transition.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Multi-camera events, related events or events with related events go through the camera
     * path; single-camera events go straight to the player. Related events are never pushed into
     * the cameras fragment, and new events are reported back to the server as seen.
     */
    private void setItemSelected(final TimelineEvent event) {
        if (event != null) {
            displayMatchFromEvent(event);

            // The last argument for both players makes new or related events play from their own
            // start.
            if (event.is_related_event || !event.isMonocam()
                    || (event.relatedEvents != null && event.relatedEvents.size() != 0)) {
                if (!event.is_related_event) {
                    mCamerasFragment.setTimelineEvent(
                            mIsPhone || mIsSmallTablet, mEpisode, event, false);
                }
                LiveHelper.setCameraSelected(this, mPlayerFragment, mEpisode,
                        event, 0, event.is_related_event || event.is_new);
            } else {
                mPlayerFragment.setVideoUrl(mEpisode, event, 0,
                        event.is_new || event.is_related_event);
            }
            if (event.is_new) {
                loadRequest(DataService.WORKER_TYPE.SET_TIMELINE_EVENT_OLD,
                        RequestManagerHelper.setOldTimelineEvent(event));
            }
            if (event != null) {
                gaTrackEvent("TimelineEventSelected",
                        String.valueOf(event.ev_id));
            }
        }
    }

    /**
     * Stat events leave the text and cameras as they are; null hides the cameras. The cameras are
     * not shown while the player is fullscreen.
     */
    private void updateCamerasFragmentVisibility(final TimelineEvent event) {
        if (event != null) {
            if (!event.isStat()) {
                if (!event.is_related_event) {
                    setText(event);
                }
                if (event.is_related_event || !event.isMonocam()
                        || (event.relatedEvents != null && event.relatedEvents
                                .size() != 0)) {
                    if (!mPlayerFragment.fullscreen
                            && !mCamerasFragment.isVisible()) {
                        showCamerasFragment();
                    }
                } else {
                    hideCamerasFragment();
                }
            }
        } else {
            hideCamerasFragment();
        }
    }

    /**
     * Callers must ensure mSelectedEvent is not null. It updates the cameras list in place without
     * changing what is playing.
     */
    private void updateCurrentCamerasAndBonus() {
        if (mSelectedEvent.is_related_event || !mSelectedEvent.isMonocam()
                || (mSelectedEvent.relatedEvents != null && mSelectedEvent.relatedEvents
                        .size() != 0)) {
            if (!mCamerasFragment.isVisible() && !mPlayerFragment.fullscreen)
                showCamerasFragment();

            if (!mSelectedEvent.is_related_event) {
                mCamerasFragment.updateEvent(mIsPhone || mIsSmallTablet,
                        mEpisode, mSelectedEvent);
            }
        }
    }

    private void setHeader() {
        // Uses mMatch, whereas the overload shows any given match, such as the one an event
        // belongs to.
        LiveHelper.setHeader(this, mMatch, mScore, mTeam1, mTeam2, mIsPhone);
    }

    private void setHeader(Match match) {
        LiveHelper.setHeader(this, match, mScore, mTeam1, mTeam2, mIsPhone);
    }

    /**
     * Fills the event text area: the time is hidden when empty, an empty title keeps the previous
     * text, and the title is upper-cased. The icon falls back to the info drawable when ev_top is
     * 1 and no action icon exists; otherwise it is cleared.
     */
    private void setText(final TimelineEvent event) {
        if (event != null) {
            if (mTime != null) {
                if (!TextUtils.isEmpty(event.ev_time_foot)) {
                    mTime.setText(event.ev_time_foot);
                    mTime.setVisibility(View.VISIBLE);
                } else {
                    mTime.setVisibility(View.GONE);
                }
            }
            if (mTitle != null && !TextUtils.isEmpty(event.ev_titre)) {
                mTitle.setText(event.ev_titre.toUpperCase());
            }
            if (mDesc != null) {
                mDesc.setText(event.ev_desc);
            }

            if (mIcon != null) {
                final int icon = IconHelper
                        .getIconFromAction(event.ev_type_action);

                if (icon != 0) {
                    mIcon.setImageResource(icon);
                } else {
                    if (event.ev_top == 1) {
                        mIcon.setImageResource(R.drawable.time_line_info);
                    } else {
                        mIcon.setImageDrawable(null);
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // PASS : todo
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // PASS : todo
    }

    /**
     * Reapplies the same episode and events when the page changes; no filtering happens here.
     */
    @Override
    public void onPageSelected(int position) {
        final TimelineFragmentAdapter adapter = (TimelineFragmentAdapter) mPager
                .getAdapter();
        adapter.setData(mEpisode, mEvents, null, 0, 0);
    }

    @Override
    protected String getCurrentChannel() {
        // Channel value is the first event's ev_tcintime as text, or "0" when there are no events.
        return (mEvents != null && mEvents.size() != 0) ? String
                .valueOf(mEvents.get(0).ev_tcintime) : "0";
    }

    /**
     * Stat events open a dialog; other related events start playback without replacing
     * mSelectedEvent, so later polls and clicks still compare against the main event.
     */
    @Override
    public void onRelatedEventClicked(TimelineEvent root, TimelineEvent event,
            int position) {
        if (event != null) {
            if (event.isStat()) {
                LiveHelper.handleStatClicked(this, event, TAG_DIALOG, mMatch);
            } else {
                setItemSelected(event);
            }
        }
    }

    @Override
    public void onCameraClicked(TimelineEvent event, int index) {
        // An index of -1 means no camera and is ignored.
        if (index != -1 && event != null) {
            LiveHelper.setCameraSelected(this, mPlayerFragment, mEpisode,
                    event, index);
        }
    }

    /**
     * The cameras fragment is notified with mSelectedEvent before this click updates it. A
     * non-stat event starts playback only when its ev_id differs from the current one, and the
     * field is assigned last so the update steps see the new event as the argument. Each click is
     * counted in analytics with the event title.
     */
    @Override
    public void onTimelineItemClicked(TimelineEvent event) {
        // Set data event for displaying bonuses
        if (mCamerasFragment != null) {
            mCamerasFragment.onTimelineItemClicked(mSelectedEvent);
        }

        if (event != null) {
            if (event.isStat()) {
                LiveHelper.handleStatClicked(this, event, TAG_DIALOG, mMatch);
            } else {
                if (mSelectedEvent == null || mSelectedEvent.ev_id != event.ev_id) {
                    setItemSelected(event);
                    updateCamerasFragmentVisibility(event);
                    mSelectedEvent = event;
                }
            }
            gaTrackEvent("TimelineEventClicked",
                    String.valueOf(event.ev_titre));
        }
    }

}
