package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.Worker;
import com.galvimex.andcanal.R;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.helper.TwitterPrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

/**
 * A REST v1.1 request, OAuth 1.0a-signed with the app's consumer and the active account's token.
 * The params go in the url's query, POST included, so that the signature covers them. The raw
 * answer is kept in the result under "json", which the cache stores. A failed request or an
 * unreadable answer gives null.
 */
public abstract class TwitterWorker implements Worker {

    private static final String LOG_TAG = TwitterWorker.class.getSimpleName();

    public static final String RESULT = "result";
    public static final String STATUS = "status";
    public static final String LIMIT = "limit";
    public static final String SINCE_ID = "since_id";
    public static final String MAX_ID = "max_id";

    protected final Context mContext;
    private final boolean mPost;

    protected TwitterWorker(Context context, boolean post) {
        mContext = context;
        mPost = post;
    }

    /**
     * The endpoint under twitter_api_url, with its query.
     */
    protected abstract String getPath(Bundle params);

    protected abstract Bundle parse(String body, Bundle params) throws JSONException;

    @Override
    public String getUrl(Bundle params) {
        return mContext.getString(R.string.twitter_api_url) + getPath(params);
    }

    @Override
    public Bundle parseJson(String body, Bundle params) {
        try {
            return parse(body, params);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Unreadable answer", e);
            return null;
        }
    }

    @Override
    public Bundle start(Bundle params) {
        HttpURLConnection connection = null;
        try {
            final OAuthConsumer consumer = new DefaultOAuthConsumer(mContext.getString(R.string.consumer_key),
                    mContext.getString(R.string.consumer_secret));
            consumer.setTokenWithSecret(TwitterPrefsHelper.getOauthToken(mContext), TwitterPrefsHelper.getOauthTokenSecret(mContext));
            connection = (HttpURLConnection) new URL(getUrl(params)).openConnection();
            connection.setConnectTimeout(mContext.getResources().getInteger(com.foxykeep.datadroid.R.integer.datadroid_connect_timeout));
            connection.setReadTimeout(mContext.getResources().getInteger(com.foxykeep.datadroid.R.integer.datadroid_read_timeout));
            if (mPost) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
            }
            consumer.sign(connection);
            if (mPost) {
                connection.getOutputStream().close();
            }
            final int status = connection.getResponseCode();
            if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                Log.e(LOG_TAG, "HTTP " + status + " for " + connection.getURL());
                return null;
            }
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            final String body = bytes.toString("UTF-8");
            final Bundle result = parseJson(body, params);
            if (result != null) {
                result.putString("json", body);
            }
            return result;
        } catch (Exception e) {
            // Transport errors and signpost's signing exceptions.
            Log.e(LOG_TAG, "Request failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    protected static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The timeline query: "limit" statuses newer than "since_id" or older than "max_id", with
     * their entities and the user's own retweets. The API's max_id is inclusive, the list's is
     * the last status already shown.
     */
    protected static String timelineQuery(Bundle params) {
        final StringBuilder query = new StringBuilder("count=").append(params.getInt(LIMIT, 20))
                .append("&include_entities=true&include_my_retweet=1");
        if (params.containsKey(SINCE_ID)) {
            query.append("&since_id=").append(params.getLong(SINCE_ID));
        }
        if (params.containsKey(MAX_ID)) {
            query.append("&max_id=").append(params.getLong(MAX_ID) - 1);
        }
        return query.toString();
    }

    /**
     * A timeline answer: the statuses under "result".
     */
    protected static Bundle statuses(String body) throws JSONException {
        final Bundle result = new Bundle();
        result.putParcelableArrayList(RESULT, TwitterUpdate.parseList(new JSONArray(body)));
        return result;
    }

    /**
     * An action's answer: "result" true and the status it returned under "status".
     */
    protected static Bundle status(String body) throws JSONException {
        final Bundle result = new Bundle();
        result.putBoolean(RESULT, true);
        result.putParcelable(STATUS, new TwitterUpdate(new JSONObject(body)));
        return result;
    }
}
