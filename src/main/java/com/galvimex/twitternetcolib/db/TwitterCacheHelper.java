/*
 * Each static method opens a fresh helper, does one database operation and closes the helper in
 * finally, so no connection outlives a call. COLUMNS fixes both the ContentValues keys in
 * saveTwitterUser and the cursor indices 0 to 4 read back in getTwitterUsers.
 */
package com.galvimex.twitternetcolib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvimex.twitternetcolib.bo.TwitterUser;

import java.util.ArrayList;

/**
 * The accounts signed in on this device, with their token pairs, one row per token.
 */
public class TwitterCacheHelper extends SQLiteOpenHelper {

    private static final String DATABASENAME = "twitter.db";
    private static final int DATABASEVERSION = 1;
    private static final String TABLE_USERS = "TWITTER_USERS";
    /**
     * The order matters: getTwitterUsers reads each column by its index, and COLUMNS[3]
     * (screen_name) is the sort column.
     */
    private static final String[] COLUMNS = { "oauth_token", "oauth_token_secret", "name", "screen_name", "profile_image_url" };

    private TwitterCacheHelper(Context context) {
        super(context, DATABASENAME, null, DATABASEVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // oauth_token is the primary key, so a token has at most one row and replace overwrites
        // it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USERS + "(oauth_token TEXT PRIMARY KEY, oauth_token_secret TEXT, name TEXT, "
                + "screen_name TEXT, profile_image_url TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Changing DATABASEVERSION drops every cached account; each must sign in again to be
        // cached.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
        onCreate(db);
    }

    /**
     * Replaces the row of the user's token.
     */
    public static void saveTwitterUser(Context context, TwitterUser user) {
        final ContentValues values = new ContentValues();
        values.put(COLUMNS[0], user.oauthToken);
        values.put(COLUMNS[1], user.oauthTokenSecret);
        values.put(COLUMNS[2], user.name);
        values.put(COLUMNS[3], user.screen_name);
        values.put(COLUMNS[4], user.profile_image_url);
        final TwitterCacheHelper helper = new TwitterCacheHelper(context);
        try {
            // replace inserts a row or, when a row with the same oauth_token exists, replaces it;
            // saving one account twice leaves one row with the newer values.
            helper.getWritableDatabase().replace(TABLE_USERS, null, values);
        } finally {
            helper.close();
        }
    }

    /**
     * Null when no account is cached.
     */
    public static ArrayList<TwitterUser> getTwitterUsers(Context context) {
        final TwitterCacheHelper helper = new TwitterCacheHelper(context);
        try {
            // Rows come back sorted by screen_name.
            final Cursor c = helper.getReadableDatabase().query(TABLE_USERS, COLUMNS, null, null, null, null, COLUMNS[3]);
            // The list is created only for the first row, so an empty table returns null, not an
            // empty list; TwitterUtils.getScreenName checks for null.
            ArrayList<TwitterUser> users = null;
            while (c.moveToNext()) {
                final TwitterUser user = new TwitterUser();
                user.oauthToken = c.getString(0);
                user.oauthTokenSecret = c.getString(1);
                user.name = c.getString(2);
                user.screen_name = c.getString(3);
                user.profile_image_url = c.getString(4);
                if (users == null) {
                    users = new ArrayList<TwitterUser>();
                }
                users.add(user);
            }
            c.close();
            return users;
        } finally {
            helper.close();
        }
    }

    public static void deleteTwitterUsers(Context context) {
        final TwitterCacheHelper helper = new TwitterCacheHelper(context);
        try {
            // A null where clause deletes every row, signing every cached account out of the
            // cache.
            helper.getWritableDatabase().delete(TABLE_USERS, null, null);
        } finally {
            helper.close();
        }
    }
}
