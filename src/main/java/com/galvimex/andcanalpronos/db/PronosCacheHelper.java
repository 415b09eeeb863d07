/*
 * Reads and writes the response cache through the content resolver rather than the database
 * directly, building the table URI from the package-specific provider authority. saveInCache
 * stores the result text with the current timestamp, updating the row for a URL when one exists
 * and inserting one otherwise. getResultFromCache returns that row as a Bundle, or null when there
 * is none.
 */
package com.galvimex.andcanalpronos.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;

public class PronosCacheHelper {

    public static Uri getUri(Context pContext, String pTable) {
        return Uri.parse(PronosDatabaseProvider.CONTENT + PronosDatabaseProvider.getAuthority(pContext)
                + PronosDatabaseProvider.SLASH + pTable);
    }

    public static void saveInCache(Context context, String url, String result) {
        // A null or empty URL is never stored, so nothing is written for it.
        if (!TextUtils.isEmpty(url)) {
            ContentValues values = new ContentValues();
            values.put(DBHelperPronos.REQUEST_RESULT, result);
            values.put(DBHelperPronos.REQUEST_URL, url);
            values.put(DBHelperPronos.REQUEST_TIMESTAMP, TimeAgoHelper.getCurrentTimestamp());

            // Check whether an entry already exists for this url
            Cursor c = context.getContentResolver().query(getUri(context, DBHelperPronos.TABLE_CACHE),
                    DBHelperPronos.PARAMS_CACHE, DBHelperPronos.REQUEST_URL + " = ?", new String[] { url }, null);
            // A null cursor, which the provider returns when its query throws, counts as no
            // existing row, so an insert follows.
            boolean exists = c != null && c.getCount() != 0;
            if (c != null) {
                c.close();
            }
            if (!exists)
                context.getContentResolver().insert(getUri(context, DBHelperPronos.TABLE_CACHE), values);
            else {
                context.getContentResolver().update(getUri(context, DBHelperPronos.TABLE_CACHE), values,
                        DBHelperPronos.REQUEST_URL + " = ?", new String[] { url });
            }
        }
    }
    public static Bundle getResultFromCache(Context context, String url) {
        Bundle result = null;
        Cursor c = context.getContentResolver().query(getUri(context, DBHelperPronos.TABLE_CACHE),
                    DBHelperPronos.PARAMS_CACHE, DBHelperPronos.REQUEST_URL + " = ?", new String[] { url }, null);

        // The Bundle carries the raw text under "json" and the stored timestamp under "timestamp".
        // Callers get null when no row matches, so they must check before reading.
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();

            final String oldResult = c.getString(c.getColumnIndex(DBHelperPronos.REQUEST_RESULT));
            
            result = new Bundle();
            
            result.putString("json", oldResult);
            result.putLong("timestamp", c.getLong(c.getColumnIndex(DBHelperPronos.REQUEST_TIMESTAMP)));
            
            c.close();
        } else if (c != null) {
            c.close();
        }
        
        return result;
    }
}
