/*
 * Static helpers that drive the tweet screens: opening tweet details from a list, reacting to the
 * star, reply, retweet and share buttons, applying the result of a retweet, unretweet, star or
 * unstar request, and filling a tweet view. A list click opens details, either as a new activity
 * on phones or as a dialog fragment given runnables that write retweet and favorite flags back
 * into the list adapter. The button handler asks for confirmation or authentication first, and the
 * listeners the caller passes in start the request. When the request ends, the result handlers
 * update the tweet object, the toggle buttons and the progress dialog, then run the same
 * callbacks.
 */
package com.galvimex.andcanal.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.abstracts.TwitterConnexionInterface;
import com.galvimex.andcanal.adapters.TwitterListAdapter;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.fragments.SendTweetFragment;
import com.galvimex.andcanal.fragments.TweetDetailsFragment;
import com.galvimex.andcanal.phone.TweetDetailsActivity;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.asyncimageview.AsyncImageViewWithLoader;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.bo.MediaEntity;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.bo.UrlEntity;
import com.galvimex.utils.CheckableImageButton;
import com.galvimex.utils.OnPageFinishedInterface;
import com.galvimex.utils.Utils;

public class TwitterFragmentHelper {
    public static final String AROBASE = "@";
    /**
     * Used both to test that an expanded URL is a web link and as the text replaced when URLs are
     * rewritten to the app scheme.
     */
    public static final String HTTP = "http";
    /**
     * Request code used when the connection screen is started for a result, so the caller's
     * onActivityResult can tell that reply apart.
     */
    public static final int REQUEST_CODE_TWITTER = 42;
    /**
     * Serves both as the intent extra key for the tweet sent to the details activity and as the
     * fragment tag for the reply composer.
     */
    public static final String TWEET = "TWEET";
    /**
     * Tag that lets a later click find and remove the details dialog that is still showing.
     */
    public static final String TWITTER_DETAILS = "TwitterDetails";

    /**
     * Branches on the is_phone boolean resource: phones get a full TweetDetailsActivity, other
     * devices get a TweetDetailsFragment shown as a dialog over the list.
     */
    public static void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id, final ListView mListView,
            final FragmentActivity activity) {
        // The phone branch reads the adapter item at once, without the null and range checks the
        // other branch makes.
        if (activity.getResources().getBoolean(R.bool.is_phone)) {
            final Intent tweetDetails = new Intent(activity, TweetDetailsActivity.class);
            final TwitterUpdate tweet = (TwitterUpdate) (((TwitterListAdapter) mListView.getAdapter()).getItem(position));
            tweetDetails.putExtra(TWEET, tweet);
            activity.startActivityForResult(tweetDetails, 43);
        } else {
            // Ignores a click whose position is past the end of the adapter, so a stale position
            // never reaches getItem.
            if ((mListView != null) && (mListView.getAdapter() != null) && (position < mListView.getAdapter().getCount())) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(TWITTER_DETAILS);
                // Any details dialog still showing is removed in the same transaction before the
                // new one is added, so only one stays open.
                if (prev != null) {
                    ft.remove(prev);
                }
                // Putting the transaction on the back stack lets Back dismiss the dialog and
                // restore the prior state.
                ft.addToBackStack(null);
                TwitterUpdate tweet = (TwitterUpdate) (((TwitterListAdapter) mListView.getAdapter()).getItem(position));
                TweetDetailsFragment newFragment = TweetDetailsFragment.newInstance(tweet);
                // The four runnables below copy the outcome of an action taken in the dialog back
                // into the list row at the same position, so the row's icons match without a
                // reload.
                newFragment.setOnRetweetRunnable(new Runnable() {

                    @Override
                    public void run() {
                        // The check is repeated at run time because the list may have been
                        // refreshed or emptied while the dialog was open.
                        if ((mListView != null) && (mListView.getAdapter() != null) && (position < mListView.getAdapter().getCount())) {
                            TwitterListAdapter adapter = (TwitterListAdapter) mListView.getAdapter();
                            ((TwitterUpdate) adapter.getItem(position)).retweeted = true;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                newFragment.setOnFavoriteRunnable(new Runnable() {

                    @Override
                    public void run() {
                        if ((mListView != null) && (mListView.getAdapter() != null) && (position < mListView.getAdapter().getCount())) {
                            TwitterListAdapter adapter = (TwitterListAdapter) mListView.getAdapter();
                            ((TwitterUpdate) adapter.getItem(position)).favorited = true;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                newFragment.setUnFavoriteRunnable(new Runnable() {

                    @Override
                    public void run() {
                        if ((mListView != null) && (mListView.getAdapter() != null) && (position < mListView.getAdapter().getCount())) {
                            TwitterListAdapter adapter = (TwitterListAdapter) mListView.getAdapter();
                            ((TwitterUpdate) adapter.getItem(position)).favorited = false;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                newFragment.setUnRetweetRunnable(new Runnable() {

                    @Override
                    public void run() {
                        if ((mListView != null) && (mListView.getAdapter() != null) && (position < mListView.getAdapter().getCount())) {
                            TwitterListAdapter adapter = (TwitterListAdapter) mListView.getAdapter();
                            ((TwitterUpdate) adapter.getItem(position)).retweeted = false;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                newFragment.show(ft, TWITTER_DETAILS);
            }
        }
    }

    /**
     * Reads the boolean "result" from the worker's bundle and, for each of the four tweet actions,
     * updates the tweet flag, the matching toggle button and any callback on success, or shows a
     * connection error toast on failure. The progress dialog is dismissed in every handled case,
     * whatever the result; other worker types leave it open.
     */
    public static void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, final Bundle resultData, final Activity activity, View v,
            TwitterUpdate mTweet, Runnable r, ProgressDialog progress, Runnable unRtRunnable, Runnable favRunnable, Runnable unFavRunnable) {
        TwitterUpdate returnTweet = null;
        switch (workerType) {
            case RETWEET_TWEET:
                // A successful retweet also carries the new retweet as the "status" parcelable,
                // and that object, not mTweet, supplies the count shown.
                final boolean result = resultData.getBoolean("result");
                if (result) {
                    mTweet.retweeted = true;
                    ((CheckableImageButton) v.findViewById(R.id.retweet_btn)).setChecked(true);
                    returnTweet = resultData.getParcelable("status");
                    setRetweetCount(returnTweet, activity, v);
                    // Other screens listening for this action can insert the new retweet into
                    // their lists without a reload.
                    Intent broadcastIntent = new Intent("com.galvimex.andcanal.TweetAdded");
                    broadcastIntent.putExtra("status", returnTweet);
                    activity.sendBroadcast(broadcastIntent);
                    if (r != null) {
                        r.run();
                    }
                } else {
                    Toast.makeText(activity, R.string.connexion_error, Toast.LENGTH_LONG).show();
                }
                // Dismissal errors are swallowed so that a dialog no longer attached to a window
                // cannot crash the result handler.
                try {
                    progress.dismiss();
                } catch (Exception e1) {
                    // Just in case. No call to dismiss !!!
                }
                break;
            // Undoes a retweet: clears the flag, unchecks the button and broadcasts the removed
            // status so that listeners can drop it from their lists.
            case DESTROY_TWEET:
                final boolean result2 = resultData.getBoolean("result");
                if (result2) {
                    mTweet.retweeted = false;
                    ((CheckableImageButton) v.findViewById(R.id.retweet_btn)).setChecked(false);
                    returnTweet = resultData.getParcelable("status");
                    // Here the count comes from the local mTweet, not from the returned status.
                    setRetweetCount(mTweet, activity, v);
                    Intent broadcastIntent = new Intent("com.galvimex.andcanal.TweetRemoved");
                    broadcastIntent.putExtra("status", returnTweet);
                    activity.sendBroadcast(broadcastIntent);
                    if (unRtRunnable != null) {
                        unRtRunnable.run();
                    }
                } else {
                    Toast.makeText(activity, R.string.connexion_error, Toast.LENGTH_LONG).show();
                }
                try {
                    progress.dismiss();
                } catch (Exception e1) {
                    // Just in case. No call to dismiss !!!
                }
                break;
            // Starring only touches the star button and the favorited flag; no broadcast is sent
            // for favorites.
            case STAR_TWEET:
                final boolean result3 = resultData.getBoolean("result");
                if (result3) {
                    ((CheckableImageButton) v.findViewById(R.id.star_btn)).setChecked(true);
                    mTweet.favorited = true;
                    if (favRunnable != null) {
                        favRunnable.run();
                    }
                } else {
                    Toast.makeText(activity, R.string.connexion_error, Toast.LENGTH_LONG).show();
                }
                try {
                    progress.dismiss();
                } catch (Exception e1) {
                    // Just in case. No call to dismiss !!!
                }
                break;
            // Mirror of the star case: unchecks the star button, clears favorited and runs the
            // unfavorite callback.
            case UNSTAR_TWEET:
                final boolean result4 = resultData.getBoolean("result");
                if (result4) {
                    ((CheckableImageButton) v.findViewById(R.id.star_btn)).setChecked(false);
                    mTweet.favorited = false;
                    if (unFavRunnable != null) {
                        unFavRunnable.run();
                    }
                } else {
                    Toast.makeText(activity, R.string.connexion_error, Toast.LENGTH_LONG).show();
                }
                try {
                    progress.dismiss();
                } catch (Exception e1) {
                    // Just in case. No call to dismiss !!!
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the retweet count line and its separator only when the count is above zero; with zero
     * it leaves both views as they were and never hides them. With a count of 3, getQuantityString
     * picks the plural form for 3 and fills its placeholder with 3.
     */
    public static void setRetweetCount(TwitterUpdate mTweet, final Activity activity, View v) {
        if (mTweet.retweet_count > 0) {
            TextView retweets = (TextView) v.findViewById(R.id.retweets);
            retweets.setText(activity.getResources().getQuantityString(R.plurals.twitter_dialog_details_retweets, mTweet.retweet_count,
                    mTweet.retweet_count));
            retweets.setVisibility(View.VISIBLE);
            v.findViewById(R.id.separator_retweets).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Failure path for the same four actions: dismisses the progress dialog and shows the
     * connection error toast; any other worker type is ignored.
     */
    public static void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData, ProgressDialog progress, final Activity activity) {
        switch (workerType) {
            case DESTROY_TWEET:
            case STAR_TWEET:
            case UNSTAR_TWEET:
            case RETWEET_TWEET:
                try {
                    progress.dismiss();
                } catch (Exception e1) {
                    // Just in case. No call to dismiss !!!
                }
                Toast.makeText(activity, R.string.connexion_error, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Builds a two-button confirmation dialog: the positive button runs the caller's listener,
     * which is where the actual request starts, and the negative button just closes the dialog.
     */
    public static void showAlertDialog(final Context ctxt, final String message, final String positiveButton,
            DialogInterface.OnClickListener onClickPositif) {
        AlertDialog.Builder alerte = new AlertDialog.Builder(ctxt);
        alerte.setMessage(message);
        alerte.setPositiveButton(positiveButton, onClickPositif);
        alerte.setNegativeButton(R.string.dialog_annuler, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    // Just in case. No call to dismiss !!!
                }
            }
        });
        alerte.show();
    }

    /**
     * Offers to sign in before an action that needs an account; declining just closes the dialog.
     */
    public static void showAuthenticationDialog(final Activity activity) {
        AlertDialog.Builder alerte = new AlertDialog.Builder(activity);
        alerte.setMessage(R.string.dialog_connection_needed);
        alerte.setPositiveButton(R.string.twitter_s_identifier, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // An activity that implements TwitterConnexionInterface runs authentication
                // itself; any other activity starts the connection screen for a result tagged with
                // REQUEST_CODE_TWITTER.
                if (activity instanceof TwitterConnexionInterface) {
                    ((TwitterConnexionInterface) activity).startAuthentication();
                } else {
                    final Intent twitterConnexionIntent = IntentActionHelper.getTwitterConnexionIntent(activity);
                    activity.startActivityForResult(twitterConnexionIntent, REQUEST_CODE_TWITTER);
                }
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    // Just in case. No call to dismiss !!!
                }
            }
        }).setNegativeButton(R.string.dialog_annuler, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    // Just in case. No call to dismiss !!!
                }
            }
        });
        alerte.show();
    }

    /**
     * Dispatches on the id of the tapped view. Star and retweet only ask for confirmation and
     * leave the request to the listener passed in, reply opens the composer, and share needs no
     * sign-in.
     */
    public static void onClick(View v, final NetcoDataActivity activity, TwitterUpdate mTweet, ProgressDialog progress,
            DialogInterface.OnClickListener starListener, DialogInterface.OnClickListener retweetListener) {
        if (v.getId() == R.id.star_btn) {
            // Star Button
            if (TwitterUtils.isAuthenticated(activity)) {
                // Only an unstarred tweet gets the confirmation; tapping an already starred tweet
                // does nothing here, so unstarring is not started from this method.
                if (!((mTweet.favorited))) {
                    showAlertDialog(activity, activity.getString(R.string.dialog_star_confirmation),
                            activity.getString(R.string.dialog_button_star), starListener);
                }
            } else {
                showAuthenticationDialog(activity);
            }
        } else if (v.getId() == R.id.reply_btn) {
            // Reply Button
            if (TwitterUtils.isAuthenticated(activity)) {
                // A reply to a retweet is addressed to the author of the original tweet, not to
                // the account that retweeted it, and the trailing space leaves the cursor ready
                // for text.
                if (mTweet.retweeted_status != null) {
                    SendTweetFragment.newInstance(AROBASE + mTweet.retweeted_status.user.screen_name + " ").show(
                            activity.getSupportFragmentManager(), TWEET);
                } else {
                    SendTweetFragment.newInstance(AROBASE + mTweet.user.screen_name + " ").show(activity.getSupportFragmentManager(),
                            TWEET);
                }
            } else {
                showAuthenticationDialog(activity);
            }
        } else if (v.getId() == R.id.retweet_btn) {
            // Retweet
            if ((!mTweet.isRetweetedByUser())) {
                if (TwitterUtils.isAuthenticated(activity)) {
                    showAlertDialog(activity, activity.getString(R.string.dialog_retweet_confirmation),
                            activity.getString(R.string.dialog_button_retweet), retweetListener);
                } else {
                    showAuthenticationDialog(activity);
                }
            }
        } else if (v.getId() == R.id.plus_btn) {
            // Share
            activity.startActivity(Utils.getShareIntent(
                    mTweet.text + activity.getString(R.string.twitter_share_signature, activity.getPackageName()),
                    activity.getString(R.string.twitter_share_title, mTweet.user.name, mTweet.user.screen_name),
                    activity.getString(R.string.twitter_dialog_partager)));
        }
    }

    /**
     * Same as the full overload with useAppProtocole set to true, so link taps are rewritten to
     * the app's own scheme.
     */
    public static boolean afterViewCreated(final TwitterUpdate mTweet, final Activity activity, final View view,
            OnPageFinishedInterface onPageFinishedInterface, boolean isVideoVisible) {
        return afterViewCreated(mTweet, activity, view, onPageFinishedInterface, isVideoVisible, true);
    }

    /**
     * Fills a tweet view: picks the original tweet when mTweet is a retweet, sets the toggle
     * states, account, text with tappable links, time, avatar, name and retweet count. Only the
     * first photo, or else the first web link, gets a preview. The return value is isVideoVisible
     * as passed in, or false once a link preview WebView has been shown; a null tweet leaves the
     * view untouched and returns the argument unchanged.
     */
    public static boolean afterViewCreated(final TwitterUpdate mTweet, final Activity activity, final View view,
            OnPageFinishedInterface onPageFinishedInterface, boolean isVideoVisible, boolean useAppProtocole) {
        if (mTweet != null) {
            // DisplayText
            TwitterUpdate sourceTweet;
            // For a retweet, mTweet.user is the account that retweeted and retweeted_status holds
            // the original, so the buttons combine the flags of both objects and the "retweeted
            // by" line names the retweeter.
            if (mTweet.retweeted_status != null) {
                sourceTweet = mTweet.retweeted_status;
                ((CheckableImageButton) view.findViewById(R.id.retweet_btn)).setChecked((mTweet.retweeted || mTweet.retweeted_status.retweeted || mTweet
                        .isRetweetedByUser()));
                ((CheckableImageButton) view.findViewById(R.id.star_btn)).setChecked((mTweet.favorited || mTweet.retweeted_status.favorited));
                TextView retweeted_by = (TextView) view.findViewById(R.id.retweeted_by);
                retweeted_by.setText(activity.getString(R.string.twitter_item_retweet_par, mTweet.user.name));
                retweeted_by.setVisibility(View.VISIBLE);
            } else {
                sourceTweet = mTweet;
                ((CheckableImageButton) view.findViewById(R.id.retweet_btn)).setChecked((mTweet.isRetweetedByUser()));
                ((CheckableImageButton) view.findViewById(R.id.star_btn)).setChecked((mTweet.favorited));
            }
            // Set username
            ((TextView) view.findViewById(R.id.account)).setText(AROBASE + sourceTweet.user.screen_name);
            // Set Text with link
            String originalText = "";
            // Html.fromHtml turns entities such as "&amp;" into plain characters, so the URL
            // searches below run on the text the user sees; empty or null text gives an empty
            // string.
            if (!TextUtils.isEmpty(sourceTweet.text)) {
                originalText = Html.fromHtml(sourceTweet.text).toString();
            }
            String finalText = originalText;
            final SpannableStringBuilder sp = new SpannableStringBuilder();
            sp.append(finalText);
            // Shared by both loops: once a photo has been shown, no web page preview is set up for
            // links, and only the first link gets one.
            boolean isWebViewSet = false;
            if ((sourceTweet.media_entities != null) && (sourceTweet.media_entities.size() != 0)) {
                final int sizeOfSource = sourceTweet.media_entities.size();
                for (int i = 0; i < sizeOfSource; ++i) {
                    final MediaEntity entity = sourceTweet.media_entities.get(i);
                    if (entity.isPhoto()) {
                        final String url;
                        if (useAppProtocole) {
                            url = entity.expanded_url.replaceFirst(HTTP, "com.galvimex.andcanal");
                        } else {
                            url = entity.expanded_url;
                        }
                        // The first photo entity fills the image view even if its short URL is
                        // absent from the text.
                        if (!isWebViewSet) {
                            AsyncImageViewWithLoader image = (AsyncImageViewWithLoader) view.findViewById(R.id.media_image);
                            image.setUrl(entity.media_url);
                            image.setVisibility(View.VISIBLE);
                            view.findViewById(R.id.separator_image).setVisibility(View.VISIBLE);
                            isWebViewSet = true;
                        }
                        final int start = finalText.indexOf(entity.url);
                        if (start != -1) {
                            ClickableSpan clickableSpanUrl = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    activity.startActivity(intent);
                                }
                            };
                            finalText = finalText.substring(0, start) + entity.display_url + finalText.substring(start + entity.url.length());
                            sp.replace(start, start + entity.url.length(), entity.display_url);
                            sp.setSpan(clickableSpanUrl, start, start + entity.display_url.length(), 0);
                            // The loop stops after the first photo whose short URL was found and
                            // linked, so later media entities are not linked.
                            break;
                        }
                    }
                }
            }
            if (sourceTweet.url_entities != null && sourceTweet.url_entities.size() != 0) {
                final int sizeOfSource = sourceTweet.url_entities.size();
                for (int i = 0; i < sizeOfSource; ++i) {
                    final UrlEntity entity = sourceTweet.url_entities.get(i);
                    // Only entities whose expanded URL starts with "http" are previewed or linked;
                    // others are left as plain text.
                    if (entity.expanded_url.startsWith(HTTP)) {
                        final String url;
                        if (useAppProtocole) {
                            url = entity.expanded_url.replaceFirst(HTTP, "com.galvimex.andcanal");
                        } else {
                            url = entity.expanded_url;
                        }
                        if (!isWebViewSet) {
                            // Showing the page preview makes the caller's video view hidden, so
                            // false is what this method returns from here on.
                            isVideoVisible = false;
                            ViewSwitcher viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
                            viewSwitcher.setVisibility(View.VISIBLE);
                            WebView webView = (WebView) view.findViewById(R.id.webview);
                            Utils.initWebView(webView, true, onPageFinishedInterface);
                            // The preview loads the short URL, while the fullscreen button and
                            // text link open the expanded URL, which may have been rewritten to
                            // the app scheme.
                            webView.loadUrl(entity.url);
                            view.findViewById(R.id.separator_image).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.label_apercu).setVisibility(View.VISIBLE);
                            View imageView = view.findViewById(R.id.fullscreen);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    activity.startActivity(intent);
                                }
                            });
                            isWebViewSet = true;
                        }
                        final int start = finalText.indexOf(entity.url);
                        if (start != -1) {
                            ClickableSpan clickableSpanUrl = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    activity.startActivity(intent);
                                }
                            };
                            // replaceFirst treats the short URL as a regular expression, while sp
                            // is changed at the exact offset found by indexOf.
                            finalText = finalText.replaceFirst(entity.url, entity.display_url);
                            sp.replace(start, start + entity.url.length(), entity.display_url);
                            sp.setSpan(clickableSpanUrl, start, start + entity.display_url.length(), 0);
                        }
                    }
                }
            }
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(sp);
            // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the
            // links would only look styled.
            text.setMovementMethod(LinkMovementMethod.getInstance());

            // Set time
            ((TextView) view.findViewById(R.id.time)).setText(TimeAgoHelper.inWordsMillis(activity, sourceTweet.created_at));
            ((AsyncImageView) view.findViewById(R.id.image)).setUrl(sourceTweet.user.profile_image_url);
            // The name is upper-cased for the title and left unchanged when empty, so a reused
            // view can keep a stale title.
            if (!TextUtils.isEmpty(sourceTweet.user.name)) {
                ((TextView) view.findViewById(R.id.title)).setText(sourceTweet.user.name.toUpperCase());
            }
            // The count comes from the original tweet, so a retweet shows how often the original
            // was retweeted.
            setRetweetCount(sourceTweet, activity, view);
        }
        return isVideoVisible;
    }

}
