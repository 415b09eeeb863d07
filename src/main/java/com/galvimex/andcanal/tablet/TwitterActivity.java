/*
 * Tablet Twitter screen that shows TwitterFragmentAdapter pages in a ViewPager inside a
 * ViewSwitcher: child 1 is shown after authentication succeeds, and child 0 after a failure or
 * disconnect. Connection state is held in mIsConnected. It is set from stored credentials when the
 * options menu is built, from the VERIFY_TWITTER_CREDS request, from login results and from a
 * disconnect broadcast. That state decides which menu items show and how often the screen reloads.
 * Reloading is a runnable on mHandler that broadcasts a refresh event and reschedules itself,
 * every minute when connected and every two minutes otherwise; it stops on pause and restarts on
 * resume. A RadioGroup of page dots follows the pager according to how many columns the resources
 * say are visible.
 */
package com.galvimex.andcanal.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.ActivityRefreshInterface;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.abstracts.TwitterConnexionInterface;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.fragmentadapters.TwitterFragmentAdapter;
import com.galvimex.andcanal.fragments.SendTweetFragment;
import com.galvimex.andcanal.fragments.TwitterMultiAccountFragment;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.bo.TwitterUser;
import com.galvimex.twitternetcolib.db.TwitterCacheHelper;

public class TwitterActivity extends NetcoDataActivity implements ActivityRefreshInterface,
        TwitterConnexionInterface, ViewPager.OnPageChangeListener {

    /**
     * Request code for the login activity. Like REQUEST_CODE_TWEET_DETAILS, its result calls
     * accountChanged only when the result code is 1.
     */
    private static final int REQUEST_CODE_TWITTER = 42;

    public static final int REQUEST_CODE_TWEET_DETAILS = 43;

    /**
     * Size of each page dot in dp; addIndicators converts it to pixels using the screen density.
     */
    private static final float INDICATOR_HEIGHT_DIP = 16;

    public static final String GA_PAGENAME = "Twitter";

    protected static final String AROBASE = "@";

    private static final String MULTI_ACCOUNT = "MULTI_ACCOUNT";

    private static final String SEND_TWEET = "SendTweet";

    private ViewPager mPager;

    private RadioGroup mIndicatorLeft;

    /**
     * Reload period in milliseconds while connected; the period when not connected is twice this,
     * 120000 ms.
     */
    private static final long RELOAD_FREQUENCY_CONNECTED = 60000;

    private static final long RELOAD_FREQUENCY_NOT_CONNECTED = RELOAD_FREQUENCY_CONNECTED * 2;

    private Handler mHandler;

    protected ViewSwitcher mSwitcher;

    protected boolean mIsConnected = false;

    private Button mLoginButton;

    /**
     * Set in onPause so that onResume reloads at once. It is still false on the first resume, when
     * onCreateOptionsMenu schedules the first reload instead.
     */
    private boolean mIsPaused = false;

    /**
     * Calls refresh, which posts this same runnable again, so each run sets up the next one.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /**
     * These menu items stay null until onCreateOptionsMenu runs, which is why most places that use
     * them check for null first.
     */
    protected MenuItem mPostTweet;
    protected MenuItem mRefresh;
    protected MenuItem mTwitterUsername;
    protected MenuItem mConnectTwitter;

    /**
     * Handles the disconnect broadcast, including the one accountsRemoved sends: it marks the
     * screen as not connected, shows switcher child 0 and calls the onDisconnected hook.
     */
    private BroadcastReceiver twitterUserDisconnected = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mIsConnected = false;
            if (mSwitcher != null) {
                mSwitcher.setDisplayedChild(0);
            }
            onDisconnected();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The action bar layout comes from getTitleLayout, so subclasses can swap it.
        super.onCreate(savedInstanceState, true, getTitleLayout());
        mHandler = new Handler();
        setActionBarTitle();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setActionBarTitle();
        // Registered here and unregistered in onDestroy, so the receiver keeps listening while the
        // activity is paused.
        registerReceiver(twitterUserDisconnected, new IntentFilter(
                "com.galvimex.andcanal.TwitterUserDisconnected"));
    }

    /**
     * Upper-cases the Twitter title in the custom action bar view; nothing happens if there is no
     * custom view or it has no title TextView.
     */
    protected void setActionBarTitle() {
        View view = getSupportActionBar().getCustomView();
        if (view != null) {
            TextView txt = (TextView) view.findViewById(R.id.title);
            if (txt != null) {
                txt.setText(getString(R.string.twitter_activity_title).toUpperCase());
            }
        }
    }

    protected int getTitleLayout() {
        return R.layout.action_bar_title_light;
    }

    protected void inflateTwitterMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.connect_twitter, menu);
    }

    /**
     * The connect item is hidden in every case, while post, refresh and username are shown or
     * hidden together. On API 11 and later, redraw rebuilds the options menu and redraws the
     * custom action bar view.
     */
    protected void setOptionMenuVisibility(boolean visible, boolean redraw) {
        if (mConnectTwitter != null) {
            mConnectTwitter.setVisible(false);
        }
        if (mPostTweet != null) {
            mPostTweet.setVisible(visible);
        }
        if (mRefresh != null) {
            mRefresh.setVisible(visible);
        }
        if (mTwitterUsername != null) {
            mTwitterUsername.setVisible(visible);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && redraw) {
            invalidateOptionsMenu();
            getSupportActionBar().getCustomView().invalidate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        if (inflater == null) {
            return super.onCreateOptionsMenu(menu);
        } else {
            // connection
            inflateTwitterMenu(inflater, menu);
            // The connect item is looked up right after its menu is inflated, because the
            // authentication branch below hides it.
            mConnectTwitter = menu.findItem(R.id.menu_connect_tweet);

            // display connected username
            inflater.inflate(R.menu.twitter_user, menu);
            mTwitterUsername = menu.findItem(R.id.menu_username);

            // With stored credentials, the screen counts as connected straight away. A cached
            // screen name is shown at once; otherwise a VERIFY_TWITTER_CREDS request is made and
            // onRequestFinishedSuccess shows the name later.
            if (TwitterUtils.isAuthenticated(PreferenceManager
                    .getDefaultSharedPreferences(TwitterActivity.this))) {
                mIsConnected = true;
                mConnectTwitter.setVisible(false);
                String screenName = TwitterUtils.getScreenName(this);
                if (!TextUtils.isEmpty(screenName)) {
                    // Redraw is false because the menu is still being built and its items can
                    // change in place.
                    onTwitterAuthSuccess(screenName, false);
                } else {
                    loadRequest(DataService.WORKER_TYPE.VERIFY_TWITTER_CREDS, null);
                }
            }

            // post tweet
            inflatePostTwitter(inflater, menu);
            mPostTweet = menu.findItem(R.id.menu_post_tweet);

            // refresh
            inflateRefresh(inflater, menu);
            mRefresh = menu.findItem(R.id.menu_refresh);

            // Runs only in the not-connected case, after all the items exist, so every item it
            // touches is already set.
            if (!mIsConnected) {
                setOptionMenuVisibility(mIsConnected, false);
            }

            // Schedules the first reload: 60000 ms if connected, 120000 ms if not.
            if (mIsConnected) {
                mHandler.postDelayed(reloadRunnable, RELOAD_FREQUENCY_CONNECTED);
            } else {
                mHandler.postDelayed(reloadRunnable, RELOAD_FREQUENCY_NOT_CONNECTED);
            }

            return super.onCreateOptionsMenu(menu);
        }
    }

    protected void inflateRefresh(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.refresh_item_mini, menu);
    }

    protected void inflatePostTwitter(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.post_tweet_item, menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause removed the pending reload, so after a pause the screen reloads at once and the
        // loop starts again from there.
        if (mIsPaused) {
            mHandler.post(reloadRunnable);
            mIsPaused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
        // Removes the pending reload so nothing refreshes while the activity is in the background.
        mHandler.removeCallbacks(reloadRunnable);
    }

    /**
     * Empty hook that the disconnect receiver calls after resetting the switcher.
     */
    protected void onDisconnected() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_refresh) {
            gaTrackEvent("RefreshActionMenuClicked");
            refresh();
            return true;
        } else if (id == R.id.menu_post_tweet) {
            // Users who are not authenticated are sent to the login screen instead of the compose
            // dialog; the analytics label records which path was taken.
            if (TwitterUtils.isAuthenticated(PreferenceManager
                    .getDefaultSharedPreferences(TwitterActivity.this))) {
                SendTweetFragment tweet = SendTweetFragment.newInstance(null);
                tweet.show(getSupportFragmentManager(), SEND_TWEET);
                gaTrackEvent("SendTweetActionClicked", "authenticated");
            } else {
                launchConnection();
                gaTrackEvent("SendTweetActionClicked", "NotAuthenticated");
            }
            return true;
        } else if (id == R.id.menu_connect_tweet) {
            launchConnection();
            gaTrackEvent("ConnectTwitterClicked");
            return true;
        } else if (id == R.id.menu_username) {
            TwitterMultiAccountFragment accounts = TwitterMultiAccountFragment.newInstance();
            accounts.show(getSupportFragmentManager(), MULTI_ACCOUNT);
            gaTrackEvent("UsernameTwitterClicked");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(twitterUserDisconnected);
    }

    private void launchConnection() {
        startAuthentication();
    }

    @Override
    public void refresh() {
        // The reload itself goes out as a broadcast. Removing the pending callback before posting
        // leaves only one scheduled reload, so a manual refresh restarts the timer instead of
        // adding a second one.
        Intent refreshEvent = new Intent("com.galvimex.andcanal.RefreshClicked");
        sendBroadcast(refreshEvent);
        mHandler.removeCallbacks(reloadRunnable);
        if (mIsConnected) {
            mHandler.postDelayed(reloadRunnable, RELOAD_FREQUENCY_CONNECTED);
        } else {
            mHandler.postDelayed(reloadRunnable, RELOAD_FREQUENCY_NOT_CONNECTED);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the login screen or the tweet details screen triggers
        // accountChanged; any other result is ignored.
        if ((requestCode == REQUEST_CODE_TWITTER || requestCode == REQUEST_CODE_TWEET_DETAILS)
                && resultCode == 1) {
            accountChanged();
        }
    }

    public void accountChanged() {
        // Moves the pager, with animation, to the page whose index equals the number of child
        // views the pager currently holds.
        mPager.setCurrentItem(mPager.getChildCount(), true);
        Intent twitterConnected = new Intent("com.galvimex.andcanal.TwitterUserConnected");
        sendBroadcast(twitterConnected);
        // The connected flag is set here only if the menu exists; a successful credentials check
        // below sets it anyway through onTwitterAuthSuccess.
        if (mConnectTwitter != null) {
            mConnectTwitter.setVisible(false);
            mIsConnected = true;
        }
        loadRequest(DataService.WORKER_TYPE.VERIFY_TWITTER_CREDS, null);
    }

    /**
     * Broadcasts the disconnect, which this activity's own receiver also gets. It then marks the
     * screen as not connected and updates the menu items with a redraw.
     */
    public void accountsRemoved() {
        Intent twitterConnected = new Intent("com.galvimex.andcanal.TwitterUserDisconnected");
        sendBroadcast(twitterConnected);
        mIsConnected = false;
        if (mConnectTwitter != null) {
            mConnectTwitter.setVisible(true);
        }
        if (mTwitterUsername != null) {
            mTwitterUsername.setVisible(false);
        }
        setOptionMenuVisibility(mIsConnected, true);
    }

    @Override
    public void startAuthentication() {
        // The result comes back to onActivityResult under REQUEST_CODE_TWITTER.
        Intent intent = IntentActionHelper.getTwitterConnexionIntent(this);
        startActivityForResult(intent, REQUEST_CODE_TWITTER);
    }

    /**
     * Layout hook that setContentView uses, so subclasses can provide another layout.
     */
    protected int getLayout() {
        return R.layout.layout_twitter_tablet;
    }

    @Override
    public void setContentView() {
        setContentView(getLayout());
        mPager = (ViewPager) findViewById(R.id.twitterViewPager);
        // The listener is attached before the adapter, so page selections during setup reach
        // onPageSelected.
        mPager.setOnPageChangeListener(this);
        mPager.setAdapter(new TwitterFragmentAdapter(getSupportFragmentManager(), this));
        mIndicatorLeft = (RadioGroup) findViewById(R.id.pageIndicatorLeft);

        // The switcher, login button and connect text can be missing from a layout, which is why
        // each one is checked for null.
        mSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        mLoginButton = (Button) findViewById(R.id.twitter_login);
        if (mLoginButton != null) {
            mLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchConnection();
                }
            });
        }

        TextView txt = (TextView) findViewById(R.id.connect_text);
        if (txt != null) {
            txt.setText(R.string.twitter_connect_text_tablet);
        }

        // noinspection ConstantConditions
        if (getResources().getInteger(R.integer.twitter_nb_columns_visible) == 1) {
            addIndicators(this, mPager, mIndicatorLeft, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem((Integer) v.getTag());
                }
            }, R.drawable.pager_indicator, 3);
            // The first dot is checked to match the pager's starting page 0.
            checkRadio(mIndicatorLeft, 0);

        } else if (getResources().getInteger(R.integer.twitter_nb_columns_visible) == 2) {
            addIndicators(this, mPager, mIndicatorLeft, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem((Integer) v.getTag());
                }
            }, R.drawable.pager_indicator, 2);
            checkRadio(mIndicatorLeft, 0);
        } else if (getResources().getInteger(R.integer.twitter_nb_columns_visible) == 3) {
            mIndicatorLeft.setVisibility(View.GONE);
        }
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return GA_PAGENAME;
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.tab_twitter;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        switch (workerType) {
            case VERIFY_TWITTER_CREDS:
                // A non-null user is cached and its screen name is shown with a menu redraw. A
                // null result is handled as a failed authentication, the same as a request error.
                TwitterUser user = payload.getParcelable("result");
                if (user != null) {
                    TwitterCacheHelper.saveTwitterUser(this, user);
                    onTwitterAuthSuccess(user.screen_name, true);
                } else {
                    onTwitterAuthFailed();
                }
                break;
        }
    }

    protected void onTwitterAuthSuccess(String screenName, boolean reDrawOptionMenu) {
        // mTwitterUsername is used without a null check, so this must run after
        // onCreateOptionsMenu. The menu is only updated when a switcher exists.
        mTwitterUsername.setTitle(AROBASE + screenName);
        mTwitterUsername.setVisible(true);
        mIsConnected = true;
        if (mSwitcher != null) {
            mSwitcher.setDisplayedChild(1);
            setOptionMenuVisibility(mIsConnected, reDrawOptionMenu);
        }
    }

    /**
     * Shows a long toast, makes the connect item visible again and returns the switcher to child
     * 0. Like onTwitterAuthSuccess, it needs the menu to exist already.
     */
    private void onTwitterAuthFailed() {
        Toast.makeText(this, R.string.sorry_twitter_authentication_failed, Toast.LENGTH_LONG)
                .show();
        mConnectTwitter.setVisible(true);
        mIsConnected = false;
        if (mSwitcher != null) {
            mSwitcher.setDisplayedChild(0);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        switch (workerType) {
            case VERIFY_TWITTER_CREDS:
                onTwitterAuthFailed();
                break;
        }
    }

    private void checkRadio(RadioGroup radioGroup, int pageIndex) {
        // pageIndex must be within the group's children: getChildAt returns null past the end, and
        // the next line would then fail.
        View radioToCheck = radioGroup.getChildAt(pageIndex);
        radioGroup.check(radioToCheck.getId());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // The dots hide while the user drags and come back once the pager is idle; the settling
        // state leaves them unchanged.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            mIndicatorLeft.setVisibility(View.INVISIBLE);
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            mIndicatorLeft.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Checks the page indicator matching the selected page, depending on the number of
     * visible columns. With three visible columns the indicator is hidden.
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // With two columns, page 0 checks the first of the two dots, and pages 1 and 2 both check
        // the second. With one column, each page checks its own dot. Positions above 2 change
        // nothing.
        switch (position) {
            case 0:
                // noinspection ConstantConditions
                if (getResources().getInteger(R.integer.twitter_nb_columns_visible) == 1) {
                    checkRadio(mIndicatorLeft, 0);

                } else if (getResources().getInteger(R.integer.twitter_nb_columns_visible) == 2) {
                    checkRadio(mIndicatorLeft, 0);
                } else if (getResources().getInteger(R.integer.twitter_nb_columns_visible) == 3) {
                    mIndicatorLeft.setVisibility(View.GONE);
                }
                break;
            case 1:
                // noinspection ConstantConditions
                if (getResources().getInteger(R.integer.twitter_nb_columns_visible) == 1) {
                    checkRadio(mIndicatorLeft, 1);
                    mIndicatorLeft.setVisibility(View.VISIBLE);

                } else if (getResources().getInteger(R.integer.twitter_nb_columns_visible) == 2) {
                    checkRadio(mIndicatorLeft, 1);
                    mIndicatorLeft.setVisibility(View.VISIBLE);
                } else if (getResources().getInteger(R.integer.twitter_nb_columns_visible) == 3) {
                    mIndicatorLeft.setVisibility(View.GONE);
                }
                break;
            case 2:
                // noinspection ConstantConditions
                if (getResources().getInteger(R.integer.twitter_nb_columns_visible) == 1) {
                    checkRadio(mIndicatorLeft, 2);
                    mIndicatorLeft.setVisibility(View.VISIBLE);

                } else if (getResources().getInteger(R.integer.twitter_nb_columns_visible) == 2) {
                    checkRadio(mIndicatorLeft, 1);
                    mIndicatorLeft.setVisibility(View.VISIBLE);
                } else if (getResources().getInteger(R.integer.twitter_nb_columns_visible) == 3) {
                    mIndicatorLeft.setVisibility(View.GONE);
                }
                break;
        }
    }

    public static void addIndicators(Context context, ViewPager pager, RadioGroup group,
            View.OnClickListener listener, int pagerIndicatorDrawableId, int count) {
        // Converts 16 dp to pixels, rounding to the nearest: at density 1.5 this is 16 × 1.5 + 0.5
        // = 24.5, truncated to 24.
        final float scale = context.getResources().getDisplayMetrics().density;
        int indicatorHeight = (int) (INDICATOR_HEIGHT_DIP * scale + 0.5f);

        // The group is rebuilt only when its child count differs from the adapter's page count. A
        // count of 1 or less leaves it empty, with no dots.
        if (group.getChildCount() != pager.getAdapter().getCount()) {
            group.removeAllViews();
            if (count > 1) {
                for (int i = 0; i < count; i++) {
                    final int currentItem = i;
                    RadioButton cellForThisMonth = new RadioButton(context);
                    cellForThisMonth.setButtonDrawable(pagerIndicatorDrawableId);
                    cellForThisMonth.setPadding(0, 0, 0, 0);
                    // The tag holds the page index, which the click listeners in setContentView
                    // read back as an Integer.
                    cellForThisMonth.setTag(Integer.valueOf(currentItem));
                    cellForThisMonth.setOnClickListener(listener);
                    group.addView(cellForThisMonth, indicatorHeight, indicatorHeight);
                }
            }
        }
        // Invalidate and request a layout so the group is redrawn with the buttons it now holds.
        group.invalidate();
        group.requestLayout();
    }

}
