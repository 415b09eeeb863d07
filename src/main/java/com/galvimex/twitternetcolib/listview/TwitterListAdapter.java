/*
 * doGetView reuses or inflates the tweet row and picks the status to show: the original for a
 * retweet, else the item itself. It then fills the retweeted-by label, avatar, name, handle,
 * relative time and text. getTimeString can be overridden by subclasses to format the time
 * differently.
 */
package com.galvimex.twitternetcolib.listview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.ListAdapterWithLoader;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;

/**
 * The rows of a tweet list. A retweet shows the original tweet under the name of the account that
 * retweeted it.
 */
public class TwitterListAdapter extends ListAdapterWithLoader<TwitterUpdate> {

    /**
     * Prefixed to the screen name in the account field.
     */
    private static final String AROBASE = "@";

    private final Context mContext;

    public TwitterListAdapter(Context context, int footerLoaderRessource) {
        super(context, footerLoaderRessource);
        mContext = context;
    }

    public TwitterListAdapter(Context context, int footerLoaderRessource, int noTweetHeader) {
        super(context, footerLoaderRessource, noTweetHeader);
        mContext = context;
    }

    /**
     * The date is in milliseconds.
     */
    protected String getTimeString(Context context, long date) {
        // The span is measured from the current time, so the same tweet shows an older span each
        // time its row is bound.
        return DateUtils.getRelativeTimeSpanString(date).toString();
    }

    @Override
    protected View doGetView(int type, int position, View convertView, ViewGroup parent) {
        // Every row uses the one layout, so any convertView can be refilled as it is.
        final View view = convertView != null ? convertView : mInflater.inflate(R.layout.twitter_item_tweet, parent, false);
        final TwitterUpdate update = getItem(position);
        // For a retweet every field below comes from the original status, so the original author's
        // avatar, name and date are shown.
        final TwitterUpdate tweet = update.retweeted_status != null ? update.retweeted_status : update;
        final TextView retweetedBy = (TextView) view.findViewById(R.id.retweeted_by);
        if (update.retweeted_status != null) {
            // The label names the retweeting account (update.user), not the original author;
            // update.user must be non-null for a retweet row.
            retweetedBy.setText(mContext.getString(R.string.twitter_item_retweet_par, update.user.name));
            retweetedBy.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly because a recycled view may still show the label from a retweet it
            // displayed before.
            retweetedBy.setVisibility(View.GONE);
        }
        ((AsyncImageView) view.findViewById(R.id.image)).setUrl(tweet.user.profile_image_url);
        ((TextView) view.findViewById(R.id.title)).setText(TextUtils.isEmpty(tweet.user.name) ? "" : tweet.user.name.toUpperCase());
        ((TextView) view.findViewById(R.id.account)).setText(AROBASE + tweet.user.screen_name);
        ((TextView) view.findViewById(R.id.time)).setText(getTimeString(mContext, tweet.created_at));
        // The API escapes &, < and > in the text.
        ((TextView) view.findViewById(R.id.text)).setText(TextUtils.isEmpty(tweet.text) ? "" : Html.fromHtml(tweet.text).toString());
        // The returned view may come back later as convertView for another position.
        return view;
    }
}
