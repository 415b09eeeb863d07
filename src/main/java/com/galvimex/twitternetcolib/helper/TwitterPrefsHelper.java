package com.galvimex.twitternetcolib.helper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The active account's token pair, in the default preferences under the keys that
 * TwitterConnexionActivity writes. Logging out writes empty strings.
 */
public class TwitterPrefsHelper {

    public static final String OAUTH_TOKEN = "oauth_token";
    public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";

    public static void setOauthToken(Context context, String token, String secret) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(OAUTH_TOKEN, token)
                .putString(OAUTH_TOKEN_SECRET, secret).commit();
    }

    public static String getOauthToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(OAUTH_TOKEN, "");
    }

    public static String getOauthTokenSecret(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(OAUTH_TOKEN_SECRET, "");
    }
}
