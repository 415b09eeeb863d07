/*
 * Defines the SQLite schema of the local store as string constants and builds it through
 * SQLiteOpenHelper. Column-name constants feed both the CREATE TABLE strings and the PARAMS_*
 * column arrays, so renaming a column here changes both at once. SQLiteOpenHelper calls onCreate
 * when the database file has no schema yet and onUpgrade when the stored version is below
 * DATABASEVERSION. onUpgrade drops the tables and calls onCreate again, so every upgrade starts
 * from empty tables. None of the seven tables declares a key or constraint, so rows are told apart
 * only by SQLite's implicit rowid.
 */
package com.galvimex.andcanal.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DatabaseProvider creates one of these per provider instance with the single-argument constructor
 * and uses each TABLE_* name as a URI path.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper stores this number in the database file. Raising it makes the next open run
     * onUpgrade, which empties every table. Setting it below the stored version makes the default
     * onDowngrade throw, so the open fails.
     */
    private static final int DATABASEVERSION = 11;

    /**
     * The single-argument constructor opens this file in the app's database directory; the
     * five-argument constructor opens whatever name it is given.
     */
    private static final String DATABASENAME = "andcanal.db";

    /**
     * DatabaseProvider also uses these table names as URI path segments, so renaming a table
     * changes the content URIs that clients must use.
     */
    public static final String TABLE_MATCH = "Match";
    public static final String TABLE_CONF = "Conf";
    public static final String TABLE_CAMERA = "Camera";
    public static final String TABLE_VIDEO = "Video";
    public static final String TABLE_TIMELINEEVENT = "TimelineEvent";
    public static final String TABLE_NOTE_MATCH = "NoteMatch";

    public static final String TABLE_PLAYER = "Player";

    /**
     * Every MATCH_* name here appears in both CREATETABLE_MATCH and PARAMS_MATCH, 31 columns in
     * all.
     */
    public static final String MATCH_MATCH_ARBITRE_1 = "match_arbitre_1";

    public static final String MATCH_MATCH_ARBITRE_2 = "match_arbitre_2";

    public static final String MATCH_MATCH_ARBITRE_3 = "match_arbitre_3";

    public static final String MATCH_MATCH_ARBITRE_4 = "match_arbitre_4";

    public static final String MATCH_SYMAH_ID = "match_symah_id";

    public static final String MATCH_AMISCOID = "match_amiscoid";

    public static final String MATCH_MATCH_DATE_LIEU = "match_datelieu";

    public static final String MATCH_MATCH_MI_TEMPS = "match_mi_temps";

    public static final String MATCH_MATCH_STADE_ID = "match_stade_id";

    public static final String MATCH_MATCH_STADE_NAME = "match_stade_name";

    public static final String MATCH_CLIP_PROVIDER = "match_clip_provider";

    public static final String MATCH_EPISODE_ID = "episode_id";

    public static final String MATCH_MATCH_T1_SHORTNAME = "match_t1_shortname";

    public static final String MATCH_MATCH_T2_SHORTNAME = "match_t2_shortname";

    public static final String MATCH_MATCH_SM1 = "match_sm1";

    public static final String MATCH_MATCH_SM2 = "match_sm2";

    public static final String MATCH_MATCH_SF1 = "match_sf1";

    public static final String MATCH_MATCH_SF2 = "match_sf2";

    public static final String MATCH_MATCH_T1_FULLNAME = "match_t1_fullname";

    public static final String MATCH_MATCH_T2_FULLNAME = "match_t2_fullname";

    public static final String MATCH_FK_COMP_ID = "fk_comp_id";

    public static final String MATCH_FK_EQUIPE_ID1 = "fk_equipe_id1";

    public static final String MATCH_FK_EQUIPE_ID2 = "fk_equipe_id2";

    public static final String MATCH_MATCH_ID = "match_id";

    public static final String MATCH_MATCH_DATE = "match_date";

    public static final String MATCH_MATCH_HEURE = "match_heure";

    public static final String MATCH_MATCH_STATUT = "match_statut";

    public static final String MATCH_MATCH_TEMPS_JOUE = "match_temps_joue";

    public static final String MATCH_MATCH_NOTE_USER = "match_note_user";

    public static final String MATCH_MATCH_NOTE = "match_note";

    public static final String MATCH_MATCH_ETAT_NOTE = "match_etat_note";

    /**
     * All thirteen CONF_* names are columns in CREATETABLE_CONF and entries in PARAMS_CONF.
     * CONF_MATCH_ID has the same text, "match_id", as MATCH_MATCH_ID but names a column of the
     * Conf table.
     */
    public static final String CONF_TAB_NOTES = "tab_notes";

    public static final String CONF_TAB_VIDEOS = "tab_videos";

    public static final String CONF_DURATION = "duration";

    public static final String CONF_TAB_LIVE = "tab_live";

    public static final String CONF_DECNOTE = "decnote";

    public static final String CONF_MULTIPLEX_IDS = "multiplexIds";

    public static final String CONF_MATCH_ID = "match_id";

    public static final String CONF_LAST_UPDATE = "lastUpdate";

    public static final String CONF_DATE_START = "date_start";

    public static final String CONF_MENU_DEFAULT = "menu_default";

    public static final String CONF_DATE_REPRISE = "dateReprise";

    public static final String CONF_PRONOSTIC_AVAILABLE = "pronosticAvailable";

    public static final String CONF_PRONOSTIC_TEXT = "pronosticText";

    /**
     * Of the PLAYER_* names, only the five listed in PARAMS_PLAYER are columns of
     * CREATETABLE_PLAYER. The joueur_* names from joueur_en_jeu to joueur_nom, plus valeur and
     * compo_id, have no column in any table created here.
     */
    public static final String PLAYER_FK_EQUIPE_ID = "fk_equipe_id";

    public static final String PLAYER_FK_JOUEUR_ID = "fk_joueur_id";

    public static final String PLAYER_FK_MATCH_ID = "fk_match_id";

    public static final String PLAYER_JOUEUR_EN_JEU = "joueur_en_jeu";

    public static final String PLAYER_JOUEUR_TEMPS_OUT = "joueur_temps_out";

    public static final String PLAYER_JOUEUR_TEMPS_IN = "joueur_temps_in";

    public static final String PLAYER_JOUEUR_POSTE = "joueur_poste";

    public static final String PLAYER_JOUEUR_NUMERO = "joueur_numero";

    public static final String PLAYER_JOUEUR_NOM_USUEL = "joueur_nom_usuel";

    public static final String PLAYER_JOUEUR_PRENOM = "joueur_prenom";

    public static final String PLAYER_JOUEUR_NOM = "joueur_nom";

    public static final String PLAYER_VALEUR = "valeur";

    public static final String PLAYER_COMPO_ID = "compo_id";

    public static final String PLAYER_MA_NOTE = "joueur_ma_note";

    public static final String PLAYER_MA_NOTE_VALIDATED = "joueur_ma_note_validated";

    public static final String CAMERA_FK_EVENT_ID = "fk_event_id";

    /**
     * CAMERA_CAM_IS_NEW and TIMELINEEVENT_IS_NEW share the text "is_new" but name columns in
     * different tables, while the Video table uses "v_is_new". These flags are stored as INTEGER
     * because SQLite has no boolean type.
     */
    public static final String CAMERA_CAM_IS_NEW = "is_new";

    public static final String CAMERA_CAM_ID = "cam_id";

    public static final String NOTE_MATCH_ID = "note_match_id";

    public static final String NOTE_MATCH_VALUE = "note_match_value";

    public static final String NOTE_MATCH_VALIDATED = "note_match_validated";

    public static final String TIMELINEEVENT_EV_TCINDATE = "ev_tcindate";

    public static final String TIMELINEEVENT_FK_EPISODE_ID = "fk_episode_id";

    public static final String TIMELINEEVENT_EV_ID = "ev_id";

    public static final String TIMELINEEVENT_IS_NEW = "is_new";

    public static final String VIDEO_V_CAT_ID = "v_cat_id";

    public static final String VIDEO_V_ID = "v_id";

    public static final String VIDEO_IS_NEW = "v_is_new";

    /**
     * Holds the same 31 columns as CREATETABLE_MATCH but in a different order. If it is used as a
     * query projection, this array decides the cursor column indexes, so code that reads columns
     * by index must follow this order and not the CREATE statement.
     */
    public static final String PARAMS_MATCH[] = new String[] {
            MATCH_MATCH_T1_FULLNAME, MATCH_MATCH_DATE, MATCH_MATCH_ARBITRE_1, MATCH_MATCH_ARBITRE_2,
            MATCH_MATCH_ARBITRE_3, MATCH_FK_COMP_ID, MATCH_MATCH_ARBITRE_4, MATCH_FK_EQUIPE_ID2,
            MATCH_FK_EQUIPE_ID1, MATCH_MATCH_SM2, MATCH_MATCH_SM1, MATCH_MATCH_ETAT_NOTE, MATCH_MATCH_STADE_NAME,
            MATCH_MATCH_NOTE_USER, MATCH_MATCH_SF1, MATCH_MATCH_SF2, MATCH_MATCH_T2_FULLNAME, MATCH_EPISODE_ID,
            MATCH_MATCH_ID, MATCH_MATCH_STATUT, MATCH_MATCH_HEURE, MATCH_MATCH_TEMPS_JOUE, MATCH_CLIP_PROVIDER,
            MATCH_MATCH_STADE_ID, MATCH_MATCH_NOTE, MATCH_MATCH_MI_TEMPS, MATCH_MATCH_T1_SHORTNAME,
            MATCH_MATCH_T2_SHORTNAME, MATCH_MATCH_DATE_LIEU,
            MATCH_AMISCOID, MATCH_SYMAH_ID
    };

    /**
     * Holds the same thirteen columns as CREATETABLE_CONF, in a different order.
     */
    public static final String PARAMS_CONF[] = new String[] {
            CONF_TAB_NOTES, CONF_DURATION, CONF_TAB_LIVE, CONF_DECNOTE, CONF_MATCH_ID, CONF_LAST_UPDATE,
            CONF_DATE_START, CONF_MENU_DEFAULT, CONF_TAB_VIDEOS, CONF_MULTIPLEX_IDS, CONF_DATE_REPRISE,
            CONF_PRONOSTIC_AVAILABLE, CONF_PRONOSTIC_TEXT
    };

    /**
     * In CREATETABLE_CAMERA, is_new comes before fk_event_id, so this array does not follow the
     * table's column order.
     */
    public static final String PARAMS_CAMERA[] = new String[] {
            CAMERA_CAM_ID, CAMERA_FK_EVENT_ID, CAMERA_CAM_IS_NEW
    };

    public static final String PARAMS_TIMELINEEVENT[] = new String[] {
            TIMELINEEVENT_EV_ID, TIMELINEEVENT_EV_TCINDATE, TIMELINEEVENT_FK_EPISODE_ID,
            TIMELINEEVENT_IS_NEW
    };

    public static final String PARAMS_VIDEO[] = new String[] {
            VIDEO_V_CAT_ID, VIDEO_V_ID, VIDEO_IS_NEW
    };

    /**
     * Holds exactly the five Player columns, in the order they are created.
     */
    public static final String PARAMS_PLAYER[] = new String[] {
            PLAYER_FK_EQUIPE_ID, PLAYER_FK_JOUEUR_ID, PLAYER_FK_MATCH_ID, PLAYER_MA_NOTE, PLAYER_MA_NOTE_VALIDATED
    };

    public static final String PARAMS_NOTE_MATCH[] = new String[] {
            NOTE_MATCH_ID, NOTE_MATCH_VALUE, NOTE_MATCH_VALIDATED
    };

    /**
     * The trailing space matters because the table name is appended directly, giving "DROP TABLE
     * IF EXISTS Match". IF EXISTS keeps the statement from failing when a table is absent.
     */
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    /**
     * SQLite assigns types by affinity: BIGINT gets INTEGER affinity, and VARCHAR(255) gets TEXT
     * affinity with no length limit, so a 300-character referee name is stored whole. No column is
     * NOT NULL, so any column missing from the inserted values is stored as NULL.
     */
    public static final String CREATETABLE_MATCH = "CREATE TABLE " + TABLE_MATCH
            + "(" + MATCH_MATCH_T1_FULLNAME + " VARCHAR(255), " + MATCH_MATCH_DATE + " VARCHAR(255), "
            + MATCH_MATCH_ARBITRE_1 + " VARCHAR(255), " + MATCH_MATCH_ARBITRE_2 + " VARCHAR(255), "
            + MATCH_MATCH_ARBITRE_3 + " VARCHAR(255), " + MATCH_FK_COMP_ID + " BIGINT, "
            + MATCH_MATCH_ARBITRE_4 + " VARCHAR(255), " + MATCH_FK_EQUIPE_ID2 + " BIGINT, "
            + MATCH_FK_EQUIPE_ID1 + " BIGINT, " + MATCH_MATCH_SM2 + " INTEGER, " + MATCH_MATCH_SM1
            + " INTEGER, " + MATCH_MATCH_ETAT_NOTE + " INTEGER, " + MATCH_MATCH_STADE_NAME
            + " VARCHAR(255), " + MATCH_MATCH_NOTE_USER + " VARCHAR(255), " + MATCH_MATCH_SF1
            + " INTEGER, " + MATCH_MATCH_SF2 + " INTEGER, " + MATCH_MATCH_T2_FULLNAME + " VARCHAR(255), "
            + MATCH_MATCH_T1_SHORTNAME + " VARCHAR(255), " + MATCH_MATCH_T2_SHORTNAME + " VARCHAR(255), "
            + MATCH_EPISODE_ID + " BIGINT, " + MATCH_MATCH_ID + " BIGINT, " + MATCH_MATCH_STATUT
            + " VARCHAR(255), " + MATCH_MATCH_HEURE + " VARCHAR(255), " + MATCH_MATCH_TEMPS_JOUE
            + " VARCHAR(255), " + MATCH_CLIP_PROVIDER + " VARCHAR(255), " + MATCH_MATCH_STADE_ID
            + " BIGINT, " + MATCH_MATCH_NOTE + " VARCHAR(255), "
            + MATCH_MATCH_DATE_LIEU + " VARCHAR(255), " + MATCH_AMISCOID + " BIGINT, "
            + MATCH_SYMAH_ID + " BIGINT, "
            + MATCH_MATCH_MI_TEMPS + " INTEGER);";

    public static final String CREATETABLE_CONF = "CREATE TABLE "
            + TABLE_CONF + "(" + CONF_TAB_NOTES + " VARCHAR(255), " + CONF_DURATION + " INTEGER, "
            + CONF_TAB_LIVE + " VARCHAR(255), " + CONF_DECNOTE + " INTEGER, " + CONF_MATCH_ID
            + " BIGINT, " + CONF_LAST_UPDATE + " BIGINT, " + CONF_DATE_START + " INTEGER, "
            + CONF_MENU_DEFAULT + " VARCHAR(255), " + CONF_TAB_VIDEOS + " VARCHAR(255), "
            + CONF_MULTIPLEX_IDS + " VARCHAR(255), " + CONF_DATE_REPRISE + " VARCHAR(255), "
            + CONF_PRONOSTIC_AVAILABLE + " INTEGER, "
            + CONF_PRONOSTIC_TEXT + " VARCHAR(255));";

    /**
     * This table, like the others, has no PRIMARY KEY or UNIQUE column, so inserting the same
     * cam_id twice leaves two rows.
     */
    public static final String CREATETABLE_CAMERA = "CREATE TABLE " + TABLE_CAMERA
            + "(" + CAMERA_CAM_ID + " BIGINT, "
            + CAMERA_CAM_IS_NEW + " INTEGER, " + CAMERA_FK_EVENT_ID + " BIGINT " + ");";

    public static final String CREATETABLE_TIMELINEEVENT = "CREATE TABLE " + TABLE_TIMELINEEVENT
            + "(" + TIMELINEEVENT_EV_ID + " BIGINT, "
            + TIMELINEEVENT_EV_TCINDATE + " VARCHAR(255), " + TIMELINEEVENT_FK_EPISODE_ID
            + " BIGINT, " + TIMELINEEVENT_IS_NEW + " INTEGER " + ");";

    public static final String CREATETABLE_VIDEO = "CREATE TABLE "
            + TABLE_VIDEO + "(" + VIDEO_V_CAT_ID + " BIGINT, " + VIDEO_V_ID
            + " BIGINT, " + VIDEO_IS_NEW + " INTEGER " + ");";

    public static final String CREATETABLE_PLAYER = "CREATE TABLE " + TABLE_PLAYER
            + "(" + PLAYER_FK_EQUIPE_ID + " BIGINT, " + PLAYER_FK_JOUEUR_ID
            + " BIGINT, " + PLAYER_FK_MATCH_ID + " BIGINT, " + PLAYER_MA_NOTE
            + " INTEGER, " + PLAYER_MA_NOTE_VALIDATED + " INTEGER);";

    public static final String CREATETABLE_NOTE_MATCH = "CREATE TABLE " + TABLE_NOTE_MATCH
            + "(" + NOTE_MATCH_ID + " BIGINT, " + NOTE_MATCH_VALUE
            + " INTEGER, " + NOTE_MATCH_VALIDATED + " INTEGER);";

    /**
     * Uses andcanal.db at DATABASEVERSION with the default cursor factory. SQLiteOpenHelper
     * creates or upgrades the file only on the first getReadableDatabase or getWritableDatabase
     * call, not in the constructor.
     */
    public DBHelper(Context context) {
        super(context, DATABASENAME, null, DATABASEVERSION);
    }

    /**
     * Lets the caller choose the file name, version, cursor factory and corruption handler.
     * onCreate and onUpgrade still build the same fixed schema in whichever file is named.
     */
    public DBHelper(Context context,
            String name,
            SQLiteDatabase.CursorFactory factory,
            int version,
            DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction when the file has no version yet,
        // and it stores DATABASEVERSION after the method returns. The tables are created in the
        // same order in which onUpgrade drops them.
        try {
            db.execSQL(CREATETABLE_MATCH);
            db.execSQL(CREATETABLE_CONF);
            db.execSQL(CREATETABLE_CAMERA);
            db.execSQL(CREATETABLE_TIMELINEEVENT);
            db.execSQL(CREATETABLE_VIDEO);
            db.execSQL(CREATETABLE_PLAYER);
            db.execSQL(CREATETABLE_NOTE_MATCH);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop every table and recreate the schema from scratch
        try {
            // oldVersion and newVersion are never read, so an upgrade from 3 to 11 and one from 10
            // to 11 do the same thing: every row in all seven tables is discarded.
            db.execSQL(DROP_TABLE + TABLE_MATCH);
            db.execSQL(DROP_TABLE + TABLE_CONF);
            db.execSQL(DROP_TABLE + TABLE_CAMERA);
            db.execSQL(DROP_TABLE + TABLE_TIMELINEEVENT);
            db.execSQL(DROP_TABLE + TABLE_VIDEO);
            db.execSQL(DROP_TABLE + TABLE_PLAYER);
            db.execSQL(DROP_TABLE + TABLE_NOTE_MATCH);
        } catch (Exception e) {

        }
        // Runs after the drops so that all seven tables exist again, empty, inside the upgrade
        // transaction that SQLiteOpenHelper opened.
        onCreate(db);
    }
}
