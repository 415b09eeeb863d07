/*
 * Shows a waiting screen in front of the tab chosen in the ribbon. It either forwards at once to
 * that tab's screen, a login screen or a season-end screen, or shows a countdown to the start time
 * with animated two-digit images. onCreate and onNewIntent load the Conf and Match from the intent
 * or the cache and check that the Conf is no older than two hours. They then call checkIfStarted,
 * which routes away or calls setCountdownMode to run a one-second CountDownTimer. Each tick splits
 * the remaining time into units in onCountdownTick and posts Runnables that redraw only the
 * changed digit pairs through startNumbersAnim, using the mCurrent* fields and the image tags as
 * shared state. While not paused, a config request repeats every two minutes and may end the
 * countdown early; onPause stops both the timer and the refresh, and onResume rebuilds them.
 */
package com.galvimex.andcanal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.bo.Conf;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.db.CacheHelper;
import com.galvimex.andcanal.helpers.ActivityHelper;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.asyncimageview.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Besides this class's own methods, it relies on NetcoDataActivity for loadRequest, the mIsPaused
 * flag, mFrag and gaTrackEvent. It registers itself as the login button's click listener in
 * setContentView.
 */
public class PreMatchActivity extends NetcoDataActivity implements View.OnClickListener {

    /**
     * These name parts are joined in startNumbersAnim to look up digit drawables by name at run
     * time.
     */
    private static final String DRAWABLE = "drawable";
    private static final String COUNTDOWN_ANIM = "countdown_anim_";
    private static final String COUNT = "count_";
    private static final String UNDERSCORE = "_";
    private static final String SUFFIX_16 = "_16";
    /**
     * 2 * 60 * 60 * 1000 is 7,200,000, so checkIfConfExpired compares the Conf's age as
     * milliseconds.
     */
    private static final int CONFIGURATION_MAX_LIFETIME = 2 * 60 * 60 * 1000; // 2 hours
    /**
     * A negative time until start makes setCountdownMode re-run checkIfStarted up to this many
     * times before it falls back to SplashActivity.
     */
    private static final int MAX_GET_TIMESTAMP_RETRIES = 6;
    private final static String PRE_MATCH = "PreMatch";
    /**
     * Of these public keys, only EXTRA_RIBBON_ID is read or written in this class; the other
     * extras use literal keys such as "conf" and "Match".
     */
    public static final String EXTRA_ERROR_ID = "EXTRA_ERROR_ID";
    public static final String EXTRA_WITH_ERROR = "EXTRA_WITH_ERROR";
    public static final String EXTRA_LOGIN = "EXTRA_LOGIN";
    public static final String EXTRA_RIBBON_ID = "EXTRA_RIBBON_ID";
    public static final String EXTRA_TOKEN = "EXTRA_TOKEN";
    /**
     * Writes the full weekday name, the two-digit day and the full month name in French;
     * setCountdownMode then uppercases the result.
     */
    private static SimpleDateFormat sDateFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.FRANCE);
    /**
     * Parses Match.match_date, which is expected as day/month/four-digit year.
     */
    private static SimpleDateFormat sInputDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private Conf mConf;
    private CountDownTimer mTimer;
    /**
     * The last values shown for each unit. -1 means nothing is shown yet, so the first tick counts
     * every unit as changed.
     */
    private int mCurrentDays = -1;
    private int mCurrentHours = -1;
    private int mCurrentMinutes = -1;
    private int mCurrentSeconds = -1;
    /**
     * Picks the branch in checkIfStarted and setAuthMode, and is reported to the ribbon through
     * getRibbonMenuId.
     */
    private int mSelectedRibbonId = R.id.tab_live;
    /**
     * Set once the countdown has been shown, so that onResume knows to rebuild the timer cancelled
     * by onPause.
     */
    private boolean mIsCountdownMode = false;
    /**
     * Counts retries after a negative start time; it is reset to 0 only when the server returns a
     * non-null Conf.
     */
    private int mGetTimestampRetries = 0;
    /**
     * Both messages come from the launching intent and are forwarded only to the season-end
     * screen.
     */
    private String mPreMatchMsg = null;
    private String mPreMatchMsgRdv = null;
    /**
     * Days only ever appear in the first of the three slots, so this always targets countdown_1.
     * The slot background's frame animation is stopped and restarted to replay it; a background
     * that is not an AnimationDrawable falls into the empty catch.
     */
    Runnable startAnimDay = new Runnable() {
        public void run() {
            RelativeLayout view = (RelativeLayout) findViewById(R.id.countdown_1);
            startNumbersAnim((ImageView) findViewById(R.id.countdown_1_image_1), (ImageView) findViewById(R.id.countdown_1_image_2), mCurrentDays);
            try {
                AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
                frameAnimation.stop();
                frameAnimation.start();
            } catch (Exception e) {
            }
        }
    };
    /**
     * With days shown, the three slots read days, hours and minutes; without days they read hours,
     * minutes and seconds. So hours go to slot 2 or slot 1. countdownIsDisplaydDays is read when
     * the Runnable runs, not when it is posted.
     */
    Runnable startAnimHour = new Runnable() {
        public void run() {
            View view;
            if (countdownIsDisplaydDays()) {
                view = findViewById(R.id.countdown_2);
                startNumbersAnim((ImageView) findViewById(R.id.countdown_2_image_1), (ImageView) findViewById(R.id.countdown_2_image_2), mCurrentHours);
            } else {
                view = findViewById(R.id.countdown_1);
                startNumbersAnim((ImageView) findViewById(R.id.countdown_1_image_1), (ImageView) findViewById(R.id.countdown_1_image_2), mCurrentHours);
            }
            try {
                AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
                frameAnimation.stop();
                frameAnimation.start();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Minutes move from slot 3 to slot 2 under the same days-or-not rule as hours.
     */
    Runnable startAnimMinute = new Runnable() {
        public void run() {
            View view;
            if (countdownIsDisplaydDays()) {
                view = findViewById(R.id.countdown_3);
                startNumbersAnim((ImageView) findViewById(R.id.countdown_3_image_1), (ImageView) findViewById(R.id.countdown_3_image_2), mCurrentMinutes);
            } else {
                view = findViewById(R.id.countdown_2);
                startNumbersAnim((ImageView) findViewById(R.id.countdown_2_image_1), (ImageView) findViewById(R.id.countdown_2_image_2), mCurrentMinutes);
            }
            try {
                AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
                frameAnimation.stop();
                frameAnimation.start();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Seconds always sit in the third slot, and onCountdownTick posts this only while days are
     * hidden.
     */
    Runnable startAnimSecond = new Runnable() {
        public void run() {
            View view = findViewById(R.id.countdown_3);
            startNumbersAnim((ImageView) findViewById(R.id.countdown_3_image_1), (ImageView) findViewById(R.id.countdown_3_image_2), mCurrentSeconds);
            try {
                AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
                frameAnimation.stop();
                frameAnimation.start();
            } catch (Exception e) {
            }
        }
    };

    private Match mMatch;

    private Handler mHandler;

    /**
     * Asks for a fresh config. Each success or error handler re-posts this two minutes later while
     * not paused, and onPause removes any pending post.
     */
    private Runnable mRefreshConf = new Runnable() {

        @Override
        public void run() {
            loadRequest(DataService.WORKER_TYPE.GET_CONFIG_SPLASH,null);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // When no ribbon id is passed, the live tab is assumed.
        mSelectedRibbonId  = intent.getIntExtra(EXTRA_RIBBON_ID, R.id.tab_live);
        // Tablets use their own action bar layout; phones are also locked to portrait.
        final boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            super.onCreate(savedInstanceState, true, R.layout.action_bar_canal_football_app_tablet);
        } else {
            super.onCreate(savedInstanceState, true, R.layout.action_bar_canal_football_app);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps the display awake while the countdown runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mConf = intent.getParcelableExtra("conf");
        mMatch = intent.getParcelableExtra("Match");

        mPreMatchMsg = intent.getStringExtra("countdown_text");
        mPreMatchMsgRdv = intent.getStringExtra("countdown_custom_next_rdv");

        mHandler = new Handler();

        // Without a Conf extra, the cached Conf is used.
        if (mConf == null) {
            mConf = CacheHelper.getConf(this);
        }
        // When the Conf is stale, checkIfConfExpired has already started the splash screen and
        // finished, so nothing else runs here.
        if (!checkIfConfExpired()) {
            if (mMatch == null) {
                mMatch =  CacheHelper.getMatch(this, mConf.match_id);
            }
            // checkIfStarted returns true once it has finished this activity, so setup stops
            // there. Otherwise the countdown is showing, and a config request is sent to keep it
            // current.
            if (((NetcoApplication) getApplication()).isUserAuthenticated()) {
                if (checkIfStarted(false, false)) {
                    return;
                }
                loadRequest(DataService.WORKER_TYPE.GET_CONFIG_SPLASH,null);
            } else {
                // Unauthenticated users are sent to the login or entry screen for the selected tab
                // instead.
                setAuthMode(false, 0);
            }
            initTeamLayout();
        }
    }

    /**
     * Maps the selected tab to its connection screen. The checks run in order, and the league
     * extra is consulted only after all fixed tab ids fail to match. For pronos, a user already
     * logged in goes straight to the journées screen. When no branch yields an intent, the
     * activity stays open.
     */
    private void setAuthMode(boolean withError, int errorId) {
        gaTrackEvent("AuthMode");
        Intent intent = null;
        if (mSelectedRibbonId == R.id.tab_live) {
            intent = IntentActionHelper.getMulticamConnexionActionIntent(PreMatchActivity.this, mConf.match_id);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (mSelectedRibbonId == R.id.tab_notes) {
            intent = IntentActionHelper.getNotesConnexionActionIntent(PreMatchActivity.this);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (mSelectedRibbonId == R.id.tab_pronos) {
            PronosPrefsHelper.LOGIN_STATUS status = PronosPrefsHelper.isLogged(this);
            if (status == PronosPrefsHelper.LOGIN_STATUS.NOT_LOGGED_IN) {
                intent = IntentActionHelper.getPronosConnexionIntent(PreMatchActivity.this);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = IntentActionHelper.getPronosJourneesIntent(PreMatchActivity.this);
            }
        } else if (mSelectedRibbonId == R.id.tab_twitter) {
            intent = IntentActionHelper.getTwitterActionIntent(PreMatchActivity.this);
        } else if (mSelectedRibbonId == R.id.tab_videos) {
            intent = IntentActionHelper.getVideosActionIntent(PreMatchActivity.this);
        } else if (mSelectedRibbonId == R.id.ribbon_menu_profil) {
            intent = IntentActionHelper.getParamsProfilConnexionActionIntent(PreMatchActivity.this);
        } else if (mSelectedRibbonId == R.id.tab_match_center) {
            intent = IntentActionHelper.getCompetitionStatsIntent(PreMatchActivity.this, R.id.tab_match_center, mConf.match_id);
        } else if (getIntent().hasExtra("league")) {
            RibbonTab league = getIntent().getParcelableExtra("league");
            Match match = getIntent().getParcelableExtra("Match");
            intent = IntentActionHelper.getCompetitionLiveActionIntent(PreMatchActivity.this, match, league);
        }

        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * A null Conf never counts as expired. Otherwise an age above two hours clears the
     * authenticated flag, restarts SplashActivity with CLEAR_TOP and finishes. It returns true so
     * callers skip further setup.
     */
    private boolean checkIfConfExpired() {
        boolean retValue = false;
        if (mConf!= null && TimeAgoHelper.getCurrentTimestamp() - mConf.last_update_timestamp > CONFIGURATION_MAX_LIFETIME) {
            ((NetcoApplication) getApplication()).setUserAuthenticated(false);
            Intent intentSplash = new Intent(PreMatchActivity.this, SplashActivity.class);
            intentSplash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentSplash);
            finish();
            retValue = true;
        }
        return retValue;
    }


    /**
     * Returns true when this activity has been finished, whether or not another screen was
     * started. The live and notes tabs leave only when the Conf's countdown-end flag is set, the
     * timer has finished, or ActivityHelper reports a start. Otherwise they enter countdown mode
     * and return false. The other tabs forward at once. newIntent lets forwarding happen even
     * while mIsPaused is set.
     */
    private boolean checkIfStarted(boolean countdownFinished, boolean newIntent) {
        boolean isfinished = true;
        if (mSelectedRibbonId == R.id.tab_live) {
            // Example: the timer's onFinish passes countdownFinished true on the live tab. When
            // not paused and the Conf is not a multiplex, the live intent is started and the
            // method returns true.
            if (mConf.isCountdownEnd() || countdownFinished || ActivityHelper.isStarted(mConf, mSelectedRibbonId)){
                // When paused and not driven by a new intent, the activity still finishes but
                // starts no screen.
                if (!mIsPaused || newIntent) {
                    Intent intentLive = null;
                    // The countdown-end flag means the season is over, which takes priority over
                    // opening the live screen.
                    if (!mConf.isCountdownEnd()) {
                        if (mConf.isMultiplex()) {
                            intentLive = IntentActionHelper.getMultiplexIntent(PreMatchActivity.this);
                            intentLive.putExtra("conf", mConf);
                            intentLive.putExtra("Match", mMatch);
                            intentLive.putExtra("matchId", mConf.match_id);
                            intentLive.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            // Live Activity
                            intentLive = IntentActionHelper.getLiveActionIntent(PreMatchActivity.this, mConf.match_id);
                            intentLive.putExtra("conf", mConf);
                            intentLive.putExtra("Match", mMatch);
                            intentLive.putExtra("matchId", mConf.match_id);
                            intentLive.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    } else {
                        // Season End Activity
                        intentLive = getSeasonEndIntent();
                    }
                    startActivity(intentLive);
                }
                finish();
            } else {
                isfinished = false;
                setCountdownMode();
            }
        } else if (mSelectedRibbonId == R.id.tab_notes) {
            if (mConf.isCountdownEnd() || countdownFinished || ActivityHelper.isStarted(mConf, mSelectedRibbonId)){
                Intent intentLive = null;
                // Unlike the live branch, the season-end screen here is started even while paused;
                // only the notes screen waits for the pause check.
                if (!mConf.isCountdownEnd()) {
                    if (!mIsPaused || newIntent) {
                        intentLive = IntentActionHelper.getNotesActionIntent(PreMatchActivity.this);
                        intentLive.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                } else {
                    intentLive = getSeasonEndIntent();
                }
                if (intentLive != null) {
                    startActivity(intentLive);
                }
                finish();
            } else {
                isfinished = false;
                setCountdownMode();
            }
        } else if (mSelectedRibbonId == R.id.tab_videos) {
            // Videos Activity
            if (!mIsPaused || newIntent) {
                Intent intentVideos = IntentActionHelper.getVideosActionIntent(PreMatchActivity.this);
                intentVideos.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentVideos);
            }
            finish();
        } else if (mSelectedRibbonId == R.id.tab_twitter) {
            // Twitter Activity
            Intent intent = IntentActionHelper.getTwitterActionIntent(PreMatchActivity.this);
            startActivity(intent);
            finish();
        } else if (mSelectedRibbonId == R.id.tab_pronos) {
            // Pronos Activity
            Intent intent = null;
            if (PronosPrefsHelper.isLogged(this) != PronosPrefsHelper.LOGIN_STATUS.NOT_LOGGED_IN) {
                intent = IntentActionHelper.getPronosJourneesIntent(PreMatchActivity.this);
            } else {
                intent = IntentActionHelper.getPronosConnexionIntent(PreMatchActivity.this);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            startActivity(intent);
            finish();
        } else if (mSelectedRibbonId == R.id.ribbon_menu_profil) {
            // Profil
            Intent intentparams = IntentActionHelper.getParamsCompteActionIntent(PreMatchActivity.this);
            startActivity(intentparams);
            finish();
        } else if (mSelectedRibbonId == R.id.tab_match_center) {
            startActivity(IntentActionHelper.getCompetitionStatsIntent(PreMatchActivity.this, R.id.tab_match_center, mConf.match_id));
            finish();
        } else if (getIntent().hasExtra("league")) {
            RibbonTab league = getIntent().getParcelableExtra("league");
            Match match = getIntent().getParcelableExtra("Match");
            // League Live Activity
            Intent intent = IntentActionHelper.getCompetitionLiveActionIntent(PreMatchActivity.this, match, league);
            startActivity(intent);
            finish();
        } else {
            isfinished = false;
        }

        return isfinished;
    }

    @Override
    public boolean saveInSoftMemoryRequest(int requestId) {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The ViewAnimator's children are indexed 0 for the auth button, 1 for the authentication page
     * and 2 for the countdown. The chosen child is made visible before it is switched to. Any
     * other value changes nothing.
     */
    private void showCenter(int layout) {
        ViewAnimator switcher = (ViewAnimator) findViewById(R.id.linear_center);
        switch (layout) {
            case 0:
                /**
                 * 0 : Auth button
                 */
                View authbutton = findViewById(R.id.button_auth_center);
                if (authbutton != null) {
                    authbutton.setVisibility(View.VISIBLE);
                }
                switcher.setDisplayedChild(0);
                break;
            case 1:
                /**
                 * 1 : Authentication Page
                 */
                View authentication = findViewById(R.id.authentication_center);
                if (authentication != null) {
                    authentication.setVisibility(View.VISIBLE);
                }
                switcher.setDisplayedChild(1);
                break;
            case 2:
                /**
                 * 2 : Chrono
                 */
                View countdown = findViewById(R.id.countdown_center);
                if (countdown != null) {
                    countdown.setVisibility(View.VISIBLE);
                }
                switcher.setDisplayedChild(2);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets the new tab id here, with live as the default.
        int ribbonId = intent.getIntExtra(EXTRA_RIBBON_ID, R.id.tab_live);
        mConf = intent.getParcelableExtra("conf");
        if (mConf == null) {
            mConf = CacheHelper.getConf(this);
        }
        // Because of short-circuit evaluation, expiry is checked only when the tab differs; an
        // unchanged tab does nothing beyond replacing mConf.
        if (ribbonId != mSelectedRibbonId && !checkIfConfExpired()) {
            mSelectedRibbonId = ribbonId;
            // Points the ribbon at the new tab, which getRibbonMenuId now returns.
            mFrag.setCurrentItem(getRibbonMenuId());
            mFrag.notifyDataSetChanged();
            if (((NetcoApplication) getApplication()).isUserAuthenticated()) {
                // newIntent is true so that forwarding happens even if the activity is paused.
                if (checkIfStarted(false, true)) {
                }
            } else {
                setAuthMode(false, 0);
            }
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case GET_CONFIG_SPLASH:
                // A non-null Conf replaces the current one and resets the retry counter.
                // checkIfStarted then either routes away or rebuilds the countdown from the new
                // start time through setCountdownMode.
                Conf conf = resultData.getParcelable("conf");
                if (conf!= null) {
                    mGetTimestampRetries = 0;
                    mConf = conf;
                    if (!mIsPaused && !checkIfStarted(false, false)) {
                        if (!mIsPaused) {
                            // Removing before posting keeps at most one refresh pending. 1000 * 60
                            // * 2 is 120,000 ms, which is two minutes.
                            mHandler.removeCallbacks(mRefreshConf);
                            mHandler.postDelayed(mRefreshConf, 1000 * 60 * 2);
                        }
                    }
                } else {
                    // A response without a Conf still schedules the next refresh.
                    if (!mIsPaused) {
                        mHandler.removeCallbacks(mRefreshConf);
                        mHandler.postDelayed(mRefreshConf, 1000 * 60 * 2);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case GET_CONFIG_SPLASH:
                // Failed requests are retried on the same two-minute schedule, but not while
                // paused.
                if (!mIsPaused) {
                    mHandler.removeCallbacks(mRefreshConf);
                    mHandler.postDelayed(mRefreshConf, 1000 * 60 * 2);
                }
                break;
        }
    }

    @Override
    public void setContentView() {
        // The login button is wired to this activity's onClick.
        setContentView(R.layout.layout_pre_match);
        findViewById(R.id.login_button_center).setOnClickListener(this);
    }

    @Override
    public int getRibbonMenuId() {
        return mSelectedRibbonId;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return PRE_MATCH;
    }

    @SuppressLint("DefaultLocale")
    private void initTeamLayout() {
        TextView team1 = (TextView) findViewById(R.id.team_name_left);
        TextView team2 = (TextView) findViewById(R.id.team_name_right);

        AsyncImageView team1Logo = (AsyncImageView) findViewById(R.id.logo_left);
        AsyncImageView team2Logo = (AsyncImageView) findViewById(R.id.logo_right);

        // A multiplex has no single pair of teams, so names and logos are hidden. INVISIBLE keeps
        // their space in the layout.
        if (isMultiplex()) {
            if (team1 != null) {
                team1.setVisibility(View.INVISIBLE);
            }
            if (team2 != null) {
                team2.setVisibility(View.INVISIBLE);
            }
            if (team1Logo != null) {
                team1Logo.setVisibility(View.INVISIBLE);
            }
            if (team2Logo != null) {
                team2Logo.setVisibility(View.INVISIBLE);
            }
        } else {
            if (team1 != null) {
                team1.setVisibility(View.VISIBLE);
            }
            if (team2 != null) {
                team2.setVisibility(View.VISIBLE);
            }
            if (team1Logo != null) {
                team1Logo.setVisibility(View.VISIBLE);
            }
            if (team2Logo != null) {
                team2Logo.setVisibility(View.VISIBLE);
            }

            // Names are set only when non-empty, leaving the layout's text otherwise. Logo URLs
            // are built from the team ids.
            if (mMatch != null) {
                if (!TextUtils.isEmpty(mMatch.match_t1_fullname)) {
                    team1.setText(mMatch.match_t1_fullname.toUpperCase());
                }
                if (!TextUtils.isEmpty(mMatch.match_t2_fullname)) {
                    team2.setText(mMatch.match_t2_fullname.toUpperCase());
                }
                team1Logo.setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id1));
                team2Logo.setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id2));
            }
        }
    }

    private boolean isMultiplex() {
        // A null Conf counts as not multiplex.
        return mConf == null ? false : mConf.isMultiplex();
    }

    private Intent getSeasonEndIntent() {
        Intent intent = IntentActionHelper.getSeasonEndActionIntent(PreMatchActivity.this);
        // Clears the stack above the target and suppresses the transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Messages are passed on only when non-empty. The ribbon id tells the season-end screen
        // which tab was selected.
        if (!TextUtils.isEmpty(mPreMatchMsg)) {
            intent.putExtra("countdown_text", mPreMatchMsg);
        }
        if (!TextUtils.isEmpty(mPreMatchMsgRdv)) {
            intent.putExtra("countdown_custom_next_rdv", mPreMatchMsgRdv);
        }
        intent.putExtra(EXTRA_RIBBON_ID, mSelectedRibbonId);
        return intent;
    }
    private void startSeasonEnd() {
        Intent intent = getSeasonEndIntent();
        startActivity(intent);
        finish();
    }

    /**
     * Returns true after starting the season-end screen and finishing.
     */
    private boolean checkIfSeasonEnd() {
        boolean retValue = false;
        if (mConf != null && mConf.isCountdownEnd()) {
            // Season End Activity
            startSeasonEnd();
            retValue = true;
        }
        return retValue;
    }

    /**
     * Redraws the whole countdown from mConf and restarts the timer. onResume and each successful
     * config request call it again through checkIfStarted, so it must be safe to repeat.
     */
    private void setCountdownMode() {
        gaTrackEvent("CountdownMode");
        // The season-end check comes first; when it fires, the activity is already finishing.
        if (!checkIfSeasonEnd()) {
            initTeamLayout();
            mIsCountdownMode = true;
            showCenter(2);
            View multip = findViewById(R.id.multiplex);
            if (multip != null) {
                if (isMultiplex()) {
                    multip.setVisibility(View.VISIBLE);
                } else {
                    multip.setVisibility(View.GONE);
                }
            }
            // The date line is looked up inside the countdown container. A parse failure is
            // printed and leaves the line unchanged.
            TextView date = (TextView) findViewById(R.id.countdown_center).findViewById(R.id.second_line_center);
            if (date != null) {
                try {
                    if (mMatch != null && mMatch.match_date != null) {
                        date.setText(sDateFormat.format(sInputDateFormat.parse(mMatch.match_date)).toUpperCase());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Treated as seconds: it is multiplied by 1000 for the timer. Example: 90,000 s gives
            // 90,000 / 60 / 60 = 25 hours, and 25 / 24 = 1 day.
            long timeUntilStart = ActivityHelper.getTimeUntilStart(mConf, mSelectedRibbonId);
            int days = (int)(timeUntilStart / 60 / 60 / 24);
            // With under a day left, the labels switch to hours, minutes and seconds now.
            // onCountdownTick relabels only on a later days change, and the first tick starts from
            // -1.
            if (days == 0) {
               setLabelsForSeconds();
            }
            // Cancelling the old timer keeps only one running, because this method is re-entered.
            if (mTimer != null) {
                mTimer.cancel();
            }


            // A negative value re-runs checkIfStarted, which either routes away or re-enters this
            // method. After six retries without a Conf from the server resetting the counter, the
            // splash screen is opened instead.
            if (timeUntilStart < 0) {
                if (mGetTimestampRetries < MAX_GET_TIMESTAMP_RETRIES) {
                    mGetTimestampRetries++;
                    checkIfStarted(false, false);
                } else {
                    Intent intent = new Intent(PreMatchActivity.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                // Ticks every 1000 ms. onFinish passes countdownFinished true, which forces the
                // started path for the live and notes tabs.
                mTimer = new CountDownTimer(timeUntilStart * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        onCountdownTick(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        checkIfStarted(true, false);
                    }
                }.start();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer was cancelled in onPause, so it is rebuilt from the current Conf and a fresh
        // config is requested.
        if (mIsCountdownMode) {
            setCountdownMode();
            loadRequest(DataService.WORKER_TYPE.GET_CONFIG_SPLASH,null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops ticks and the pending config refresh so that nothing runs while paused; onResume
        // rebuilds both.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeCallbacks(mRefreshConf);
    }

    /**
     * Relabels the three slots for the under-a-day layout. Each label is optional in the layout.
     */
    private void setLabelsForSeconds() {
        TextView label1 = (TextView)findViewById(R.id.countdown_label_1);
        TextView label2 = (TextView)findViewById(R.id.countdown_label_2);
        TextView label3 = (TextView)findViewById(R.id.countdown_label_3);
        if (label1 != null) {
            label1.setText(R.string.heures);
        }
        if (label2 != null) {
            label2.setText(R.string.minutes);
        }
        if (label3 != null) {
            label3.setText(R.string.secondes);
        }
    }

    /**
     * Example: 93,784,000 ms is 93,784 s. That gives days 93,784 / 86,400 = 1, hours 26 - 24 = 2,
     * minutes 1,563 - 120 - 1,440 = 3 and seconds 93,784 - 86,400 - 7,200 - 180 = 4. Only changed
     * units post an animation. The posted Runnables read the mCurrent* fields when they run.
     */
    private void onCountdownTick(long millisUntilFinished) {
        int days = (int) ((millisUntilFinished / 1000) / 60 / 60 / 24);
        int hours = (int) ((millisUntilFinished / 1000) / 60 / 60 - (days * 24));
        int minutes = (int) ((millisUntilFinished / 1000) / 60 - (hours * 60) - (days * 24 * 60));
        int seconds = (int) ((millisUntilFinished / 1000) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60));
        // The old value is kept so that relabelling happens only on a real drop to zero days, not
        // on the first tick from -1.
        if (days != mCurrentDays) {
            int oldDays = mCurrentDays;
            mCurrentDays = days;
            if (countdownIsDisplaydDays()) {
                mHandler.post(startAnimDay);
            } else if (oldDays != -1) {
                setLabelsForSeconds();
            }
        }
        if (hours != mCurrentHours) {
            mCurrentHours = hours;
            mHandler.post(startAnimHour);
        }
        if (minutes != mCurrentMinutes) {
            mCurrentMinutes = minutes;
            mHandler.post(startAnimMinute);
        }
        mCurrentSeconds = seconds;
        // Seconds are stored every tick but drawn only when there is no days slot to make room for
        // them.
        if (!countdownIsDisplaydDays()) {
            mHandler.post(startAnimSecond);
        }
    }

    private boolean countdownIsDisplaydDays() {
        // True only for one day or more; the initial -1 and 0 both hide days.
        return mCurrentDays > 0;
    }

    @Override
    protected boolean autoRefreshConfig() {
        return false;
    }
    /**
     * Example: total 37 gives the tens digit 3 and the unit 7. Each image's tag holds its last
     * digit, so a change can play a from-to animation. Old tags are read before the new ones are
     * written.
     */
    private void startNumbersAnim(ImageView image1, ImageView image2, int total) {
        int image1Old = -1;
        int image2Old = -1;
        // A missing tag throws in the cast or unboxing, and the catch leaves both old values at
        // -1.
        try {
            image1Old = ((Integer) image1.getTag()).intValue();
            image2Old = ((Integer) image2.getTag()).intValue();
        } catch (Exception e) {
            image1Old = -1;
        }
        String resourceName1 = "";
        String resourceName2 = "";
        int dizaine = total / 10;
        int unit = total - dizaine * 10;
        image1.setTag(Integer.valueOf(dizaine));
        image2.setTag(Integer.valueOf(unit));
        if (image1Old == -1) {
            // The first draw uses a static frame named from the next digit and the current one,
            // with 9 wrapping to 0. So 3 gives "count_4_3_16" and 9 gives "count_0_9_16".
            if (dizaine == 9)
                resourceName1 = COUNT + "0" + UNDERSCORE + dizaine + SUFFIX_16;
            else
                resourceName1 = COUNT + (dizaine + 1) + UNDERSCORE + dizaine + SUFFIX_16;
            image1.setBackgroundResource(getResources().getIdentifier(resourceName1, DRAWABLE, getPackageName()));
        } else {
            // A later draw names a transition from the old digit to the new one. Going from 4 to 3
            // builds "countdown_anim_4_3".
            resourceName1 = COUNTDOWN_ANIM + image1Old + UNDERSCORE + dizaine;
            int id1 = getResources().getIdentifier(resourceName1, DRAWABLE, getPackageName());
            // getIdentifier returns 0 when no drawable has that name; then the static frame for
            // the new digit is used, without animation.
            if (id1 != 0) {
                image1.setBackgroundResource(id1);
                AnimationDrawable frameAnimation1 = (AnimationDrawable) image1.getBackground();
                if (frameAnimation1 != null) {
                    frameAnimation1.stop();
                    frameAnimation1.start();
                }
            } else {
                if (dizaine == 9)
                    resourceName1 = COUNT + "0" + UNDERSCORE + dizaine + SUFFIX_16;
                else
                    resourceName1 = COUNT + (dizaine + 1) + UNDERSCORE + dizaine + SUFFIX_16;
                image1.setBackgroundResource(getResources().getIdentifier(resourceName1, DRAWABLE, getPackageName()));
            }
        }

        // The unit digit follows the same first-draw, transition and fallback rules as the tens
        // digit.
        if (image2Old == -1) {
            if (unit == 9)
                resourceName2 = COUNT + "0" + UNDERSCORE + unit + SUFFIX_16;
            else
                resourceName2 = COUNT + (unit + 1) + UNDERSCORE + unit + SUFFIX_16;
            image2.setBackgroundResource(getResources().getIdentifier(resourceName2, DRAWABLE, getPackageName()));
        } else {
            resourceName2 = COUNTDOWN_ANIM + image2Old + UNDERSCORE + unit;
            int id2 = getResources().getIdentifier(resourceName2, DRAWABLE, getPackageName());
            if (id2 != 0) {
                image2.setBackgroundResource(id2);
                AnimationDrawable frameAnimation2 = (AnimationDrawable) image2.getBackground();
                if (frameAnimation2 != null) {
                    frameAnimation2.stop();
                    frameAnimation2.start();
                }
            } else {
                if (unit == 9)
                    resourceName2 = COUNT + "0" + UNDERSCORE + unit + SUFFIX_16;
                else
                    resourceName2 = COUNT + (unit + 1) + UNDERSCORE + unit + SUFFIX_16;
                image2.setBackgroundResource(getResources().getIdentifier(resourceName2, DRAWABLE, getPackageName()));
            }
        }
    }
}
