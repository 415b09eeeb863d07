/*
 * Shows a live match dashboard on a tablet: match data is requested through loadRequest and each
 * result is drawn in onRequestFinishedSuccess, keyed by worker type. The screen holds a header
 * with score, scorers and red cards, a timeline that can be swapped for an auto-scrolling score
 * strip, up to three top players per team, a head-to-head stat that rotates every ten seconds, and
 * a content area whose fragment is picked from a popup menu. onCreate restores state, then
 * refresh() sends four match requests and a menu request. A shared Handler runs two runnables: one
 * rotates stats and one re-sends the requests 60 seconds after each dashboard response. isLoading
 * gates refresh() and is cleared only when the dashboard request finishes. onPause cancels both
 * runnables and onResume restarts them.
 */
package com.galvimex.andcanal.tablet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.MatchIdInterface;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.adapters.MatchCenterMenuAdapter;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterScore;
import com.galvimex.andcanal.bo.MatchCenterStat;
import com.galvimex.andcanal.bo.MatchCenterTimelineItem;
import com.galvimex.andcanal.bo.MatchCenterTopPlayer;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.fragments.MatchCenterActionFragment;
import com.galvimex.andcanal.fragments.MatchCenterAttitudeOffensiveFragment;
import com.galvimex.andcanal.fragments.MatchCenterAttitudeOffensivePortraitFragment;
import com.galvimex.andcanal.fragments.MatchCenterComparativeFragment;
import com.galvimex.andcanal.fragments.MatchCenterDataPhysicalFragment;
import com.galvimex.andcanal.fragments.MatchCenterDistributionFragment;
import com.galvimex.andcanal.fragments.MatchCenterDistributionPortraitFragment;
import com.galvimex.andcanal.fragments.MatchCenterPanelFragment;
import com.galvimex.andcanal.fragments.MatchCenterPositionsAverageFragment;
import com.galvimex.andcanal.fragments.MatchCenterReportMatchFragment;
import com.galvimex.andcanal.fragments.MatchCenterVolumeSetFragment;
import com.galvimex.andcanal.fragments.MatchCenterVolumeSetPortraitFragment;
import com.galvimex.andcanal.helpers.ActivityHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.helpers.LiveHelper;
import com.galvimex.andcanal.view.HorizontalTimeline;
import com.galvimex.andcanal.view.QuickListWidget;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.HorizontalScrollViewAutoScrolling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MatchCenterActivity extends NetcoDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MatchIdInterface {

    public static final String GA_PAGENAME = "MatchCenter";

    /**
     * Ordinals are used as stable ids. They are saved in the instance bundle, sent by the server
     * as the menu list, and used as keys in mMenuItemsPosition. Reordering or inserting constants
     * changes what saved state and server integers mean.
     */
    public enum MENU_MATCH_CENTER {
        FEUILLE_DE_MATCH,
        TABLEAU_DE_BORD,
        FIL_ACTION,
        VOLUME_DE_JEU,
        ATTITUDE_OFFENSIVE,
        DISTRIBUTION,
        POSITIONS_MOYENNES,
        DONNEES_PHYSIQUES
    }

    /**
     * Used when the server's match_menu label is empty or unknown, and as the menu's first entry.
     */
    private static final MENU_MATCH_CENTER DEFAULT_FRAGMENT = MENU_MATCH_CENTER.FEUILLE_DE_MATCH;

    /**
     * 10 000 ms between two stats in the rotating head-to-head display.
     */
    private static final int PERIOD_STAT_CHANGE = 1000 * 10;

    private static final String SELECTED_FRAGMENT = "selectedFragment";
    private static final String SELECTED_PLAYER = "selectedPlayer";

    /**
     * Prefix of digit drawables looked up by name in startNumbersAnim, for example
     * MATCH_CENTER_CHIFFRE + 7.
     */
    private static final String MATCH_CENTER_CHIFFRE = "match_center_chiffre_";
    private static final String CSC = "CSC ";
    private static final String OPEN_BRACKET = " (";
    /**
     * Scorer lists end each player's group with this; the final two characters are trimmed off
     * after the last group.
     */
    private static final String CLOSING_BRACKET = "), ";
    /**
     * The apostrophe is the minute mark. Trimming two characters after the last time removes only
     * the ", ", so "12', " becomes "12'".
     */
    private static final String COMMA = "', ";
    private static final String DRAWABLE = "drawable";

    /**
     * -1 when the intent carries no "matchId" extra. Every request is built from this id.
     */
    private long mMatchId;
    private int mRibbonId;
    /**
     * Created in onCreate. onPause, onResume and both runnables assume it exists.
     */
    private Handler mHandler;
    /**
     * Child 1 shows the stats. Util.setNoResults is used when there is no data or the request
     * fails.
     */
    private ViewSwitcher mViewSwitcherCountdown;

    private Button mMenuButton;
    private ImageView mPauseButton;

    /**
     * Parallel to mStatsT2: the same index is the same stat for each team, so showStats needs that
     * index in both lists.
     */
    private ArrayList<MatchCenterStat> mStatsT1;
    private ArrayList<MatchCenterStat> mStatsT2;

    private HorizontalTimeline mTimeline;

    private HorizontalScrollViewAutoScrolling mScoresScroll;
    private LinearLayout mLinearScroll;
    private LayoutInflater mInflater;

    private Button mTimelineButton;
    private Button mScoresButton;

    /**
     * While true, runnableStats neither changes the stat nor reposts itself, so the rotation chain
     * stops until onClick resumes it.
     */
    private boolean mIsStatsPaused = false;

    private QuickListWidget mMenu;
    /**
     * Enum ordinals in menu order, as sent by the server. When null or empty, every section is
     * listed in enum order.
     */
    private ArrayList<Integer> mMenuItems;
    private MatchCenterMenuAdapter mMenuAdapter;
    private MENU_MATCH_CENTER mCurrentItem;
    /**
     * Maps an enum ordinal to its row in the menu adapter. It is rebuilt by each setupMenu call.
     */
    private SparseIntArray mMenuItemsPosition;

    /**
     * -1 means no comparison fragment needs to be reopened.
     */
    private long mSelectedPlayer = -1;

    private Match mMatch;
    /**
     * The section restored from the instance bundle. setContentView opens it and setupMenu uses it
     * for the first highlighted row.
     */
    private MENU_MATCH_CENTER mSavedItem;

    /**
     * Index into both stats lists. It wraps to 0 in runnableStats.
     */
    private int currentStat = 0;
    /**
     * Advances to the next stat and wraps to 0 when the next index would reach the end or the list
     * is null. With three stats the order is 0, 1, 2, 0. Removing pending posts before reposting
     * folds every earlier postDelayed of this runnable into one pending run. Extra copies come
     * from each dashboard response and each onResume.
     */
    private Runnable runnableStats = new Runnable() {

        @Override
        public void run() {

            if (!mIsStatsPaused) {
                if (mStatsT1 != null && currentStat + 1 < mStatsT1.size()) {
                    currentStat++;
                } else {
                    currentStat = 0;
                }
                showStats(currentStat);

                mHandler.removeCallbacks(runnableStats);
                mHandler.postDelayed(runnableStats, PERIOD_STAT_CHANGE);
            }
        }
    };

    /**
     * Posted 60 seconds after each dashboard response, whether it succeeded or failed. It does not
     * repost itself; the next dashboard response schedules it again. It is skipped while a load is
     * still pending.
     */
    private Runnable runnableRefresh = new Runnable() {

        @Override
        public void run() {
            if (!isLoading) {
                refresh(false);
            }
        }
    };

    /**
     * Null until onCreateOptionsMenu runs, so setLoading checks both before use.
     */
    private MenuItem refreshButton;
    private MenuItem loaderButton;
    /**
     * Set by refresh() and cleared only when MATCH_CENTER_TABLEAU_DE_BORD succeeds or fails. The
     * other three requests never affect it.
     */
    private boolean isLoading = false;

    /**
     * Maps the server's menu label to a section, ignoring case. For example, "volume de jeu" gives
     * VOLUME_DE_JEU, while null, "" or any unlisted text gives DEFAULT_FRAGMENT.
     */
    private MENU_MATCH_CENTER getMenuMatchCenterFromString(String matchMenu) {
        return TextUtils.isEmpty(matchMenu) ? DEFAULT_FRAGMENT :
            matchMenu.equalsIgnoreCase("TABLEAU DE BORD") ?
                MENU_MATCH_CENTER.TABLEAU_DE_BORD :
                matchMenu.equalsIgnoreCase("FEUILLE DE MATCH") ?
                    MENU_MATCH_CENTER.FEUILLE_DE_MATCH :
                    matchMenu.equalsIgnoreCase("FIL ACTION/FIL D'INFOS") ?
                        MENU_MATCH_CENTER.FIL_ACTION :
                        matchMenu.equalsIgnoreCase("VOLUME DE JEU") ?
                            MENU_MATCH_CENTER.VOLUME_DE_JEU :
                            matchMenu.equalsIgnoreCase("ATTITUDE OFFENSIVE") ?
                                MENU_MATCH_CENTER.ATTITUDE_OFFENSIVE :
                                matchMenu.equalsIgnoreCase("DISTRIBUTION") ?
                                    MENU_MATCH_CENTER.DISTRIBUTION :
                                    matchMenu.equalsIgnoreCase("POSITIONS MOYENNES") ?
                                        MENU_MATCH_CENTER.POSITIONS_MOYENNES :
                                        matchMenu.equalsIgnoreCase("DONNEES PHYSIQUES") ?
                                            MENU_MATCH_CENTER.DONNEES_PHYSIQUES :
                                            DEFAULT_FRAGMENT;
    }

    /**
     * Captured in setContentView. It picks portrait fragment variants in setFragment and the
     * custom action bar in onCreate.
     */
    private int mOrientation;

    private TextView mPreMatchText;
    /**
     * onCreate already calls refresh(), so the first onResume skips a second refresh and the early
     * stat rotation.
     */
    private boolean firstLaunch = true;
    /**
     * Not saved in the bundle, so a recreated activity can show the multiplex dialog again.
     */
    private boolean mMultiplexDialogShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The menu request below is sent with null arguments; only these match requests carry
        // mMatchId.
        mMatchId = getIntent().getLongExtra("matchId", -1);
        mRibbonId = getIntent().getIntExtra("EXTRA_RIBBON_ID", -1);

        // An absent SELECTED_FRAGMENT key reads as 0, which restores FEUILLE_DE_MATCH.
        // setContentView reads mSavedItem and mSelectedPlayer, so both are assigned before
        // super.onCreate runs.
        if (savedInstanceState != null) {
            mSavedItem = MENU_MATCH_CENTER.values()[savedInstanceState.getInt(SELECTED_FRAGMENT)];
            mSelectedPlayer = savedInstanceState.getLong(SELECTED_PLAYER, -1);
        }

        super.onCreate(savedInstanceState);

        mHandler = new Handler();

        refresh(false);

        loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_MENU, null);

        // mOrientation is set in setContentView. In portrait, setHeader later fills this custom
        // view through getCustomView().
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(true);

            View v = LayoutInflater.from(this).inflate(R.layout.action_bar_title_match, null);

            actionBar.setCustomView(v);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        }

        ActivityHelper.setCompetitionHomeAsUp(this, mRibbonId);
    }

    /**
     * Does nothing while a load is pending, so repeated taps on refresh don't stack requests. The
     * broadcast's "manual" extra tells receivers whether the user asked for this refresh.
     */
    private void refresh(boolean fromUser) {
        if( !isLoading ) {
            loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_TABLEAU_DE_BORD, RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
            loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_TOP_PLAYERS, RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));

            loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_TIMELINE, RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
            loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_SCORE, RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
            Intent intent = new Intent( "com.galvimex.andcanal.RefreshClicked" );
            intent.putExtra( "manual", fromUser);
            sendBroadcast( intent );
            // Swaps the refresh action for the progress action until the dashboard request
            // finishes.
            setLoading(true);
        }
    }

    /**
     * Every way of dismissing the dialog, including a touch outside it, opens the pre-match screen
     * on the live ribbon with CLEAR_TOP and finishes this activity. The user cannot stay on this
     * screen for a multiplex match.
     */
    private void createMultiplexDialogError() {
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogNotesCustom)).create();
        dialog.setMessage(getString(R.string.multiplex_stats_popup));
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Intent intent = IntentActionHelper.getPreMatchIntent(MatchCenterActivity.this);
                intent.putExtra("EXTRA_RIBBON_ID", R.id.tab_live);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mCurrentItem is null until a section has been shown. In that case no key is written and
        // onCreate falls back to ordinal 0.
        if (mCurrentItem != null) {
            outState.putInt(SELECTED_FRAGMENT, mCurrentItem.ordinal());
        }

        // The tag must match the one used by MatchCenterComparativeFragment.startFragment, so the
        // compared player can be reopened after recreation.
        MatchCenterComparativeFragment frgt = (MatchCenterComparativeFragment) getSupportFragmentManager().findFragmentByTag("compareFragment");
        if (frgt != null) {
            outState.putLong(SELECTED_PLAYER, frgt.getPlayerId());
        }
    };

    /**
     * Portrait puts the score in the custom action bar view; landscape uses the in-layout score
     * block. The date/place line is only set when a match is given.
     */
    private void setHeader(Match match) {
        final View view = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ?
            getSupportActionBar().getCustomView() : findViewById(R.id.score_relative);
        if (view != null) {
            LiveHelper.setHeader(this, match, (TextView) view.findViewById(R.id.score), (TextView) view.findViewById(R.id.team1),
                    (TextView) view.findViewById(R.id.team2), false);
        }
        if (match != null) {
            TextView text = (TextView) findViewById(R.id.first_line_center);
            text.setText(match.datelieu);
            text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Landscape only. Goals are grouped by fk_joueur_id1 in a HashMap, so the order of players
     * follows hash iteration rather than time. For player A scoring at 12 and an own goal at 40,
     * the group is "A (12', CSC 40'), ". The per-group trim and the final trim leave "A (12', CSC
     * 40')".
     */
    private void setScorers(ArrayList<MatchCenterTimelineItem> goals1, ArrayList<MatchCenterTimelineItem> goals2) {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            View view = findViewById(R.id.score_relative);
            StringBuilder builder = new StringBuilder();
            HashMap<Long, ArrayList<MatchCenterTimelineItem>> items = new HashMap<Long, ArrayList<MatchCenterTimelineItem>>();

            TextView scorers1 = (TextView) view.findViewById(R.id.scorers1);

            // An empty or null list clears the text so an earlier result does not remain.
            if (goals1 == null || goals1.size() == 0) {
                scorers1.setText(null);
            } else {
                for (MatchCenterTimelineItem item : goals1) {
                    if (item != null) {
                        if (items.containsKey(item.fk_joueur_id1)) {
                            items.get(item.fk_joueur_id1).add(item);
                        } else {
                            ArrayList<MatchCenterTimelineItem> array = new ArrayList<MatchCenterTimelineItem>();
                            array.add(item);
                            items.put(item.fk_joueur_id1, array);
                        }
                    }
                }

                ArrayList<MatchCenterTimelineItem> array;

                Iterator<Long> iter = items.keySet().iterator();

                while (iter.hasNext()) {
                    array = items.get(iter.next());
                    boolean init = false;
                    for (MatchCenterTimelineItem item : array) {
                        if (item != null) {
                            if (!init) {
                                String playerName = item.event_joueur_name1;
                                if (!TextUtils.isEmpty(playerName)) {
                                    builder.append(playerName.toUpperCase() + OPEN_BRACKET);
                                } else {
                                    builder.append("(");
                                }
                                init = true;
                            }
                            if (item.isGoalCSC()) {
                                builder.append(CSC + item.getTime() + COMMA);
                            } else {
                                builder.append(item.getTime() + COMMA);
                            }
                        }
                    }
                    // Removes the ", " after this player's last time. The CLOSING_BRACKET's own
                    // trailing ", " is left for the next group or the final trim.
                    builder.setLength(builder.length() - 2);
                    builder.append(CLOSING_BRACKET);
                }
                builder.setLength(builder.length() - 2);
                scorers1.setText(builder.toString());
            }
            TextView scorers2 = (TextView) view.findViewById(R.id.scorers2);
            if (goals2 == null || goals2.size() == 0) {
                scorers2.setText(null);
            } else {
                // The builder and map still hold team 1's data, so both are emptied before team 2
                // is grouped.
                builder.setLength(0);
                items.clear();
                for (MatchCenterTimelineItem item : goals2) {
                    if (item != null) {
                        if (items.containsKey(item.fk_joueur_id1)) {
                            items.get(item.fk_joueur_id1).add(item);
                        } else {
                            ArrayList<MatchCenterTimelineItem> array = new ArrayList<MatchCenterTimelineItem>();
                            array.add(item);
                            items.put(item.fk_joueur_id1, array);
                        }
                    }
                }
                ArrayList<MatchCenterTimelineItem> array;

                Iterator<Long> iter = items.keySet().iterator();

                while (iter.hasNext()) {
                    array = items.get(iter.next());
                    boolean init = false;
                    for (MatchCenterTimelineItem item : array) {
                        if (item != null) {
                            if (!init) {
                                String playerName = item.event_joueur_name1;
                                if (!TextUtils.isEmpty(playerName)) {
                                    builder.append(playerName.toUpperCase() + OPEN_BRACKET);
                                } else {
                                    builder.append(" (");
                                }
                                init = true;
                            }
                            if (item.isGoalCSC()) {
                                builder.append(CSC + item.getTime() + COMMA);
                            } else {
                                builder.append(item.getTime() + COMMA);
                            }
                        }
                    }
                    builder.setLength(builder.length() - 2);
                    builder.append(CLOSING_BRACKET);
                }
                builder.setLength(builder.length() - 2);
                scorers2.setText(builder.toString());
            }
        }
    }

    /**
     * Landscape only. A card icon is made visible when that team's red-card list is non-empty.
     * Nothing in this class sets it back to hidden.
     */
    private void setRedCards(ArrayList<MatchCenterTimelineItem> bookings1, ArrayList<MatchCenterTimelineItem> bookings2) {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            View view = findViewById(R.id.score_relative);
            if (bookings1 != null && bookings1.size() != 0) {
                view.findViewById(R.id.red_card_1).setVisibility(View.VISIBLE);
            }
            if (bookings2 != null && bookings2.size() != 0) {
                view.findViewById(R.id.red_card_2).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Either menu item may be null before the options menu exists. The flag is still stored, and
     * onCreateOptionsMenu applies it once the items are created.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            if( loaderButton != null) {
                loaderButton.setVisible(true);
            }
            if (refreshButton != null) {
                refreshButton.setVisible(false);
            }
        } else {
            if( loaderButton != null) {
                loaderButton.setVisible(false);
            }
            if (refreshButton != null) {
                refreshButton.setVisible(true);
            }
        }
        isLoading = loading;
    }

    /**
     * Inflating with the parent but attachToRoot false gives the row the LinearLayout's layout
     * params before it is added. mLinearScroll must already be set, which the score branch of
     * onRequestFinishedSuccess ensures.
     */
    public void addItemToScroll(MatchCenterScore score) {

        if (mInflater == null) {
            mInflater = LayoutInflater.from(this);
        }
        View view = mInflater.inflate(R.layout.match_center_score, mLinearScroll, false);
        ((TextView) view.findViewById(R.id.score)).setText(score.getScore());
        ((TextView) view.findViewById(R.id.score_state)).setText(score.getState(this));

        mLinearScroll.addView(view);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType,
            Bundle payload) {
        switch (workerType) {
            case MATCH_CENTER_GET_MENU:
                // Rebuilds the menu from the server's ordinal list. When "score" is false, both
                // toggle buttons are hidden and the timeline is forced visible.
                mMenuItems = payload.getIntegerArrayList("result");
                setupMenu();
                boolean displayScore = payload.getBoolean("score");
                if (!displayScore) {
                    findViewById(R.id.btn_scores).setVisibility(View.GONE);
                    findViewById(R.id.btn_timeline).setVisibility(View.GONE);
                    showTimeline();
                }
                // setContentView hides the menu button; it only appears once menu data has
                // arrived.
                if (mMenuButton != null) {
                    mMenuButton.setVisibility(View.VISIBLE);
                }
                break;
            case MATCH_CENTER_TABLEAU_DE_BORD:
                // Clears the loading state so refresh() works again, and schedules the next
                // automatic refresh in 60 seconds.
                setLoading(false);
                mHandler.removeCallbacks(runnableRefresh);
                mHandler.postDelayed(runnableRefresh, 1000 * 60);
                mStatsT1 = payload.getParcelableArrayList("team1");
                mStatsT2 = payload.getParcelableArrayList("team2");

                // Only mStatsT1 is checked here. showStats also returns without drawing if
                // mStatsT2 lacks the index.
                if (mStatsT1 == null) {
                    Util.setNoResults(mViewSwitcherCountdown);
                } else {
                    showStats(currentStat);
                    mViewSwitcherCountdown.setDisplayedChild(1);
                    mHandler.postDelayed(runnableStats, PERIOD_STAT_CHANGE);
                }
                break;
            case MATCH_CENTER_GET_TIMELINE:
                ArrayList<MatchCenterTimelineItem> bookingsRed1 = payload
                        .getParcelableArrayList("BOOKINGS_RED_1");
                ArrayList<MatchCenterTimelineItem> bookingsRed2 = payload
                    .getParcelableArrayList("BOOKINGS_RED_2");

                ArrayList<MatchCenterTimelineItem> goals1 = payload
                        .getParcelableArrayList("GOAL_1");
                ArrayList<MatchCenterTimelineItem> goals2 = payload
                        .getParcelableArrayList("GOAL_2");

                ArrayList<MatchCenterTimelineItem> allT1 = payload
                        .getParcelableArrayList("team1");
                ArrayList<MatchCenterTimelineItem> allT2 = payload
                        .getParcelableArrayList("team2");
                
                mMatch = payload.getParcelable("Match");
                if (mMatch != null) {
                    // Before the match a fixed label is shown, and during play the minute is
                    // shown, for example "67'". A running match with time -1, or any other state,
                    // leaves the previous text.
                    if (mMatch.isBeforeMatch()) {
                        ((TextView) findViewById(R.id.center_time)).setText(R.string.match_center_time_av);
                    } else if (mMatch.isRunning() && mMatch.getTime() != -1) {
                        ((TextView) findViewById(R.id.center_time)).setText(mMatch
                                .getTime() + "'");
                    } else if (mMatch.isFinished()) {
                        ((TextView) findViewById(R.id.center_time)).setText(R.string.match_center_time_ap);
                    }
                    mTimeline.setItems(mMatch.match_t1_shortname,
                            mMatch.match_t2_shortname,
                            mMatch.getTimeWithoutExtra(), allT1, allT2);

                    setHeader(mMatch);
                    setScorers(goals1, goals2);
                    setRedCards(bookingsRed1, bookingsRed2);
                    
                    // Only the first timeline response picks the section, using the server's
                    // match_menu. A section restored in setContentView keeps mCurrentItem set, so
                    // it is not replaced.
                    if (mCurrentItem == null) {
                        setFragment(getMenuMatchCenterFromString(mMatch.match_menu));
                    }
                    
                    // Shown at most once per activity instance; the dialog's dismissal leaves the
                    // screen.
                    if (mMatch != null && mMatch.match_is_multiplex && !mMultiplexDialogShown) {
                        mMultiplexDialogShown = true;
                        createMultiplexDialogError();
                    }
                }
                break;
            case MATCH_CENTER_GET_SCORE:
                ArrayList<MatchCenterScore> scores = payload
                        .getParcelableArrayList("result");
                if (scores != null) {
                    if (mLinearScroll == null) {
                        mLinearScroll = (LinearLayout) findViewById(R.id.scoresLinear);
                    }
                    // Each score response replaces all rows rather than appending.
                    mLinearScroll.removeAllViews();
                    for (MatchCenterScore stat : scores) {
                        addItemToScroll(stat);
                    }
                }
                break;
            // Fills up to three slots per team with players whose stat value is non-empty. The
            // slot index advances only when a player is shown, so a skipped player's slot is
            // reused by the next player, whose click listener replaces the skipped one's. With
            // five players where the second is empty, the slots show players 1, 3 and 4. Unused
            // slots become INVISIBLE.
            case MATCH_CENTER_TOP_PLAYERS:
                ArrayList<MatchCenterTopPlayer> team1 = payload.getParcelableArrayList("team1");
                ArrayList<MatchCenterTopPlayer> team2 = payload.getParcelableArrayList("team2");
                int i = 0;
                if (team1 != null) {
                    for (MatchCenterTopPlayer player : team1) {
                        if (i >= 3) {
                            break;
                        }
                        if (player != null) {
                            View view;
                            if (i == 0) {
                                view = findViewById(R.id.topJoueurLeft1);
                            } else if (i == 1) {
                                view = findViewById(R.id.topJoueurLeft2);
                            } else {
                                view = findViewById(R.id.topJoueurLeft3);
                            }
                            final long playerId = player.fk_joueur_id;

                            // Tapping a slot opens the comparison fragment for that player. Its id
                            // is later saved in onSaveInstanceState.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MatchCenterComparativeFragment.startFragment(playerId, getSupportFragmentManager(), MatchCenterActivity.this);
                                }
                            });
                            if (!TextUtils.isEmpty(player.stat.getValue())) {
                                view.setVisibility(View.VISIBLE);
                                ((TextView) view.findViewById(R.id.value)).setText(String.valueOf(player.stat.getValue()));
                                ((TextView) view.findViewById(R.id.player)).setText(player.getName(false));
                                ((TextView) view.findViewById(R.id.label)).setText(player.stat.getText(this));
                                ((AsyncImageView) view.findViewById(R.id.image)).setUrl(player.getPhotoUrl());
                                i++;
                            }
                        }
                    }
                    // Hides slots left unfilled. INVISIBLE keeps the layout width, unlike GONE.
                    if (i<3) {
                        for (; i<3; i++) {
                            View view;
                            if (i == 0) {
                                view = findViewById(R.id.topJoueurLeft1);
                            } else if (i == 1) {
                                view = findViewById(R.id.topJoueurLeft2);
                            } else {
                                view = findViewById(R.id.topJoueurLeft3);
                            }
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                    findViewById(R.id.left_top_joueurs).setVisibility(View.VISIBLE);
                }
                if (team2 != null) {
                    // The counter still holds team 1's count, so it is reset before filling the
                    // right-hand slots.
                    i = 0;
                    for (MatchCenterTopPlayer player : team2) {
                        if (i >= 3) {
                            break;
                        }
                        if (player != null) {
                            View view;
                            if (i == 0) {
                                view = findViewById(R.id.topJoueurRight1);
                            } else if (i == 1) {
                                view = findViewById(R.id.topJoueurRight2);
                            } else {
                                view = findViewById(R.id.topJoueurRight3);
                            }
                            final long playerId = player.fk_joueur_id;

                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MatchCenterComparativeFragment.startFragment(playerId, getSupportFragmentManager(), MatchCenterActivity.this);
                                }
                            });
                            if (!TextUtils.isEmpty(player.stat.getValue())) {
                                view.setVisibility(View.VISIBLE);
                                ((TextView) view.findViewById(R.id.value)).setText(String.valueOf(player.stat.getValue()));
                                ((TextView) view.findViewById(R.id.player)).setText(player.getName(false));
                                ((TextView) view.findViewById(R.id.label)).setText(player.stat.getText(this));
                                ((AsyncImageView) view.findViewById(R.id.image)).setUrl(player.getPhotoUrl());
                                i++;
                            }
                        }
                    }
                    if (i<3) {
                        for (; i<3; i++) {
                            View view;
                            if (i == 0) {
                                view = findViewById(R.id.topJoueurRight1);
                            } else if (i == 1) {
                                view = findViewById(R.id.topJoueurRight2);
                            } else {
                                view = findViewById(R.id.topJoueurRight3);
                            }
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                    findViewById(R.id.right_top_joueurs).setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only a dashboard failure is handled. It clears loading so refresh() is possible again and
     * retries in 60 seconds. Failures of the other requests leave the screen unchanged.
     */
    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType,
                                          Bundle payload) {
        switch (workerType) {
            case MATCH_CENTER_TABLEAU_DE_BORD:
                setLoading(false);
                mHandler.removeCallbacks(runnableRefresh);
                mHandler.postDelayed(runnableRefresh, 1000 * 60);
                Util.setNoResults(mViewSwitcherCountdown);
                break;
            default: break;
        }
    }

    private void showStats(final int position) {

        // Both lists must contain the index. With team 1 having five stats and team 2 four,
        // position 4 returns without changing the display.
        if (mStatsT1 == null || position >= mStatsT1.size() || mStatsT2 == null || position >= mStatsT2.size()) {
            return;
        }

        TextView centerLabel = ((TextView) findViewById(R.id.center_label));

        ImageView countdown_1_image_1 = (ImageView) findViewById(R.id.countdown_1_image_1);
        ImageView countdown_1_image_2 = (ImageView) findViewById(R.id.countdown_1_image_2);
        ImageView countdown_1_image_3 = (ImageView) findViewById(R.id.countdown_1_image_3);

        ImageView countdown_2_image_1 = (ImageView) findViewById(R.id.countdown_2_image_1);
        ImageView countdown_2_image_2 = (ImageView) findViewById(R.id.countdown_2_image_2);
        ImageView countdown_2_image_3 = (ImageView) findViewById(R.id.countdown_2_image_3);

        centerLabel.setText(mStatsT1.get(position).getText(this)
                .toUpperCase());
        startNumbersAnim(countdown_1_image_1, countdown_1_image_2, countdown_1_image_3,
                mStatsT1.get(position).getValue());
        startNumbersAnim(countdown_2_image_1, countdown_2_image_2, countdown_2_image_3,
                mStatsT2.get(position).getValue());
    }

    /**
     * Splits total into digits and shows each as a drawable. 257 gives 2, 5 and 7. Leading zeros
     * are hidden: 7 shows only the units image, while 105 shows all three with a 0 in the tens.
     * Each image's tag holds its digit.
     */
    private void startNumbersAnim(ImageView image1, ImageView image2, ImageView image3, int total) {

        int centaine = total / 100;
        int dizaine = (total - centaine * 100) / 10;
        int unit = total - (dizaine * 10) - (centaine * 100);

        image1.setTag(Integer.valueOf(centaine));
        image2.setTag(Integer.valueOf(dizaine));
        image3.setTag(Integer.valueOf(unit));

        if (centaine == 0) {
            image1.setVisibility(View.GONE);
        } else {
            image1.setVisibility(View.VISIBLE);
            String resourceName = MATCH_CENTER_CHIFFRE + centaine;
            image1.setImageResource(getResources().getIdentifier(resourceName,
                    DRAWABLE,
                    getPackageName()));
        }
        // The tens image is shown whenever the hundreds image is, so an inner zero still appears.
        if (dizaine == 0 && centaine == 0) {
            image2.setVisibility(View.GONE);
        } else {
            image2.setVisibility(View.VISIBLE);
            String resourceName = MATCH_CENTER_CHIFFRE + dizaine;
            image2.setImageResource(getResources().getIdentifier(resourceName,
                    DRAWABLE,
                    getPackageName()));
        }
        String resourceName = MATCH_CENTER_CHIFFRE + unit;
        image3.setImageResource(getResources().getIdentifier(resourceName,
                DRAWABLE,
                getPackageName()));
    }

    @Override
    public void setContentView() {
        // Read before the layout is set. onCreate and setFragment rely on it.
        mOrientation = getResources().getConfiguration().orientation;

        setContentView(R.layout.layout_match_center_tablet);

        mPauseButton = (ImageView) findViewById(R.id.center_pause);
        mPauseButton.setOnClickListener(this);

        mViewSwitcherCountdown = (ViewSwitcher) findViewById(R.id.viewSwitcherBlackCenter);

        mTimeline = (HorizontalTimeline) findViewById(R.id.timelineHoriz);
        mPreMatchText = (TextView) findViewById(R.id.preMatchMessage);

        // Util.switchViewSwitcher receives the activity; what it sets up is not shown here.
        Util.switchViewSwitcher(this);

        mScoresScroll = (HorizontalScrollViewAutoScrolling) findViewById(R.id.scoresScroll);

        mTimelineButton = (Button) findViewById(R.id.btn_timeline);
        mScoresButton = (Button) findViewById(R.id.btn_scores);

        mMenuButton = (Button) findViewById(R.id.menu_button);
        mMenuButton.setOnClickListener(this);
        mMenuButton.setVisibility(View.INVISIBLE);
        // The touch area can only be measured after layout, so it is posted to the parent. The hit
        // rectangle grows by the margin on all four sides and becomes the parent's TouchDelegate.
        final int margin = getResources().getDimensionPixelSize(R.dimen.match_center_menu_button_touchable_margin);
        final View parent = (View) mMenuButton.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                mMenuButton.getHitRect(r);
                r.top -= margin;
                r.bottom += margin;
                r.left -= margin;
                r.right += margin;
                parent.setTouchDelegate(new TouchDelegate(r, mMenuButton));
            }
        });
        mTimelineButton.setOnClickListener(this);
        mScoresButton.setOnClickListener(this);

        // No server menu has arrived yet, so this builds the full enum list. The adapter must
        // exist before setFragment calls setSelectedItemInMenu.
        setupMenu();
        if (mSavedItem != null) {
            setFragment(mSavedItem);
        }
        // Reopens the comparison that was on screen when state was saved.
        if (mSelectedPlayer != -1) {
            MatchCenterComparativeFragment.startFragment(mSelectedPlayer, getSupportFragmentManager(), this);
        }
    }

    /**
     * Rebuilds the labels and the ordinal-to-row map. With mMenuItems [1, 0, 4] and mSavedItem
     * FEUILLE_DE_MATCH, the rows are TABLEAU_DE_BORD, FEUILLE_DE_MATCH, POSITIONS_MOYENNES, the
     * map is {1→0, 0→1, 4→2}, and position is 1.
     */
    private void setupMenu() {
        ArrayList<String> menu = new ArrayList<String>();
        mMenuItemsPosition = new SparseIntArray();
        MENU_MATCH_CENTER[] tab = MENU_MATCH_CENTER.values();
        int position = 0;
        if (mMenuItems == null || mMenuItems.size() == 0) {
            for (int i = 0; i < tab.length; i++) {
                addMenuItem(menu, tab[i], i);
                if (mSavedItem != null && tab[i] == mSavedItem) {
                    position = i;
                }
            }
        } else {
            int i = 0;
            for (Integer integer : mMenuItems) {
                addMenuItem(menu, tab[integer], i);
                if (mSavedItem != null && tab[integer] == mSavedItem) {
                    position = i;
                }
                i++;
            }
        }
        // The adapter is created once with the initial selected row. Later calls swap labels and
        // re-highlight the current screen's row through setSelectedItemInMenu.
        if (mMenuAdapter == null) {
            mMenuAdapter = new MatchCenterMenuAdapter(this, menu, position);
        } else {
            mMenuAdapter.setData(menu);
            if (mCurrentItem != null) {
                setSelectedItemInMenu(mCurrentItem);
            }
        }
    }

    /**
     * Records the section's row before appending its label, so the map and the label list stay in
     * step.
     */
    private void addMenuItem(ArrayList<String> menu, MENU_MATCH_CENTER item, int position) {
        mMenuItemsPosition.put(item.ordinal(), position);
        switch (item) {
            case FEUILLE_DE_MATCH:
                menu.add(getString(R.string.match_center_menu_feuille_de_match));
                break;
            case ATTITUDE_OFFENSIVE:
                menu.add(getString(R.string.match_center_menu_attitude_offensive));
                break;
            case DISTRIBUTION:
                menu.add(getString(R.string.match_center_menu_distribution));
                break;
            case DONNEES_PHYSIQUES:
                menu.add(getString(R.string.match_center_menu_donn_es_physiques));
                break;
            case FIL_ACTION:
                menu.add(getString(R.string.match_center_menu_fil_action));
                break;
            case POSITIONS_MOYENNES:
                menu.add(getString(R.string.match_center_menu_positions_moyennes));
                break;
            case TABLEAU_DE_BORD:
                menu.add(getString(R.string.match_center_menu_tableau_de_bord));
                break;
            case VOLUME_DE_JEU:
                menu.add(getString(R.string.match_center_menu_volume_de_jeu));
                break;
            default:
                break;
        }
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return GA_PAGENAME;
    }

    /**
     * The menu items are new objects each time, so the stored loading state is applied again to
     * them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        if (mi == null) {
            return super.onCreateOptionsMenu(menu);
        } else {
            mi.inflate(R.menu.refresh_item, menu);
            refreshButton = menu.findItem(R.id.menu_refresh);
            loaderButton = menu.findItem(R.id.menu_progress);
            loaderButton.setActionView(R.layout.ab_progress);
            setLoading(isLoading);
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation is handled first; only the refresh item is consumed here.
        if( ActivityHelper.onUpOptionsItemSelected( this, item ) ) {
            return true;
        } else {
            if( item.getItemId() == R.id.menu_refresh ) {
                gaTrackEvent("RefreshActionMenuClicked");
                refresh( true );
            } else {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }
    
    @Override
    public int getRibbonMenuId() {
        return mRibbonId;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.center_pause:
            // Resuming schedules the next stat 10 seconds later instead of changing it at once.
            // Pausing cancels the pending change.
            if (mIsStatsPaused) {
                mHandler.removeCallbacks(runnableStats);
                mHandler.postDelayed(runnableStats, PERIOD_STAT_CHANGE);
                mPauseButton.setImageResource(R.drawable.pause_button);
                mIsStatsPaused = false;
            } else {
                mHandler.removeCallbacks(runnableStats);
                mPauseButton.setImageResource(R.drawable.play_button);
                mIsStatsPaused = true;
            }
            break;
        case R.id.menu_button:
            // The popup is created on first use and shares the adapter that setupMenu keeps
            // updated.
            if (mMenu == null) {
                mMenu = new QuickListWidget(this);
                mMenu.setAdapter(mMenuAdapter);
                mMenu.setOnItemClickListener(this);
            }
            mMenu.show(v);
            break;
        case R.id.btn_scores:
            showScores();
            break;
        case R.id.btn_timeline:
            showTimeline();
            break;
        default:
            break;
        }
    }

    @Override
    public long getMatchId() {
        return mMatchId;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a server list, the row index is the enum ordinal. With one, the row indexes
        // mMenuItems to get the ordinal.
        if (mMenuItems == null || mMenuItems.size() == 0) {
            if (MENU_MATCH_CENTER.values().length > position) {
                MENU_MATCH_CENTER menuItem = MENU_MATCH_CENTER.values()[position];
                setFragment(menuItem);
            }
        } else {
            MENU_MATCH_CENTER menuItem = MENU_MATCH_CENTER.values()[mMenuItems.get(position)];
            setFragment(menuItem);
        }
        mMenu.dismiss();
    }

    /**
     * Shows the pre-match message only before kick-off. setFragment hides it first, so each
     * section switch re-checks it. FEUILLE_DE_MATCH does not call this.
     */
    public void checkPreMessage() {
        if (mMatch != null) {
            if (mMatch.isBeforeMatch()) {
                mPreMatchText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Selecting the current section does nothing. On the first call, views already in the content
     * container are removed before a fragment is placed there.
     */
    private void setFragment(MENU_MATCH_CENTER menuItem) {
        if (mCurrentItem == null || menuItem != mCurrentItem) {
            if (mCurrentItem == null) {
                ViewGroup view = (ViewGroup) findViewById(R.id.content);
                if (view .getChildCount() != 0) {
                    view.removeAllViews();
                }
            }

            if (mPreMatchText != null) {
                mPreMatchText.setVisibility(View.INVISIBLE);
            }

            if (!isFinishing()) {
                try {
                    // Closes any open comparison by popping the "Compare" back-stack entry and the
                    // entries above it. If the pop throws, the switch is dropped and mCurrentItem
                    // keeps its old value.
                    getSupportFragmentManager().popBackStack("Compare", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    return;
                }
                FragmentTransaction transac = getSupportFragmentManager().beginTransaction();
                switch (menuItem) {
                case FEUILLE_DE_MATCH:
                    transac.replace(R.id.content, new MatchCenterReportMatchFragment());
                    break;
                case ATTITUDE_OFFENSIVE:
                    // Three sections have separate portrait and landscape fragments, chosen from
                    // the orientation captured in setContentView.
                    if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        transac.replace(R.id.content, new MatchCenterAttitudeOffensivePortraitFragment());
                    } else {
                        transac.replace(R.id.content, new MatchCenterAttitudeOffensiveFragment());
                    }
                    checkPreMessage();
                    break;
                case DISTRIBUTION:
                    if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        transac.replace(R.id.content, new MatchCenterDistributionPortraitFragment());
                    } else {
                        transac.replace(R.id.content, new MatchCenterDistributionFragment());
                    }
                    checkPreMessage();
                    break;
                case DONNEES_PHYSIQUES:
                    MatchCenterDataPhysicalFragment fragment = new MatchCenterDataPhysicalFragment();
                    transac.replace(R.id.content, fragment);
                    checkPreMessage();
                    break;
                case FIL_ACTION:
                    transac.replace(R.id.content, new MatchCenterActionFragment());
                    checkPreMessage();
                    break;
                case POSITIONS_MOYENNES:
                    transac.replace(R.id.content, new MatchCenterPositionsAverageFragment());
                    checkPreMessage();
                    break;
                case TABLEAU_DE_BORD:
                    transac.replace(R.id.content, new MatchCenterPanelFragment());
                    checkPreMessage();
                    break;
                case VOLUME_DE_JEU:
                    if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        transac.replace(R.id.content, new MatchCenterVolumeSetPortraitFragment());
                    } else {
                        transac.replace(R.id.content, new MatchCenterVolumeSetFragment());
                    }
                    checkPreMessage();
                    break;
                default:
                    break;
                }
                // mCurrentItem is updated before commit, so later calls compare against the new
                // section.
                setSelectedItemInMenu(menuItem);
                transac.commit();
            }
        }
    }

    /**
     * If the section has no row in mMenuItemsPosition, SparseIntArray.get returns 0 and the first
     * row is highlighted. mMenuAdapter must already exist.
     */
    public void setSelectedItemInMenu(MENU_MATCH_CENTER menuItem) {
        mCurrentItem = menuItem;
        mMenuAdapter.setPositionSelected(mMenuItemsPosition.get(mCurrentItem.ordinal()));
    }

    /**
     * The disabled button marks which view is showing. The hidden score strip's auto-scroll is
     * paused.
     */
    private void showTimeline() {
        mTimelineButton.setEnabled(false);
        mScoresButton.setEnabled(true);
        mScoresScroll.setVisibility(View.INVISIBLE);
        mScoresScroll.pause();
        mTimeline.setVisibility(View.VISIBLE);
    }

    /**
     * Auto-scroll resumes only while the strip is visible. onResume checks the same visibility.
     */
    private void showScores() {
        mTimelineButton.setEnabled(true);
        mScoresButton.setEnabled(false);
        mScoresScroll.setVisibility(View.VISIBLE);
        mScoresScroll.resume();
        mTimeline.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mScoresScroll != null) {
            mScoresScroll.pause();
        }
        // Both runnables are cancelled so no stat change or refresh runs while the activity is in
        // the background.
        mHandler.removeCallbacks(runnableStats);
        mHandler.removeCallbacks(runnableRefresh);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, which has already refreshed. Later resumes restart
        // the rotation and fetch fresh data.
        if( firstLaunch ) {
            firstLaunch = false;
        } else {
            mHandler.postDelayed(runnableStats, PERIOD_STAT_CHANGE);
            refresh( false );
        }

        if (mScoresScroll != null && mScoresScroll.getVisibility() == View.VISIBLE) {
            mScoresScroll.resume();
        }
    }
}
