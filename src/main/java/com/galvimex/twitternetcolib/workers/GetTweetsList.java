package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;

/**
 * GET lists/statuses: the tweets of the list "TWITTER_LIST_SLUG" owned by
 * "TWITTER_LIST_OWNER_NAME" (the list fragment's arguments), paged like GetTweets.
 */
public class GetTweetsList extends TwitterWorker {

    public static final String SLUG = "TWITTER_LIST_SLUG";
    public static final String OWNER_NAME = "TWITTER_LIST_OWNER_NAME";

    public GetTweetsList(Context context) {
        super(context, false);
    }

    @Override
    protected String getPath(Bundle params) {
        return "lists/statuses.json?slug=" + encode(params.getString(SLUG)) + "&owner_screen_name="
                + encode(params.getString(OWNER_NAME)) + "&" + timelineQuery(params);
    }

    @Override
    protected Bundle parse(String body, Bundle params) throws JSONException {
        return statuses(body);
    }
}
