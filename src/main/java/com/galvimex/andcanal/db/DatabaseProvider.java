package com.galvimex.andcanal.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DatabaseProvider extends ContentProvider {

    /**
     * For the package com.example.app, this returns "com.example.app.db.DatabaseProvider".
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + AUTHORITY;
    }

    private static final String AUTHORITY = ".db.DatabaseProvider";

    public static final String SLASH = "/";

    public static final String CONTENT = "content://";

    /**
     * The order of the constants only sets the match codes, and those codes are rebuilt from this
     * same order on every process start. Constants can therefore be reordered, but each one needs
     * a matching table in DBHelper.
     */
    public enum TABLES {
        MATCH(DBHelper.TABLE_MATCH),
        CONF(DBHelper.TABLE_CONF),
        CAMERA(DBHelper.TABLE_CAMERA),
        TIMELINE_EVENT(DBHelper.TABLE_TIMELINEEVENT),
        VIDEOS(DBHelper.TABLE_VIDEO),
        PLAYER(DBHelper.TABLE_PLAYER),
        NOTE_MATCH(DBHelper.TABLE_NOTE_MATCH);

        public String table;

        TABLES(String table) {
            this.table = table;
        }
    }

    private DBHelper dbHelper;

    /**
     * This matcher is static and built once per process. It holds only bare table paths, so a URI
     * with an appended id or any extra segment returns NO_MATCH (-1).
     */
    private static UriMatcher sUriMatcher;

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int rowId = 0;
        try {
           SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
           // An unmatched URI produces index -1, and the resulting ArrayIndexOutOfBoundsException
           // is caught, so delete returns 0. On success the return value is the number of rows
           // deleted.
           rowId = sqLiteDatabase.delete(TABLES.values()[sUriMatcher.match(uri)].table, where, whereArgs);
           getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the table name, for example "Match". There is no try block here, so an unmatched
        // URI throws to the caller.
        String ret = TABLES.values()[sUriMatcher.match(uri)].table;
        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        try {
            ContentValues contentValues =
                    initialValues != null ? new ContentValues(initialValues) : new ContentValues();
            long rowId = 0;
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            String tableName = TABLES.values()[sUriMatcher.match(uri)].table;
            // replace behaves like INSERT OR REPLACE, but the schema has no unique constraint, so
            // it always adds a row. It returns the new rowid, or -1 on error, in which case insert
            // returns null.
            rowId = sqLiteDatabase.replace(tableName, null, contentValues);
            if (rowId > 0) {
                final Uri dataUri = ContentUris.withAppendedId(Uri.parse(CONTENT
                        + getAuthority(getContext()) + SLASH
                        + tableName), rowId);
                getContext().getContentResolver().notifyChange(dataUri, null);
                return dataUri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DBHelper(getContext());
        // The null check stops a second provider instance in the same process from rebuilding the
        // shared matcher.
        if (sUriMatcher == null) {
            sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            TABLES p;
            // Each table is matched by its ordinal in TABLES
            for (int i = 0; i < TABLES.values().length; i++) {
                p = TABLES.values()[i];
                sUriMatcher.addURI(getAuthority(getContext()), p.table, i);
            }
        }

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(TABLES.values()[sUriMatcher.match(uri)].table);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = builder.query(
                    db, projection, selection, selectionArgs, null, null, sortOrder);
            // Ties the cursor to the query URI, so a notifyChange from insert, update or delete on
            // that table makes the cursor's observers reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        int rowId = 0;
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            rowId = sqLiteDatabase.update(TABLES.values()[sUriMatcher.match(uri)].table, values, where,
                    whereArgs);
            // Sends the notification even when no row matched and the return value is 0.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

}
