/*
 * Builds the argument Bundles for Twitter requests, one value per bundle under one of the key
 * constants below, so the worker reading a request finds it under the same key.
 */
package com.galvimex.twitternetcolib;

import android.os.Bundle;

/**
 * The params of the Twitter requests.
 */
public class TwitterRequestManagerHelper {

    public static final String ID = "id";
    public static final String STATUS = "status";
    public static final String QUERY = "q";

    public static Bundle starBundle(long id) {
        final Bundle bundle = new Bundle();
        bundle.putLong(ID, id);
        return bundle;
    }

    /**
     * A retweet needs only the tweet id, so its bundle is identical to the star bundle.
     */
    public static Bundle retweetBundle(long id) {
        return starBundle(id);
    }

    public static Bundle sendTweetBundle(String status) {
        final Bundle bundle = new Bundle();
        bundle.putString(STATUS, status);
        return bundle;
    }

    public static Bundle searchUsersBundle(String query) {
        final Bundle bundle = new Bundle();
        bundle.putString(QUERY, query);
        return bundle;
    }
}
