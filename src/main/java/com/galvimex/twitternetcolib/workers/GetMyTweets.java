/*
 * Runs a GET on the timeline path, with count, since_id and max_id from timelineQuery, and parses
 * the answer's array into statuses under "result".
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;

/**
 * GET statuses/user_timeline: the authenticated user's own tweets, paged like GetTweets.
 */
public class GetMyTweets extends TwitterWorker {

    public GetMyTweets(Context context) {
        // false keeps it a GET.
        super(context, false);
    }

    @Override
    protected String getPath(Bundle params) {
        return "statuses/user_timeline.json?" + timelineQuery(params);
    }

    @Override
    protected Bundle parse(String body, Bundle params) throws JSONException {
        return statuses(body);
    }
}
