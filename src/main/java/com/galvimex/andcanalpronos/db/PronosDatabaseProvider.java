/*
 * Exposes the cache table to the content resolver. onCreate builds the database helper and, once
 * per process, a UriMatcher that maps each TABLES entry's path to its ordinal. Every operation
 * turns the matched code back into a table name through TABLES.values(). Query, insert, update and
 * delete catch their exceptions, print them and return null or zero instead. Writes notify
 * observers of the URI, so cursors registered in query can reload.
 */
package com.galvimex.andcanalpronos.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class PronosDatabaseProvider extends ContentProvider {

    /**
     * Each constant's ordinal is the code the matcher returns for its path, so reordering the
     * constants changes which table a code selects.
     */
    public enum TABLES {
        TWITTER_CACHE(DBHelperPronos.TABLE_CACHE);

        public String table;

        private TABLES(String pTable) {
            table = pTable;
        }
    }

    public static final String CONTENT = "content://";
    public static final String SLASH = "/";

    private DBHelperPronos dbHelper;
    /**
     * Static so that it is built only once even if several provider instances are created. The
     * authority it holds comes from the package name of the first instance's context.
     */
    private static UriMatcher sUriMatcher;

    private static final String AUTHORITY = ".db.PronosDatabaseProvider";
    
    public static String getAuthority(Context pContext) {
    	return pContext.getPackageName() + AUTHORITY;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The count is the number of rows the SQL delete removed; any exception turns it into
            // 0.
            count = db.delete(TABLES.values()[sUriMatcher.match(uri)].table, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception exception) {
            exception.printStackTrace();
            count = 0;
        }

        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the table name itself as the type string.
        String type = TABLES.values()[sUriMatcher.match(uri)].table;

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        try {
            ContentValues newValues;

            if (values != null) {
                newValues = new ContentValues(values);
            } else {
                newValues = new ContentValues();
            }

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tablename = TABLES.values()[sUriMatcher.match(uri)].table;

            // replace inserts a row. When a row with the same url primary key already exists, it
            // removes that row and inserts the new one, so calling insert twice for one URL leaves
            // one row.
            long rowID = db.replace(tablename, //
                    null, /* nullColumnHack: in case newValues is empty */
                    newValues);

            // replace returns -1 when the write fails; the method then falls through and returns
            // null.
            if (rowID > 0) {
                Uri returnUri = Uri.parse(CONTENT + getAuthority(getContext()) + SLASH + tablename);
                returnUri = ContentUris.withAppendedId(returnUri, rowID);
                getContext().getContentResolver().notifyChange(returnUri, null);

                return returnUri;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean onCreate() {
        boolean isCreated = false;

        dbHelper = new DBHelperPronos(getContext());

        // Creation du matcher
        if (sUriMatcher == null) {
            sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

            // Creation des uri et du matching associe
            int nbValues = TABLES.values().length;
            for (int i = 0; i < nbValues; i++) {
				TABLES table = TABLES.values()[i];
				sUriMatcher.addURI(getAuthority(getContext()), table.table, i);
			}
        }

        isCreated = true;

        return isCreated;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;

        try {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(TABLES.values()[sUriMatcher.match(uri)].table);

            SQLiteDatabase db = dbHelper.getReadableDatabase();

            cursor = qb.query(db, projection, selection, selectionArgs,
                            null, null, sortOrder);
            // Registering the URI on the cursor lets the notifyChange calls in the write methods
            // reach its observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            
        } catch (Exception exception) {
            exception.printStackTrace();
            cursor = null;
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            count = db.update(TABLES.values()[sUriMatcher.match(uri)].table, values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);

        } catch (Exception exception) {
            exception.printStackTrace();
            count = 0;
        }

        return count;
    }
}
