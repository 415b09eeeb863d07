/*
 * Mirror of FavoriteTweetWorker: a signed POST to favorites/destroy with the id in the query,
 * answering with the unstarred status under "status" and result true.
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;

import org.json.JSONException;

/**
 * POST favorites/destroy: unstars the status "id".
 */
public class UnFavoriteTweetWorker extends TwitterWorker {

    public UnFavoriteTweetWorker(Context context) {
        super(context, true);
    }

    @Override
    protected String getPath(Bundle params) {
        // A missing ID reads as 0 from getLong.
        return "favorites/destroy.json?id=" + params.getLong(TwitterRequestManagerHelper.ID);
    }

    @Override
    protected Bundle parse(String body, Bundle params) throws JSONException {
        return status(body);
    }
}
