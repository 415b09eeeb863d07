package com.foxykeep.datadroid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;

/**
 * Request results keyed by request url, in the library's own database: one row per url, holding
 * the result and the time it was saved.
 */
public class CacheHelper extends SQLiteOpenHelper {

    private static final String DATABASENAME = "datadroid.db";
    private static final int DATABASEVERSION = 1;

    private static final String TABLE_CACHE = "CACHE";
    private static final String REQUEST_URL = "url";
    private static final String REQUEST_RESULT = "result";
    private static final String REQUEST_TIMESTAMP = "timestamp";
    private static final String[] PARAMS_CACHE = { REQUEST_URL, REQUEST_RESULT, REQUEST_TIMESTAMP };

    private CacheHelper(Context context) {
        super(context, DATABASENAME, null, DATABASEVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS: two threads opening the new database at once may both get here.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CACHE + "(" + REQUEST_TIMESTAMP + " BIGINT, " + REQUEST_URL
                + " VARCHAR(255) PRIMARY KEY, " + REQUEST_RESULT + " TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
        onCreate(db);
    }

    /**
     * Replaces the row of the url. A null or empty url stores nothing.
     */
    public static void saveInCache(Context context, String url, String result) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put(REQUEST_URL, url);
        values.put(REQUEST_RESULT, result);
        values.put(REQUEST_TIMESTAMP, TimeAgoHelper.getCurrentTimestamp());
        final CacheHelper helper = new CacheHelper(context);
        try {
            helper.getWritableDatabase().replace(TABLE_CACHE, null, values);
        } finally {
            helper.close();
        }
    }

    /**
     * Returns null when the url has no row. Otherwise the Bundle holds "json" (the stored result)
     * and "timestamp".
     */
    public static Bundle getResultFromCache(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final CacheHelper helper = new CacheHelper(context);
        try {
            final Cursor c = helper.getReadableDatabase().query(TABLE_CACHE, PARAMS_CACHE, REQUEST_URL + " = ?",
                    new String[] { url }, null, null, null);
            try {
                if (!c.moveToFirst()) {
                    return null;
                }
                final Bundle result = new Bundle();
                result.putString("json", c.getString(c.getColumnIndexOrThrow(REQUEST_RESULT)));
                result.putLong("timestamp", c.getLong(c.getColumnIndexOrThrow(REQUEST_TIMESTAMP)));
                return result;
            } finally {
                c.close();
            }
        } finally {
            helper.close();
        }
    }
}
