/*
 * Shows a pre-match screen with both teams and an animated countdown, and hands off to the live
 * competition page once the match has started. onCreate reads the match and league from the
 * intent. checkAuth then sends users who are not authenticated straight to the live page, and
 * otherwise lets checkIfStarted choose between the live page and setCountdownMode.
 * setCountdownMode starts a CountDownTimer; each tick splits the remaining time into units, stores
 * them in the mCurrent fields and posts Runnables that swap digit drawables through
 * startNumbersAnim. The timer is cancelled in onPause and rebuilt in onResume, and when it runs
 * out it re-enters checkIfStarted to open the live page.
 */
package com.galvimex.andcanal;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.ActivityHelper;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.asyncimageview.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CountDownActivity extends NetcoDataActivity {

    private RibbonTab mLeague;

    private Match mMatch;

    private CountDownTimer mTimer;

    /**
     * Formats the kickoff date as a French day name, day number and month name, for example
     * "samedi 12 mars"; one instance is shared by every activity.
     */
    private static SimpleDateFormat sDateFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.FRANCE);

    private static SimpleDateFormat sInputDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Prefix of frame-animation drawables named countdown_anim_<old digit>_<new digit>, which
     * startNumbersAnim looks up by name.
     */
    private static final String COUNTDOWN_ANIM = "countdown_anim_";

    private static final String PRE_MATCH = "PreMatch";

    /**
     * Read from the intent and checked only in onCreate; -1 means no id was passed.
     */
    private long mMatchId;

    /**
     * Last unit values shown; -1 means nothing has been shown yet, so the first tick updates every
     * slot.
     */
    private int mCurrentDays = -1;

    private int mCurrentHours = -1;

    private int mCurrentMinutes = -1;

    private int mCurrentSeconds = -1;

    /**
     * Set once the countdown has been shown, so onResume knows to rebuild the timer that onPause
     * cancelled.
     */
    private boolean mIsCountdownMode = false;

    private static final int MAX_GET_TIMESTAMP_RETRIES = 6;

    /**
     * Counts retries after a negative time-until-start, measured against
     * MAX_GET_TIMESTAMP_RETRIES.
     */
    private int mGetTimestampRetries = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean hasActionBar, int customActionBarLayout) {
        Intent intent = getIntent();
        // The super call takes a different custom action bar layout on tablets, and phones are
        // also locked to portrait.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            super.onCreate(savedInstanceState, true, R.layout.action_bar_canal_football_app_tablet);
        } else {
            super.onCreate(savedInstanceState, true, R.layout.action_bar_canal_football_app);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ActivityHelper.setActivityAsUp(this, R.drawable.ic_menu_competitions_action_bar);
        // Keeps the screen awake while the countdown is visible.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mMatch = (Match) intent.getParcelableExtra("Match");
        mMatchId = intent.getLongExtra("matchId", -1);
        mLeague = (RibbonTab) intent.getParcelableExtra("league");

        // Quits at once when the match has access 0, or when neither a match nor a non-negative
        // matchId came in. A null match with a valid id still goes on, and initTeamLayout then
        // leaves the team views untouched.
        if ((mMatch != null && mMatch.access == 0) || (mMatch == null && mMatchId < 0)) {
            finish();
        } else {
            // Users who are not authenticated go to the live page through setAuthMode.
            // Authenticated users get the live page or the countdown from checkIfStarted, and only
            // the countdown case issues a GET_CONFIG_SPLASH request.
            checkAuth();
            initTeamLayout();
        }
    }

    private void checkAuth() {
        if (((NetcoApplication) getApplication()).isUserAuthenticated()) {
            if (!checkIfStarted(false, false)) {
                loadRequest(DataService.WORKER_TYPE.GET_CONFIG_SPLASH, null);
            }
        } else {
            setAuthMode(false, 0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Routes the same way as checkAuth but passes newIntent true, so the live page is started
        // even while paused. mMatch and mLeague keep the values read in onCreate.
        super.onNewIntent(intent);
        if (((NetcoApplication) getApplication()).isUserAuthenticated()) {
            if (!checkIfStarted(false, true)) {
                loadRequest(DataService.WORKER_TYPE.GET_CONFIG_SPLASH, null);
            }
        } else {
            setAuthMode(false, 0);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_pre_match);
    }

    /**
     * Ouvre la page live si le match a commence, sinon affiche le compte a rebours
     * 
     * @param onCountdownFinished if it's called on countdown finished we have
     *            to jump straight to live page, without any questions
     */
    private boolean checkIfStarted(boolean onCountdownFinished, boolean newIntent) {
        boolean intentStarted = false;
        // The live page is opened when the timer has run out or ActivityHelper reports the match
        // started. The activity finishes in either case and true is returned; false means the
        // countdown is now showing.
        if (onCountdownFinished || ActivityHelper.isStarted(mMatch)) {
            // While paused, the live page is launched only for a new intent; otherwise the
            // activity just finishes.
            if (!mIsPaused || newIntent) {
                Intent callActivityIntent = IntentActionHelper.getCompetitionLiveActionIntent(this,
                        mMatch, mLeague);
                // CLEAR_TOP removes activities above an existing live page in the task instead of
                // stacking another one.
                callActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(callActivityIntent);
            }
            finish();
            intentStarted = true;
        } else {
            setCountdownMode();
        }
        return intentStarted;
    }

    private void setAuthMode(boolean onStarted, int errorId) {
        // Tracks the event, then replaces this screen with the live page, clearing any activities
        // above it.
        gaTrackEvent("AuthMode");
        Intent intent = IntentActionHelper.getCompetitionLiveActionIntent(this, mMatch, mLeague);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mIsCountdownMode) {
            // Rebuilds the timer from a fresh time-until-start, since onPause dropped the previous
            // one.
            setCountdownMode();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mTimer != null) {
            // Cancelling stops ticks and onFinish while the activity is paused, and nulling lets
            // setCountdownMode start from a clean state.
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return PRE_MATCH;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        //nothing
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        //nothing
    }

    /**
     * Makes the chosen panel visible and flips the ViewAnimator to the child with the same index:
     * 0 for the auth button, 1 for authentication, 2 for the countdown. Any other id changes
     * nothing.
     */
    private void showCenter(int centerId) {
        ViewAnimator center = (ViewAnimator) findViewById(R.id.linear_center);

        View view = null;
        switch (centerId) {
            case 0:
                // authentication button
                view = findViewById(R.id.button_auth_center);

                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                center.setDisplayedChild(0);
                break;
            case 1:
                // authentication
                view = findViewById(R.id.authentication_center);

                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                center.setDisplayedChild(1);
                break;
            case 2:
                // countdown
                view = findViewById(R.id.countdown_center);

                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                center.setDisplayedChild(2);
                break;
        }
    }

    private void initTeamLayout() {
        // Does nothing without a Match. Each view is null-checked, so layouts lacking one still
        // work, and logos are set only when both logo views exist. Names are upper-cased, so "abc"
        // shows as "ABC".
        if (mMatch != null) {

            TextView team1_title = (TextView) findViewById(R.id.team_name_left);
            TextView team2_title = (TextView) findViewById(R.id.team_name_right);
            AsyncImageView logo_left = (AsyncImageView) findViewById(R.id.logo_left);
            AsyncImageView logo_right = (AsyncImageView) findViewById(R.id.logo_right);

            if (team1_title != null) {
                team1_title.setVisibility(View.VISIBLE);
            }
            if (team2_title != null) {
                team2_title.setVisibility(View.VISIBLE);
            }
            if (logo_left != null) {
                logo_left.setVisibility(View.VISIBLE);
            }
            if (logo_right != null) {
                logo_right.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(mMatch.match_t1_fullname) && team1_title != null) {
                team1_title.setText(mMatch.match_t1_fullname.toUpperCase());
            }
            if (!TextUtils.isEmpty(mMatch.match_t2_fullname) && team2_title != null) {
                team2_title.setText(mMatch.match_t2_fullname.toUpperCase());
            }

            if (logo_left != null && logo_right != null) {
                logo_left.setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id1));
                logo_right.setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id2));
            }
        }
    }

    private void setCountdownMode() {
        gaTrackEvent("CountdownMode");
        initTeamLayout();
        mIsCountdownMode = true;
        showCenter(2);

        // We have to hide multiplex promo
        View multiplexPromo = findViewById(R.id.multiplex);
        if (multiplexPromo != null) {
            // 8 is View.GONE, so the promo also gives up its layout space.
            multiplexPromo.setVisibility(8);
        }
        // The date line is found inside the countdown panel. match_official_date is in seconds,
        // hence the factor 1000L for Date, and formatting errors are only printed.
        TextView title = (TextView) findViewById(R.id.countdown_center).findViewById(R.id.second_line_center);
        if (title != null) {
            try {
                if (mMatch != null) {
                    String date = sDateFormat.format(new Date(mMatch.match_official_date * 1000L));
                    title.setText(date.toUpperCase());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ts is in seconds, as the ts * 1000 timer length and the division into days show.
        long ts = ActivityHelper.getTimeUntilStart(mMatch);

        // Under one day the three slots show hours, minutes and seconds, so the labels are
        // switched before the first tick; for example, ts = 3600 gives days 0.
        int days = (int) (ts / 60 / 60 / 24);
        if (days == 0) {
            setLabelsForSeconds();
        }
        // Cancels any running timer so that two timers never drive the same views.
        if (mTimer != null) {
            mTimer.cancel();
        }

        // A negative ts re-runs checkIfStarted, which may call this method again, up to
        // MAX_GET_TIMESTAMP_RETRIES times in total. After that the splash screen is opened and
        // this screen closes.
        if (ts < 0) {
            // retry a limited number of times, then go back to the splash screen
            if (mGetTimestampRetries < MAX_GET_TIMESTAMP_RETRIES) {
                ++mGetTimestampRetries;
                checkIfStarted(false, false);
            } else {
                Intent launchSplash = new Intent(this, SplashActivity.class);
                startActivity(launchSplash);
                finish();
            }
        } else {
            // Ticks once per second over ts seconds. onFinish passes onCountdownFinished true, so
            // the live page opens without asking ActivityHelper again. A ts of 0 finishes straight
            // away and takes that same path.
            mTimer = new CountDownTimer(ts * 1000, 1000) {
                @Override
                public void onTick(long ms) {
                    onCountdownTick(ms);
                }

                @Override
                public void onFinish() {
                    checkIfStarted(true, false);
                }
            };
            mTimer.start();
        }
    }

    /**
     * True while a day count above zero is showing. This decides whether the slots hold days,
     * hours and minutes, or hours, minutes and seconds.
     */
    private boolean countdownIsDisplaydDays() {
        return mCurrentDays > 0;
    }

    /**
     * Relabels the three slots as hours, minutes and seconds for the last day.
     */
    private void setLabelsForSeconds() {
        TextView firstText = (TextView) findViewById(R.id.countdown_label_1);
        TextView secondText = (TextView) findViewById(R.id.countdown_label_2);
        TextView thirdText = (TextView) findViewById(R.id.countdown_label_3);
        if (firstText != null) {
            firstText.setText(R.string.heures);
        }
        if (secondText != null) {
            secondText.setText(R.string.minutes);
        }
        if (thirdText != null) {
            thirdText.setText(R.string.secondes);
        }
    }

    /**
     * Splits the remaining milliseconds into whole days, hours, minutes and seconds by subtracting
     * the larger units. For example, ms = 90061000 is 90061 s, giving days 1, hours 25 - 24 = 1,
     * minutes 1501 - 60 - 1440 = 1 and seconds 90061 - 86400 - 3600 - 60 = 1. Only units that
     * changed post an animation; seconds post on every tick while no days are shown.
     */
    private void onCountdownTick(long ms) {
        int days = (int) (ms / 1000 / 60 / 60 / 24);
        int hours = (int) (ms / 1000 / 60 / 60 - days * 24);
        int minutes = (int) (ms / 1000 / 60 - hours * 60 - 24 * 60 * days);
        int seconds = (int) (ms / 1000 - 24 * 60 * 60 * days - 60 * 60 * hours - 60 * minutes);

        // When days fall from above zero to 0, the labels switch to hours, minutes and seconds.
        // The -1 check skips this on the very first tick, because setCountdownMode has already set
        // the labels then.
        if (days != mCurrentDays) {
            int previousDays = mCurrentDays;
            mCurrentDays = days;
            if (countdownIsDisplaydDays()) {
                mHandler.post(startAnimDay);
            } else if (previousDays != -1) {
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

        // Stored on every tick, since startAnimSecond reads it when it runs.
        mCurrentSeconds = seconds;

        if (!countdownIsDisplaydDays()) {
            mHandler.post(startAnimSecond);
        }
    }

    /**
     * Pieces of the still-digit drawable names that startNumbersAnim builds.
     */
    private static final String COUNT = "count_";
    private static final String UNDERSCORE = "_";
    private static final String _16 = "_16";
    private static final String DRAWABLE = "drawable";

    /**
     * Each Runnable reads the mCurrent fields when it runs, not when it is posted. Seconds always
     * go in the third slot. Restarting the slot's background animation fails quietly if the view
     * is missing or its background is not an AnimationDrawable.
     */
    Runnable startAnimSecond = new Runnable() {
        @Override
        public void run() {
            View view = findViewById(R.id.countdown_3);
            startNumbersAnim(
                    (ImageView) findViewById(R.id.countdown_3_image_1),
                    (ImageView) findViewById(R.id.countdown_3_image_2),
                    mCurrentSeconds);
            try {
                AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
                frameAnimation.stop();
                frameAnimation.start();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Days appear only in the first slot, and this is posted only while a day count above zero is
     * showing.
     */
    Runnable startAnimDay = new Runnable() {
        @Override
        public void run() {
            RelativeLayout view = (RelativeLayout) findViewById(R.id.countdown_1);
            startNumbersAnim(
                    (ImageView) findViewById(R.id.countdown_1_image_1),
                    (ImageView) findViewById(R.id.countdown_1_image_2),
                    mCurrentDays);
            try {
                AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
                frameAnimation.stop();
                frameAnimation.start();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Minutes sit in the third slot while days show, and in the second slot otherwise.
     */
    Runnable startAnimMinute = new Runnable() {
        @Override
        public void run() {
            View view = null;
            if (countdownIsDisplaydDays()) {
                view = findViewById(R.id.countdown_3);
                startNumbersAnim(
                        (ImageView) findViewById(R.id.countdown_3_image_1),
                        (ImageView) findViewById(R.id.countdown_3_image_2),
                        mCurrentMinutes);
            } else {
                view = findViewById(R.id.countdown_2);
                startNumbersAnim(
                        (ImageView) findViewById(R.id.countdown_2_image_1),
                        (ImageView) findViewById(R.id.countdown_2_image_2),
                        mCurrentMinutes);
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
     * Hours sit in the second slot while days show, and in the first slot otherwise.
     */
    Runnable startAnimHour = new Runnable() {
        @Override
        public void run() {
            View view = null;
            if (countdownIsDisplaydDays()) {
                view = findViewById(R.id.countdown_2);
                startNumbersAnim(
                        (ImageView) findViewById(R.id.countdown_2_image_1),
                        (ImageView) findViewById(R.id.countdown_2_image_2),
                        mCurrentHours);
            } else {
                view = findViewById(R.id.countdown_1);
                startNumbersAnim(
                        (ImageView) findViewById(R.id.countdown_1_image_1),
                        (ImageView) findViewById(R.id.countdown_1_image_2),
                        mCurrentHours);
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
     * Shows a two-digit value as tens and units images; 47 gives 4 and 7. Each view's tag keeps
     * the digit it last showed, so the next call can pick an animation from the old digit to the
     * new one.
     */
    private void startNumbersAnim(ImageView number1ImageView, ImageView number2ImageView,
            int currentNumber) {
        int previousN1 = -1;
        int previousN2 = -1;

        // A view with no Integer tag yet throws when the tag is unboxed. The previous digit then
        // stays -1, and a still image is used.
        try {
            previousN1 = (Integer) number1ImageView.getTag();
            previousN2 = (Integer) number2ImageView.getTag();
        } catch (Exception e) {
            previousN1 = -1;
        }

        int n1 = currentNumber / 10;
        int n2 = currentNumber - n1 * 10;
        number1ImageView.setTag(n1);
        number2ImageView.setTag(n2);

        String id1 = null;
        String id2 = null;
        // With no previous digit, a still drawable is used. Its name comes from the digit and the
        // one after it, with 9 wrapping to 0: digit 3 gives count_4_3_16 and digit 9 gives
        // count_0_9_16.
        if (previousN1 == -1) {
            if (n1 == 9) {
                id1 = COUNT + "0" + UNDERSCORE + n1 + _16;
            } else {
                id1 = COUNT + (n1 + 1) + UNDERSCORE + n1 + _16;
            }
            number1ImageView.setBackgroundResource(getResources().getIdentifier(id1, DRAWABLE,
                    getPackageName()));
        } else {
            // Otherwise an animation from the old digit to the new one is looked up by name; 5 to
            // 4 gives countdown_anim_5_4. getIdentifier returns 0 when no such drawable exists,
            // and the still image is used instead.
            id1 = COUNTDOWN_ANIM + previousN1 + UNDERSCORE + n1;
            int animId1 = getResources().getIdentifier(id1, DRAWABLE, getPackageName());
            if (animId1 != 0) {
                number1ImageView.setBackgroundResource(animId1);
                AnimationDrawable frameAnimation = (AnimationDrawable) number1ImageView
                        .getBackground();
                if (frameAnimation != null) {
                    frameAnimation.stop();
                    frameAnimation.start();
                }
            } else {
                if (n1 == 9) {
                    id1 = COUNT + "0" + UNDERSCORE + n1 + _16;
                } else {
                    id1 = COUNT + (n1 + 1) + UNDERSCORE + n1 + _16;
                }
                number1ImageView.setBackgroundResource(getResources().getIdentifier(id1, DRAWABLE,
                        getPackageName()));
            }
        }
        // The units digit follows the same rules as the tens digit above.
        if (previousN2 == -1) {
            if (n2 == 9) {
                id2 = COUNT + "0" + UNDERSCORE + n2 + _16;
            } else {
                id2 = COUNT + (n2 + 1) + UNDERSCORE + n2 + _16;
            }
            number2ImageView.setBackgroundResource(getResources().getIdentifier(id2, DRAWABLE,
                    getPackageName()));
        } else {

            id2 = COUNTDOWN_ANIM + previousN2 + UNDERSCORE + n2;
            int animId2 = getResources().getIdentifier(id2, DRAWABLE, getPackageName());
            if (animId2 != 0) {
                number2ImageView.setBackgroundResource(animId2);
                AnimationDrawable frameAnimation = (AnimationDrawable) number2ImageView
                        .getBackground();
                if (frameAnimation != null) {
                    frameAnimation.stop();
                    frameAnimation.start();
                }
            } else {
                if (n2 == 9) {
                    id2 = COUNT + "0" + UNDERSCORE + n2 + _16;
                } else {
                    id2 = COUNT + (n2 + 1) + UNDERSCORE + n2 + _16;
                }
                number2ImageView.setBackgroundResource(getResources().getIdentifier(id2, DRAWABLE,
                        getPackageName()));
            }
        }
    }
}
