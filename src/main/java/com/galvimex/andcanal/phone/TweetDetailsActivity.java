/*
 * Shows one tweet, passed in as the "TWEET" intent extra, and lets the user post, retweet, star or
 * reply to it. Layout setup and most behaviour are handed to TwitterFragmentHelper. The activity
 * mainly keeps the state that the helper's calls share: the tweet, the web-view flag, the loading
 * dialog and four optional runnables. The flow is: a button press goes to the helper's onClick; a
 * confirm listener starts a STAR_TWEET or RETWEET_TWEET request and opens a loading dialog; the
 * request's success or error callback returns to the helper along with that dialog.
 */
package com.galvimex.andcanal.phone;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.Utils;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.fragments.SendTweetFragment;
import com.galvimex.andcanal.helpers.ActivityHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.helpers.TwitterFragmentHelper;
import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.utils.OnPageFinishedInterface;

public class TweetDetailsActivity extends NetcoDataActivity implements View.OnClickListener, OnPageFinishedInterface {

    private static final String TWEET_DETAILS = "TweetDetails";
    private static final String SEND_TWEET = "SendTweet";

    private TwitterUpdate mTweet;
    /**
     * Set from the helper's return value in onCreate and set to true on the first onPageFinished,
     * so the view switcher is flipped at most once.
     */
    private boolean webViewVisible = false;
    /**
     * Null until a confirm listener starts a request; the helper's success and error callbacks
     * receive whatever dialog is current at that moment.
     */
    private ProgressDialog mDialog;
    /**
     * The four runnables stay null until their setters are called; onRequestFinishedSuccess passes
     * them to the helper unchanged.
     */
    private Runnable mRetweetRunnable;
    private Runnable mUnRetweetRunnable;
    private Runnable mUnFavoriteRunnable;
    private Runnable mFavoriteRunnable;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTweet = getIntent().getParcelableExtra("TWEET");

        // The returned flag replaces webViewVisible; if it comes back true, onPageFinished will
        // not switch the view again.
        webViewVisible = TwitterFragmentHelper.afterViewCreated(mTweet, this,
                findViewById(R.id.parentRelative), this, webViewVisible, false);
        getSupportActionBar().setCustomView(R.layout.action_bar_title_light);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        setTitle(getString(R.string.twitter_maj));
    }

    public void setOnRetweetRunnable(final Runnable runnable) {
        mRetweetRunnable = runnable;
    }

    public void setUnRetweetRunnable(final Runnable runnable) {
        mUnRetweetRunnable = runnable;
    }

    public void setOnFavoriteRunnable(final Runnable runnable) {
        mFavoriteRunnable = runnable;
    }

    public void setUnFavoriteRunnable(final Runnable runnable) {
        mUnFavoriteRunnable = runnable;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        if (inflater == null) {
            return super.onCreateOptionsMenu(menu);
        }
        inflater.inflate(R.menu.post_tweet_item_mini, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The post-tweet item always consumes the event; for other items, false is returned only
        // when ActivityHelper does not handle them.
        if (item.getItemId() == R.id.menu_post_tweet) {
            // With no stored Twitter credentials, the user is sent to the connection screen
            // instead of the compose dialog. The analytics label records which path was taken.
            if (TwitterUtils.isAuthenticated(PreferenceManager.getDefaultSharedPreferences(this))) {
                final SendTweetFragment stFrag = SendTweetFragment
                        .newInstance(null);
                stFrag.show(getSupportFragmentManager(), SEND_TWEET);
                gaTrackEvent("SendTweetActionClicked",
                        "authenticated");
            } else {
                startAuthentication();
                gaTrackEvent("SendTweetActionClicked",
                        "NotAuthenticated");
            }
        } else if (!ActivityHelper.onOptionsItemSelected(this, item, true))
            return false;
        return true;
    }

    public void startAuthentication() {
        final Intent intent = IntentActionHelper.getTwitterConnexionIntent(this);
        // Request code 42 is the one that onActivityResult checks for.
        startActivityForResult(intent, 42);
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE workerType, final Bundle resultData) {
        TwitterFragmentHelper.onRequestFinishedSuccess(workerType, resultData, this,
                findViewById(R.id.parentRelative), mTweet, mRetweetRunnable, mDialog,
                mUnRetweetRunnable, mFavoriteRunnable, mUnFavoriteRunnable);
    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE workerType, final Bundle resultData) {
        TwitterFragmentHelper.onRequestFinishedError(workerType, resultData, mDialog, this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful connection, reported with result code 1, is passed on to this activity's
        // own caller through the same result code.
        if ((requestCode == 42) && (resultCode == 1)) {
            setResult(1);
        }
    }

    @Override
    public void onClick(final View v) {
        // The first listener runs the star request and the second runs the retweet request. Each
        // dismisses its confirmation dialog, ignoring any failure to do so, before starting the
        // request.
        TwitterFragmentHelper.onClick(v, this, mTweet, mDialog, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                try {
                    dialog.dismiss();
                } catch (final Exception ex) {
                }
                loadRequest(DataService.WORKER_TYPE.STAR_TWEET,
                        TwitterRequestManagerHelper.starBundle(mTweet.id));
                // The dialog is assigned after loadRequest, so it is already stored by the time
                // the result callback reads mDialog.
                mDialog = Utils.showLoadingDialog(TweetDetailsActivity.this);
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                try {
                    dialog.dismiss();
                } catch (final Exception ex) {
                }
                loadRequest(DataService.WORKER_TYPE.RETWEET_TWEET,
                        TwitterRequestManagerHelper.retweetBundle(mTweet.id));
                mDialog = Utils.showLoadingDialog(TweetDetailsActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_tweet_details);
        // All four action buttons share this activity's onClick, which forwards them to the
        // helper.
        findViewById(R.id.plus_btn).setOnClickListener(this);
        findViewById(R.id.retweet_btn).setOnClickListener(this);
        findViewById(R.id.reply_btn).setOnClickListener(this);
        findViewById(R.id.star_btn).setOnClickListener(this);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.tab_twitter;
    }

    @Override
    public void onPageFinished(final WebView webview, final String url) {
        if (!webViewVisible) {
            webViewVisible = true;
            // Child index 1 is the second view of the switcher. It is shown once the web page has
            // finished loading.
            final ViewSwitcher viewSwitcher = (ViewSwitcher)findViewById(R.id.viewSwitcher);
            viewSwitcher.setVisibility(View.VISIBLE);
            viewSwitcher.setDisplayedChild(1);
        }
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return TWEET_DETAILS;
    }
}
