package com.galvimex.twitternetcolib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galvimex.andcanal.R;
import com.galvimex.twitternetcolib.bo.TwitterUser;
import com.galvimex.twitternetcolib.db.TwitterCacheHelper;
import com.galvimex.twitternetcolib.helper.TwitterPrefsHelper;

import java.util.ArrayList;

public class TwitterUtils {

    private static final String CALLBACK_HOST = "://callback";

    public static boolean isAuthenticated(Context context) {
        return isAuthenticated(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * An empty token or secret (as written on logout) is logged out.
     */
    public static boolean isAuthenticated(SharedPreferences prefs) {
        return !TextUtils.isEmpty(prefs.getString(TwitterPrefsHelper.OAUTH_TOKEN, ""))
                && !TextUtils.isEmpty(prefs.getString(TwitterPrefsHelper.OAUTH_TOKEN_SECRET, ""));
    }

    /**
     * The screen name of the cached account holding the active token, or null when that account
     * was not verified yet.
     */
    public static String getScreenName(Context context) {
        final String token = TwitterPrefsHelper.getOauthToken(context);
        final ArrayList<TwitterUser> users = TwitterCacheHelper.getTwitterUsers(context);
        for (int i = 0; users != null && i < users.size(); i++) {
            if (!TextUtils.isEmpty(token) && token.equals(users.get(i).oauthToken)) {
                return users.get(i).screen_name;
            }
        }
        return null;
    }

    /**
     * The scheme of the OAuth callback url, which the login page redirects to.
     */
    public static String getOauthCallbackScheme(Context context) {
        return context.getString(R.string.twitter_oauth_callback_scheme);
    }

    public static String getOauthCallbackUrl(Context context) {
        return getOauthCallbackScheme(context) + CALLBACK_HOST;
    }
}
