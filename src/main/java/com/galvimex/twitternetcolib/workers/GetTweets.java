package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;

/**
 * GET statuses/home_timeline: the authenticated user's feed, paged by "limit", "since_id" and "max_id".
 */
public class GetTweets extends TwitterWorker {

    public GetTweets(Context context) {
        super(context, false);
    }

    @Override
    protected String getPath(Bundle params) {
        return "statuses/home_timeline.json?" + timelineQuery(params);
    }

    @Override
    protected Bundle parse(String body, Bundle params) throws JSONException {
        return statuses(body);
    }
}
