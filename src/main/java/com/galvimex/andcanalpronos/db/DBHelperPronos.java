/*
 * Owns the SQLite file that holds one cached response per request URL. The helper creates the
 * PRONOS_CACHE table on first open. On any version change it drops the table and builds it again,
 * so cached rows do not survive an upgrade. The column-name constants here are shared with the
 * cache helper and the content provider.
 */
package com.galvimex.andcanalpronos.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelperPronos extends SQLiteOpenHelper {

    // Cache
    public static final String CREATETABLE_CACHE = "CREATE TABLE PRONOS_CACHE(timestamp BIGINT, url VARCHAR(255) PRIMARY KEY, result TEXT);";

    private static final String DATABASENAME = "andcanalpronos.db";
    private static final int DATABASEVERSION = 1;

    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    //Cache
    public static final String TABLE_CACHE = "PRONOS_CACHE";

    //Cache
    public static final String REQUEST_URL = "url";
    public static final String REQUEST_RESULT = "result";
    public static final String REQUEST_TIMESTAMP = "timestamp";

    //Cache
    public static final String[] PARAMS_CACHE = { REQUEST_URL, REQUEST_RESULT, REQUEST_TIMESTAMP };

    public DBHelperPronos(Context context) {
        super(context, DATABASENAME, null, DATABASEVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATETABLE_CACHE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL(DROP_TABLE + TABLE_CACHE);
        } catch (Exception e) {
        }

        onCreate(db);
    }
}
