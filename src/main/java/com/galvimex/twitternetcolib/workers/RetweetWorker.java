/*
 * Posts to statuses/retweet with the id in the path, and status() wraps the returned retweet with
 * result true; DestroyTweet on that retweet's id undoes it.
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;

import org.json.JSONException;

/**
 * POST statuses/retweet/:id: retweets the status "id"; "status" is the new retweet.
 */
public class RetweetWorker extends TwitterWorker {

    public RetweetWorker(Context context) {
        // true makes start send a POST with an empty body.
        super(context, true);
    }

    @Override
    protected String getPath(Bundle params) {
        return "statuses/retweet/" + params.getLong(TwitterRequestManagerHelper.ID) + ".json";
    }

    @Override
    protected Bundle parse(String body, Bundle params) throws JSONException {
        return status(body);
    }
}
