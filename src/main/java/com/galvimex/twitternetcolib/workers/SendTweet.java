/*
 * Posts the text from the STATUS param as a new tweet, URL-encoded into the query, and returns the
 * created status under "status" with result true.
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;

import org.json.JSONException;

/**
 * POST statuses/update: tweets "status".
 */
public class SendTweet extends TwitterWorker {

    public SendTweet(Context context) {
        super(context, true);
    }

    @Override
    protected String getPath(Bundle params) {
        // Null text is sent as an empty status.
        return "statuses/update.json?status=" + encode(params.getString(TwitterRequestManagerHelper.STATUS));
    }

    @Override
    protected Bundle parse(String body, Bundle params) throws JSONException {
        return status(body);
    }
}
