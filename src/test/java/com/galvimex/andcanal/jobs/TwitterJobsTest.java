/*
 * Robolectric tests that drive the app's Twitter screen from its start, reaching it through the
 * splash deep link and the tutorial's sliding menu, then reading columns, signing in and out,
 * posting and following links while checking views, stored prefs and cache. Sign-in never renders
 * a page: the authorize URL loaded into the connexion screen's web view is requested directly, and
 * the redirect it answers with is handed to the web view's client. The connexion screen's result
 * is then passed back to the Twitter activity by hand. The field mConnexion carries the intent
 * that openConnexion captured into returned, so openConnexion must run before callBack or
 * returned. Lists are checked through their adapters' data and views through their ids.
 */
package com.galvimex.andcanal.jobs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andcanal.AppHost;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.TwitterConnexionActivity;
import com.galvimex.andcanal.TwitterWebViewActivity;
import com.galvimex.andcanal.abstracts.ListAdapterWithLoader;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.db.TwitterCacheHelper;
import com.galvimex.utils.CheckableImageButton;
import com.galvimex.twitternetcolib.helper.TwitterPrefsHelper;

import fr.evrenex.cansso.sdkandroid.PassManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Twitter, from the app's start against the stand-in's Twitter API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw320dp")
public class TwitterJobsTest {

    /** The intent that started the connexion screen. */
    private Intent mConnexion;

    /**
     * Runs before each test, so every test starts from a running StandIn server and an empty SSO
     * state.
     */
    @Before
    public void setUp() throws Exception {
        // Started before any screen opens, since the Twitter screen's loading and the sign-in
        // helpers all talk to it.
        StandIn.start(0);
        // A fresh start: no SSO user left in PassManager's static by the tests run before.
        PassManager.setAuthResponse(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * Runs after every test, including the one that stops StandIn partway through, so stop is
     * called even when the server is already down.
     */
    @After
    public void tearDown() {
        StandIn.stop();
        AppHost.reset();
    }

    /** The club and officials lists, paged, then "my feed" once connected. */
    @Test
    public void readsTheListsAndMyFeedWithPaging() throws Exception {
        // On the default sw320dp layout, columns are found by their title among the pager's child
        // views.
        Activity twitter = openTwitter();
        ListView club = column(twitter, "Canal Football Club");
        List<TwitterUpdate> tweets = tweets(club);
        // The club column's first page holds 20 tweets before any scrolling.
        assertEquals(20, tweets.size());
        assertEquals("Garnier égalise ! 1-1 (55e)", text(club.getChildAt(0), R.id.text));
        assertEquals("@racing_sud", text(club.getChildAt(0), R.id.account));
        assertEquals("Le calendrier de la 29e journée est en ligne http://t.co/cal29",
                tweets(column(twitter, "Officiels")).get(4).text);

        // Scrolling 30 times by the list's own height pushes it to its end so the adapter asks for
        // the next page; after the wait the column holds 23 tweets, three more than the first
        // page.
        for (int i = 0; i < 30; i++) {
            club.scrollListBy(club.getHeight());
        }
        AppHost.run(3000);
        // once fails if the paging request added a tweet that was already loaded.
        tweets = once(tweets(club));
        assertEquals(23, tweets.size());
        // No tweet in the club column comes from ligue_exemple, on either page.
        for (TwitterUpdate t : tweets) {
            assertFalse("ligue_exemple".equals(t.user.screen_name));
        }
        assertEquals("Revivez le multiplex de la 28e journée dans l'appli", tweets.get(22).text);

        // After sign-in a "Mon fil" column appears; its first tweet is the signed-in user's feed,
        // which holds nothing from racing_sud.
        connect(twitter, twitter.findViewById(R.id.twitter_login), "supporter_cfc");
        List<TwitterUpdate> feed = myFeed(twitter);
        assertEquals("Quel match ce soir ! @olympique_nord", feed.get(0).text);
        for (TwitterUpdate t : feed) {
            assertFalse("racing_sud".equals(t.user.screen_name));
        }
    }

    /** Connect, connect a second account, switch back to the first, disconnect. */
    @Test
    @Config(qualifiers = "sw720dp")
    public void connectsSwitchesAndDisconnectsAccounts() throws Exception {
        // Runs with the sw720dp layout instead of the class's sw320dp default.
        FragmentActivity twitter = (FragmentActivity) openTwitter();
        ViewSwitcher switcher = (ViewSwitcher) twitter.findViewById(R.id.viewSwitcher);
        // Child 0 of the switcher is the login prompt and child 1 the connected view, as the
        // disconnect at the end confirms.
        assertEquals(0, switcher.getDisplayedChild());
        connect(twitter, twitter.findViewById(R.id.twitter_login), "supporter_cfc");
        assertEquals(1, switcher.getDisplayedChild());
        assertEquals("@supporter_cfc", menuItem(twitter, R.id.menu_username).getTitle().toString());
        String firstToken = TwitterPrefsHelper.getOauthToken(twitter);
        // The stored token is kept so the switch back to this account can be checked against it.
        assertTrue(firstToken.startsWith("at"));

        // The second sign-in comes back from the browser, as a new intent to the connexion screen.
        Activity connexion = openConnexion(showAccounts(twitter).findViewById(R.id.other_account));
        // The redirect's Location is the app callback; here it reaches the connexion screen as an
        // ACTION_VIEW intent through onNewIntent, not through the web view client.
        Uri callback = Uri.parse(authorizePage(connexion, "&screen_name=cfc_app").getHeaderField("Location"));
        ((TwitterConnexionActivity) connexion).onNewIntent(new Intent(Intent.ACTION_VIEW, callback));
        // returned uses the intent that openConnexion stored just above, so the result goes back
        // as the answer to that start.
        returned(twitter, connexion);
        assertEquals("@cfc_app", menuItem(twitter, R.id.menu_username).getTitle().toString());
        ListView list = (ListView) showAccounts(twitter).findViewById(R.id.accounts_list);
        // The newest account, cfc_app, is row 0 and checked; the first account has moved to row 1.
        assertEquals(2, list.getChildCount());
        assertEquals("@supporter_cfc", text(list.getChildAt(1), R.id.account));
        assertTrue(((Checkable) list.getChildAt(0)).isChecked());

        // Tapping row 1 makes supporter_cfc current again, and its original token comes back.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppHost.run(3000);
        assertEquals(firstToken, TwitterPrefsHelper.getOauthToken(twitter));
        assertEquals("@supporter_cfc", menuItem(twitter, R.id.menu_username).getTitle().toString());
        assertTrue(((Checkable) list.getChildAt(1)).isChecked());
        assertEquals("Quel match ce soir ! @olympique_nord", myFeed(twitter).get(0).text);

        // Disconnecting needs the confirmation dialog; afterwards the login prompt is shown, the
        // username item is hidden, no cached users remain and the feed column is empty.
        confirm(showAccounts(twitter).findViewById(R.id.deconnect));
        assertEquals(0, switcher.getDisplayedChild());
        assertFalse(menuItem(twitter, R.id.menu_username).isVisible());
        assertNull(TwitterCacheHelper.getTwitterUsers(twitter));
        assertEquals(0, myFeed(twitter).size());
    }

    /** A tweet's details, retweet and star (a second tap undoes neither), share. */
    @Test
    public void showsRetweetsStarsAndSharesATweet() throws Exception {
        Activity twitter = openTwitter();
        connect(twitter, twitter.findViewById(R.id.twitter_login), "supporter_cfc");
        ListView club = column(twitter, "Canal Football Club");
        // On sw320dp a tapped tweet opens a separate details activity, whereas on sw720dp the
        // details appear as the "TwitterDetails" fragment.
        club.performItemClick(club.getChildAt(0), 0, 0);
        Activity details = AppHost.launch(AppHost.runUntilNextActivity(5000));
        assertEquals("Garnier égalise ! 1-1 (55e)", text(details.getWindow().getDecorView(), R.id.text));
        assertEquals("RACING SUD", text(details.getWindow().getDecorView(), R.id.title));

        CheckableImageButton retweet = (CheckableImageButton) details.findViewById(R.id.retweet_btn);
        CheckableImageButton star = (CheckableImageButton) details.findViewById(R.id.star_btn);
        // Retweeting asks for confirmation; once accepted the button is checked and the count
        // reads "1 retweet".
        confirm(retweet);
        assertTrue(retweet.isChecked());
        assertEquals("1 retweet", text(details.getWindow().getDecorView(), R.id.retweets));
        confirm(star);
        assertTrue(star.isChecked());
        // The latest dialog is saved so the next two taps can be shown to open no new confirmation
        // and to leave both buttons checked.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        star.performClick();
        retweet.performClick();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(star.isChecked() && retweet.isChecked());

        details.findViewById(R.id.plus_btn).performClick();
        // The started intent is a chooser whose EXTRA_INTENT holds the ACTION_SEND intent with
        // subject and text.
        Intent share = AppHost.runUntilNextActivity(1000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Tweet de Racing Sud (@racing_sud)", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Garnier égalise ! 1-1 (55e)"));

        // The retweet appears at the top of the user's own feed as supporter_cfc's update, with
        // the original tweet in retweeted_status.
        TwitterUpdate mine = myFeed(twitter).get(0);
        assertEquals("supporter_cfc", mine.user.screen_name);
        assertEquals("Garnier égalise ! 1-1 (55e)", mine.retweeted_status.text);
    }

    /** A tweet from the action bar with a mention picked from the search, then a reply. */
    @Test
    public void sendsATweetWithAMentionAndAReply() throws Exception {
        FragmentActivity twitter = (FragmentActivity) openTwitter();
        connect(twitter, twitter.findViewById(R.id.twitter_login), "supporter_cfc");
        // The post item opens the "SendTweet" fragment in the same activity.
        shadowOf(twitter).clickMenuItem(R.id.menu_post_tweet);
        AppHost.run(300);
        View send = twitter.getSupportFragmentManager().findFragmentByTag("SendTweet").getView();
        EditText text = (EditText) send.findViewById(R.id.send_tweet_text);
        // Typing a partial mention shows suggestions after the search returns; picking
        // "@olympique_nord" replaces "@oly" and adds a space, so the appended "!" gives "Allez
        // @olympique_nord !" and hides the list.
        text.getText().append("Allez @oly");
        AppHost.run(3000);
        ListView suggestions = (ListView) send.findViewById(R.id.send_tweet_suggestions);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals("@olympique_nord", text(suggestions.getChildAt(0), R.id.account));
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        text.getText().append("!");
        assertEquals(View.GONE, suggestions.getVisibility());
        send.findViewById(R.id.send_tweet_btn).performClick();
        AppHost.run(3000);
        assertEquals("Allez @olympique_nord !", myFeed(twitter).get(0).text);

        ListView club = column(twitter, "Canal Football Club");
        club.performItemClick(club.getChildAt(0), 0, 0);
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.runUntilNextActivity(5000));
        // A reply opens under the tag "TWEET", with the author's mention and a trailing space
        // already typed.
        details.findViewById(R.id.reply_btn).performClick();
        AppHost.run(300);
        send = details.getSupportFragmentManager().findFragmentByTag("TWEET").getView();
        text = (EditText) send.findViewById(R.id.send_tweet_text);
        assertEquals("@racing_sud ", text.getText().toString());
        text.getText().append("bravo");
        send.findViewById(R.id.send_tweet_btn).performClick();
        AppHost.run(3000);
        assertEquals("@racing_sud bravo", myFeed(twitter).get(0).text);
    }

    /** A tweet's photo link opens in the app's browser, which shares its address. */
    @Test
    @Config(qualifiers = "sw720dp")
    public void opensATweetLinkInTheAppBrowser() {
        FragmentActivity twitter = (FragmentActivity) openTwitter();
        ListView officials = column(twitter, "Officiels");
        // Row 1 is the photo tweet; checking its id 5005 first makes sure the tap hits the
        // intended tweet.
        int photo = 1;
        assertEquals(5005, tweets(officials).get(photo).id);
        officials.performItemClick(officials.getChildAt(photo), photo, photo);
        AppHost.run(300);
        TextView text = (TextView) twitter.getSupportFragmentManager().findFragmentByTag("TwitterDetails").getView().findViewById(R.id.text);
        assertEquals("BUUUUT ! Bernard ouvre le score (23e) pic.site.example/photo1", text.getText().toString());
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent link = AppHost.runUntilNextActivity(1000);
        // The link leaves as an implicit intent; it is resolved through the package manager so
        // that the app's own browser activity is the one launched, as the next assertion requires.
        link.setComponent(new ComponentName(twitter, twitter.getPackageManager().resolveActivity(link, 0).activityInfo.name));
        Activity browser = AppHost.launch(link);
        assertEquals(TwitterWebViewActivity.class, browser.getClass());
        WebView web = (WebView) browser.findViewById(R.id.webview);
        assertEquals("http://www.site.example/photo1", shadowOf(web).getLastLoadedUrl());

        // The client's page callbacks are called by hand with the loaded URL; once they have run,
        // the address field shows that URL.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://www.site.example/photo1", text(browser.getWindow().getDecorView(), R.id.edit_url));
        shadowOf(browser).clickMenuItem(R.id.menu_share);
        Intent share = AppHost.runUntilNextActivity(1000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.site.example/photo1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A refused sign-in, and one whose token exchange fails (the server is lost after the page):
     * both leave the login prompt, the second with the failure's message.
     */
    @Test
    public void refusedOrFailedSignInsKeepTheLoginPrompt() throws Exception {
        Activity twitter = openTwitter();
        ViewSwitcher switcher = (ViewSwitcher) twitter.findViewById(R.id.viewSwitcher);
        Activity connexion = openConnexion(twitter.findViewById(R.id.twitter_login));
        // The first href on the authorize page is its refuse link, and it is followed like a
        // callback.
        Matcher refuse = Pattern.compile("href=\"([^\"]+)\"").matcher(
                new String(authorizePage(connexion, "").getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(refuse.find());
        callBack(twitter, connexion, refuse.group(1));
        // A refusal ends the connexion screen with RESULT_NOT_CONNECTED and leaves the login
        // prompt shown.
        assertEquals(TwitterConnexionActivity.RESULT_NOT_CONNECTED, shadowOf(connexion).getResultCode());
        assertEquals(0, switcher.getDisplayedChild());
        assertFalse(TwitterUtils.isAuthenticated(twitter));

        connexion = openConnexion(twitter.findViewById(R.id.twitter_login));
        // The callback is taken while the server still answers, then the server is stopped, so the
        // token exchange behind that callback fails.
        String callback = authorizePage(connexion, "&screen_name=supporter_cfc").getHeaderField("Location");
        StandIn.stop();
        callBack(twitter, connexion, callback);
        assertEquals(TwitterConnexionActivity.RESULT_NOT_CONNECTED, shadowOf(connexion).getResultCode());
        assertFalse(TwitterUtils.isAuthenticated(twitter));
        assertEquals(0, switcher.getDisplayedChild());
        assertEquals(twitter.getString(R.string.sorry_twitter_authentication_failed), ShadowToast.getTextOfLatestToast());

        // Without the server, the sign-in page can't be had: the screen says so and ends.
        ShadowToast.reset();
        // With the server down the authorize page is never loaded, so the screen finishes at once
        // with the same result and message.
        connexion = openConnexion(twitter.findViewById(R.id.twitter_login));
        assertTrue(connexion.isFinishing());
        assertEquals(TwitterConnexionActivity.RESULT_NOT_CONNECTED, shadowOf(connexion).getResultCode());
        assertEquals(twitter.getString(R.string.sorry_twitter_authentication_failed), ShadowToast.getTextOfLatestToast());
    }

    /** From the deep link to the tutorial of a first start, then Twitter in the sliding menu. */
    private Activity openTwitter() {
        // The deep link targets SplashActivity by class name, as a launcher would start the app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("canalfootballapp://tab_twitter"))
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.galvimex.andcanal.SplashActivity"));
        AppHost.launch(link);
        // Up to 20000 is given to reach the first-start tutorial, which holds the sliding menu.
        Activity tutorial = AppHost.launch(AppHost.runUntilNextActivity(20000));
        ListView menu = (ListView) tutorial.findViewById(R.id.rbm_listview);
        View row = null;
        // The menu fills in later, so it is polled up to 100 times; the inner loop keeps the last
        // row titled "Twitter" it finds.
        for (int tries = 0; row == null && tries < 100; tries++) {
            AppHost.run(50);
            for (int i = 0; i < menu.getChildCount(); i++) {
                row = "Twitter".equals(text(menu.getChildAt(i), R.id.rbm_item_text)) ? menu.getChildAt(i) : row;
            }
        }
        int position = menu.getPositionForView(row);
        menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
        // The Twitter activity is given time after launch so its columns have loaded before the
        // test reads them.
        Activity twitter = AppHost.launch(AppHost.runUntilNextActivity(5000));
        AppHost.run(3000);
        return twitter;
    }

    /** Signs in with that screen name on the connexion screen the button opens. */
    private void connect(Activity twitter, View button, String screenName) throws Exception {
        Activity connexion = openConnexion(button);
        HttpURLConnection page = authorizePage(connexion, "&screen_name=" + screenName);
        // A 302 means the page accepted the sign-in and redirects to the app callback; since
        // redirects are not followed, the callback stays in Location.
        assertEquals(302, page.getResponseCode());
        callBack(twitter, connexion, page.getHeaderField("Location"));
    }

    /** The connexion screen the button opens, once its web view was given the authorize page. */
    private Activity openConnexion(View button) {
        button.performClick();
        mConnexion = AppHost.runUntilNextActivity(5000);
        Activity connexion = AppHost.launch(mConnexion);
        WebView web = (WebView) connexion.findViewById(R.id.webview);
        // Polls up to 400 times until the web view has been given a URL, because authorizePage
        // builds its request from that URL.
        for (int i = 0; i < 400 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            AppHost.run(10);
        }
        return connexion;
    }

    /** The authorize page the web view was given, asked as the page's form would ask it. */
    private static HttpURLConnection authorizePage(Activity connexion, String form) throws Exception {
        WebView web = (WebView) connexion.findViewById(R.id.webview);
        // The form text is appended raw after the loaded URL, so callers start it with '&', as in
        // "&screen_name=supporter_cfc"; an empty form asks for the page itself.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl() + form).openConnection();
        // Without this the connection would try to follow the redirect to the app's callback
        // instead of exposing it.
        page.setInstanceFollowRedirects(false);
        return page;
    }

    /** The page's redirect to the app's callback goes to the web view's client, as on a device. */
    private void callBack(Activity twitter, Activity connexion, String url) {
        WebView web = (WebView) connexion.findViewById(R.id.webview);
        // The client receives the callback the same way a real redirect inside the web view would
        // deliver it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        returned(twitter, connexion);
    }

    /** Runs until the connexion screen ends; its result then comes back to the Twitter screen. */
    private void returned(Activity twitter, Activity connexion) {
        // Waits up to 400 rounds for the connexion screen to finish before its result code and
        // intent are read.
        for (int i = 0; i < 400 && !connexion.isFinishing(); i++) {
            AppHost.run(10);
        }
        // The result is delivered as the answer to mConnexion, the intent the Twitter screen used
        // to start the connexion screen.
        shadowOf(twitter).receiveResult(mConnexion, shadowOf(connexion).getResultCode(), shadowOf(connexion).getResultIntent());
        AppHost.run(3000);
    }

    /** Taps the button and accepts the confirmation it asks for, then lets the request end. */
    private static void confirm(View button) {
        button.performClick();
        AppHost.run(100);
        // The latest dialog is taken to be the one this click opened, so the accept lands on the
        // right confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(3000);
    }

    /**
     * Opens the account panel from the username item and returns the "MULTI_ACCOUNT" fragment's
     * view.
     */
    private static View showAccounts(FragmentActivity twitter) {
        shadowOf(twitter).clickMenuItem(R.id.menu_username);
        AppHost.run(300);
        return twitter.getSupportFragmentManager().findFragmentByTag("MULTI_ACCOUNT").getView();
    }

    private static MenuItem menuItem(Activity activity, int id) {
        // Menu items are read from the toolbar with id action_bar, so visibility and titles are
        // checked as they are shown.
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(id);
    }

    /**
     * Only pages the pager has created as child views can be found; a title with no such page
     * throws AssertionError rather than returning null.
     */
    private static ListView column(Activity activity, String title) {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.twitterViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (title.equals(text(pager.getChildAt(i), R.id.title))) {
                return (ListView) pager.getChildAt(i).findViewById(R.id.twitter_list);
            }
        }
        throw new AssertionError("no column " + title);
    }

    /** The "Mon fil" column's tweets, each shown once. */
    private static List<TwitterUpdate> myFeed(Activity twitter) {
        return once(tweets(column(twitter, "Mon fil")));
    }

    /** The tweets, checked to hold each tweet once. */
    private static List<TwitterUpdate> once(List<TwitterUpdate> tweets) {
        // HashSet.add returns false on a repeated id, so any duplicate tweet fails the assertion.
        HashSet<Long> ids = new HashSet<>();
        for (TwitterUpdate t : tweets) {
            assertTrue(ids.add(t.id));
        }
        return tweets;
    }

    @SuppressWarnings("unchecked")
    private static List<TwitterUpdate> tweets(ListView list) {
        // The adapter's data is copied so that later loading cannot change the list being checked.
        return new ArrayList<>(((ListAdapterWithLoader<TwitterUpdate>) list.getAdapter()).getData());
    }

    private static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        // Returns null when the parent has no such view, letting the column and menu searches skip
        // children without that id.
        return view == null ? null : view.getText().toString();
    }
}
