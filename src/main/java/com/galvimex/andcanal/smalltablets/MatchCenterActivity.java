/*
 * Shows a paged set of statistics tabs for one match and keeps its header score current. onCreate
 * sends two requests: the match timeline and the list of tabs to show. They can finish in either
 * order, so each response sets its own flag, and checkSwitch sets up the pager only after both
 * have arrived. Each timeline response, success or error, queues another refresh 60 seconds later
 * on the handler. onPause removes that queued refresh and onResume starts a new one. The isLoading
 * flag stops requests from overlapping and decides whether the refresh button or the progress item
 * is shown.
 */
package com.galvimex.andcanal.smalltablets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.MatchIdInterface;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.adapters.MatchCenterFragmentPagerAdapter;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.helpers.ActivityHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.helpers.LiveHelper;
import com.galvimex.andcanal.indicator.CustomTabPageIndicator;
import com.galvimex.utils.CustomViewPager;

import java.util.ArrayList;

public class MatchCenterActivity extends NetcoDataActivity implements ViewPager.OnPageChangeListener, MatchIdInterface {

    /**
     * The menu list from the server holds these ordinals, and checkSwitch and onPageSelected turn
     * positions back into values through them, so reordering the constants changes which tab each
     * number means.
     */
    public enum MENU_MATCH_CENTER_PHONE {
        FEUILLE_DE_MATCH, TABLEAU_DE_BORD, FIL_ACTION, FAITS_MARQUANTS, TOP_PLAYERS, VOLUME_DE_JEU, ATTITUDE_OFFENSIVE, DISTRIBUTION, POSITIONS_MOYENNES, DONNEES_PHYSIQUES
    }

    private final static MENU_MATCH_CENTER_PHONE DEFAULT_ITEM = MENU_MATCH_CENTER_PHONE.FEUILLE_DE_MATCH;

    /**
     * Set only when a timeline response holds a non-null match, so checkSwitch can safely read
     * mMatch once both flags are true.
     */
    private boolean mPagerInitialized = false;
    /**
     * Set on both success and error of the menu request, so a failed menu request still lets the
     * pager be set up, using plain enum order.
     */
    private boolean mMenuItemsReceived = false;

    private CustomTabPageIndicator mIndicator;
    private CustomViewPager mPager;
    protected int mRibbonId;
    /**
     * Holds enum ordinals in tab order. When it is null or empty, a pager position is used
     * directly as an ordinal.
     */
    private ArrayList<Integer> mMenuItems;
    private Match mMatch;
    private TextView mPreMatchText;
    private MatchCenterFragmentPagerAdapter mFragmentAdapter;

    private MenuItem refreshButton;
    private MenuItem loaderButton;
    protected Handler mHandler;
    protected long mMatchId;
    private boolean firstLaunch = true;
    /**
     * Keeps the multiplex dialog to one showing per activity instance, even though the timeline
     * reloads every minute.
     */
    private boolean mMultiplexDialogShown = false;
    /**
     * Does nothing while a request is in flight, and passes true so automatic refreshes also send
     * the refresh broadcast.
     */
    private Runnable runnableRefresh = new Runnable() {

        @Override
        public void run() {
            if (!isLoading) {
                refresh(true);
            }
        }
    };
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Both ids default to -1 when the extra is missing. They are set before super.onCreate, so
        // if the base class calls getMatchId or getRibbonMenuId during its setup, it gets these
        // values.
        mMatchId = getIntent().getLongExtra("matchId", -1);
        mRibbonId = getIntent().getIntExtra("EXTRA_RIBBON_ID", -1);
        super.onCreate(savedInstanceState, true, R.layout.action_bar_title_match_center_phone);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mHandler = new Handler();

        // refresh(false) marks the screen as loading before the menu request goes out. The two
        // responses are handled independently.
        refresh(false);
        loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_MENU_PHONE, null);
        ActivityHelper.setCompetitionHomeAsUp(this, mRibbonId);
    }

    /**
     * Only ever makes the message visible. Hiding it is left to onPageSelected, which hides it
     * first on every page change.
     */
    public void checkPreMessage() {
        if (mMatch != null) {
            if (mMatch.isBeforeMatch()) {
                mPreMatchText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In effect this runs once, when the later of the two responses arrives, because the timeline
     * branch calls it only while mPagerInitialized is still false.
     */
    public void checkSwitch() {
        if (mPagerInitialized && mMenuItemsReceived) {
            if (mFragmentAdapter != null) {
                mFragmentAdapter.setData(mMenuItems);
                mIndicator.notifyDataSetChanged();
            }
            // Picks the tab the server asks for. Example: mMenuItems [0,2,5] with match_menu "FIL
            // ACTION/FIL D'INFOS" gives ordinal 2, which is at index 1, so page 1 opens. With
            // "DISTRIBUTION" (ordinal 7), which is not in the list, page 0 opens.
            MENU_MATCH_CENTER_PHONE item = getMenuMatchCenterFromString(mMatch.match_menu);
            int currentItem = 0;
            if (mMenuItems == null || mMenuItems.size() == 0) {
                currentItem = item.ordinal();
            } else {
                if (mMenuItems.contains(item.ordinal())) {
                    currentItem = mMenuItems.indexOf(item.ordinal());
                }
            }
            mPager.setCurrentItem(currentItem);
            Util.switchViewSwitcher(this);
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle bundle) {
        switch (workerType) {
            case MATCH_CENTER_GET_TIMELINE:
                // When the match is null, the header and pager are left alone, but the next
                // refresh is still queued below.
                mMatch = (Match) bundle.getParcelable("Match");
                if (mMatch != null) {
                    setHeader(mMatch);
                    if (!mPagerInitialized) {
                        mPagerInitialized = true;
                        checkSwitch();
                    }
                }
                /*
                 * Refresh
                 */
                mHandler.removeCallbacks(runnableRefresh);
                mHandler.postDelayed(runnableRefresh, 60000);
                setLoading(false);

                // Multiplex matches have no stats here. The dialog is shown once, on the first
                // timeline load that reports it, and closing it replaces this screen with the
                // pre-match screen on the live tab.
                if (mMatch != null && mMatch.match_is_multiplex && !mMultiplexDialogShown) {
                    mMultiplexDialogShown = true;
                    createMultiplexDialogError();
                }
                break;

            case MATCH_CENTER_GET_MENU_PHONE:
                mMenuItems = bundle.getIntegerArrayList("result");
                mMenuItemsReceived = true;
                checkSwitch();
                break;
            default:
                break;
        }
    }

    private void createMultiplexDialogError() {
        // The dialog is built even when the activity is finishing, but it is shown only while the
        // activity is not finishing.
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogNotesCustom)).create();

        if (!isFinishing()) {
            alertDialog.setMessage(getString(R.string.multiplex_stats_popup));
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Intent intent = IntentActionHelper.getPreMatchIntent(MatchCenterActivity.this);
                    intent.putExtra("EXTRA_RIBBON_ID", R.id.tab_live);
                    // CLEAR_TOP combined with finish() means the pre-match screen replaces this
                    // one instead of stacking on top of it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Matching is exact apart from case. Empty, null or unknown text falls back to
     * FEUILLE_DE_MATCH, and FAITS_MARQUANTS and TOP_PLAYERS have no string, so they are never
     * chosen here.
     */
    private MENU_MATCH_CENTER_PHONE getMenuMatchCenterFromString(final String match_menu) {
        if (TextUtils.isEmpty(match_menu)) {
            return DEFAULT_ITEM;
        } else if (match_menu.equalsIgnoreCase("TABLEAU DE BORD")) {
            return MENU_MATCH_CENTER_PHONE.TABLEAU_DE_BORD;
        } else if (match_menu.equalsIgnoreCase("FEUILLE DE MATCH")) {
            return MENU_MATCH_CENTER_PHONE.FEUILLE_DE_MATCH;
        } else if (match_menu.equalsIgnoreCase("FIL ACTION/FIL D'INFOS")) {
            return MENU_MATCH_CENTER_PHONE.FIL_ACTION;
        } else if (match_menu.equalsIgnoreCase("VOLUME DE JEU")) {
            return MENU_MATCH_CENTER_PHONE.VOLUME_DE_JEU;
        } else if (match_menu.equalsIgnoreCase("ATTITUDE OFFENSIVE"))
        {
            return MENU_MATCH_CENTER_PHONE.ATTITUDE_OFFENSIVE;
        }
        else if (match_menu.equalsIgnoreCase("DISTRIBUTION"))
        {
            return MENU_MATCH_CENTER_PHONE.DISTRIBUTION;
        }
        else if (match_menu.equalsIgnoreCase("POSITIONS MOYENNES"))
        {
            return MENU_MATCH_CENTER_PHONE.POSITIONS_MOYENNES;
        }
        else if (match_menu.equalsIgnoreCase("DONNEES PHYSIQUES"))
        {
            return MENU_MATCH_CENTER_PHONE.DONNEES_PHYSIQUES;
        }
        else
        {
            return DEFAULT_ITEM;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is hidden. The next response after onResume queues the
        // refresh again.
        mHandler.removeCallbacks(runnableRefresh);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skip the refresh on first launch, onCreate already requested it
        if (firstLaunch) {
            firstLaunch = false;
        } else {
            // If a request is still in flight this call is skipped, and that request's response
            // queues the next refresh.
            refresh(false);
        }
    }

    protected void setHeader(Match item) {
        // Expects the custom action bar view to contain views with the ids score, team1 and team2.
        View view = getSupportActionBar().getCustomView();

        TextView score = (TextView) view.findViewById(R.id.score);
        TextView team1 = (TextView) view.findViewById(R.id.team1);
        TextView team2 = (TextView) view.findViewById(R.id.team2);

        LiveHelper.setHeader(this, item, score, team1, team2, true);
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle bundle) {
        /*
         * Refresh
         */
        switch (workerType)
        {
            case MATCH_CENTER_GET_TIMELINE:
                // Failures also queue a refresh, so polling carries on after a network error.
                mHandler.removeCallbacks(runnableRefresh);
                mHandler.postDelayed(runnableRefresh, 60000);
                setLoading(false);
                break;
            case MATCH_CENTER_GET_MENU_PHONE:
                // mMenuItems stays as it was, normally null, so checkSwitch and onPageSelected map
                // pages straight to enum ordinals.
                mMenuItemsReceived = true;
                checkSwitch();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater == null) {
            return super.onCreateOptionsMenu(menu);
        }

        menuInflater.inflate(R.menu.refresh_item, menu);

        refreshButton = menu.findItem(R.id.menu_refresh);
        // The menu can be created after a request has already started, so the buttons are synced
        // to the current isLoading value here.
        loaderButton = menu.findItem(R.id.menu_progress);
        loaderButton.setActionView(R.layout.ab_progress);
        setLoading(isLoading);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ActivityHelper.onUpOptionsItemSelected(this, item)) {
            return true;
        }

        // Handle action buttons
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                gaTrackEvent("RefreshActionMenuClicked");
                // Ignored while a load is in flight, like every call to refresh.
                refresh(true);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    protected void refresh(boolean sendBroadcast) {
        if (!isLoading) {
            loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_TIMELINE, RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
            if (sendBroadcast) {
                // The broadcast goes out only when a request really starts, never for a call
                // skipped because of isLoading.
                sendBroadcast(new Intent("com.galvimex.andcanal.RefreshClicked"));
            }
            setLoading(true);
        }
    }

    private void setLoading(boolean loading) {
        // The menu items may not exist yet, so each one is null-checked, but isLoading is recorded
        // either way for onCreateOptionsMenu to apply later.
        if (loading) {
            if (loaderButton != null) {
                loaderButton.setVisible(true);
            }
            if (refreshButton != null) {
                refreshButton.setVisible(false);
            }
        } else {
            if (loaderButton != null) {
                loaderButton.setVisible(false);
            }
            if (refreshButton != null) {
                refreshButton.setVisible(true);
            }
        }
        isLoading = loading;
    }

    @Override
    public long getMatchId() {
        return mMatchId;
    }

    @Override
    public void setContentView() {
        setContentView(getLayoutId());
        mIndicator = (CustomTabPageIndicator) findViewById(R.id.tabs);
        mPager = (CustomViewPager) findViewById(R.id.pager);
        // The adapter starts without a tab list; checkSwitch supplies the menu data once both
        // responses are in.
        mFragmentAdapter = new MatchCenterFragmentPagerAdapter(getSupportFragmentManager(), this);
        mPager.setAdapter(mFragmentAdapter);

        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(this);

        mPreMatchText = (TextView) findViewById(R.id.preMatchMessage);
    }

    protected int getLayoutId() {
        // Subclasses can override this to give a different layout; setContentView inflates
        // whatever it returns.
        return R.layout.layout_match_center;
    }

    /**
     * The guard covers calls made before setContentView has set up mPager.
     */
    public void setPagingEnabled(boolean enabled) {
        if (mPager != null) {
            mPager.setPagingEnabled(enabled);
        }
    }

    @Override
    public int getRibbonMenuId() {
        return mRibbonId;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return "MatchCenter";
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Hidden on every page change, then shown again by checkPreMessage only for the stats
        // tabs, and only before kickoff.
        if (mPreMatchText != null) {
            mPreMatchText.setVisibility(View.INVISIBLE);
        }
        MENU_MATCH_CENTER_PHONE selectedItem;
        if (mMenuItems == null || mMenuItems.size() == 0) {
            // Example: with no tab list, position 3 gives FAITS_MARQUANTS.
            selectedItem = MENU_MATCH_CENTER_PHONE.values()[position];
        } else {
            // Example: with mMenuItems [0,2,5], position 2 holds 5, which gives VOLUME_DE_JEU.
            int value = mMenuItems.get(position);
            selectedItem = MENU_MATCH_CENTER_PHONE.values()[value];
        }
        switch (selectedItem) {
            case POSITIONS_MOYENNES:
                checkPreMessage();
                // Swiping between pages is turned off on this tab and turned back on for every
                // other tab.
                setPagingEnabled(false);
                break;
            case TABLEAU_DE_BORD:
            case DONNEES_PHYSIQUES:
            case VOLUME_DE_JEU:
            case FIL_ACTION:
            case FAITS_MARQUANTS:
            case DISTRIBUTION:
            case ATTITUDE_OFFENSIVE:
            case TOP_PLAYERS:
                checkPreMessage();
                setPagingEnabled(true);
                break;
            // FEUILLE_DE_MATCH lands here, so the pre-match message stays hidden on that tab.
            default:
                setPagingEnabled(true);
                break;
        }
    }

}
