/*
 * Searches accounts with a GET whose query text is URL-encoded and capped by COUNT, and turns each
 * object of the answer array into a TwitterUser.
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.bo.TwitterUser;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * GET users/search: the accounts matching "q", under "result".
 */
public class SearchUsers extends TwitterWorker {

    /**
     * Sent as the count parameter, so each search asks for ten accounts.
     */
    private static final int COUNT = 10;

    public SearchUsers(Context context) {
        super(context, false);
    }

    @Override
    protected String getPath(Bundle params) {
        // A null QUERY is encoded as the empty string, giving q=.
        return "users/search.json?q=" + encode(params.getString(TwitterRequestManagerHelper.QUERY)) + "&count=" + COUNT;
    }

    @Override
    protected Bundle parse(String body, Bundle params) throws JSONException {
        final JSONArray array = new JSONArray(body);
        final ArrayList<TwitterUser> users = new ArrayList<TwitterUser>();
        // An empty array yields an empty list under RESULT, not null.
        for (int i = 0; i < array.length(); i++) {
            users.add(new TwitterUser(array.getJSONObject(i)));
        }
        final Bundle result = new Bundle();
        result.putParcelableArrayList(RESULT, users);
        return result;
    }
}
