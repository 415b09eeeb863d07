package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;

import org.json.JSONException;

/**
 * POST statuses/destroy/:id: deletes the user's status "id" (a retweet, to undo it); "status" is the deleted one.
 */
public class DestroyTweet extends TwitterWorker {

    public DestroyTweet(Context context) {
        super(context, true);
    }

    @Override
    protected String getPath(Bundle params) {
        return "statuses/destroy/" + params.getLong(TwitterRequestManagerHelper.ID) + ".json";
    }

    @Override
    protected Bundle parse(String body, Bundle params) throws JSONException {
        return status(body);
    }
}
