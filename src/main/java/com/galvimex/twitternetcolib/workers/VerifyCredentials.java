package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.bo.TwitterUser;
import com.galvimex.twitternetcolib.helper.TwitterPrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET account/verify_credentials: the account of the active token, under "result", holding that
 * token pair so that it can be cached and switched back to.
 */
public class VerifyCredentials extends TwitterWorker {

    public VerifyCredentials(Context context) {
        super(context, false);
    }

    @Override
    protected String getPath(Bundle params) {
        return "account/verify_credentials.json";
    }

    @Override
    protected Bundle parse(String body, Bundle params) throws JSONException {
        final TwitterUser user = new TwitterUser(new JSONObject(body));
        user.oauthToken = TwitterPrefsHelper.getOauthToken(mContext);
        user.oauthTokenSecret = TwitterPrefsHelper.getOauthTokenSecret(mContext);
        final Bundle result = new Bundle();
        result.putParcelable(RESULT, user);
        return result;
    }
}
