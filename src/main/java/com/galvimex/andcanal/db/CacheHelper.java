/*
 * Reads and writes a local cache through the app's ContentProvider, building each table URI from
 * the provider's authority and a table name. Match, player notes and match notes use a query
 * followed by an update or an insert, while Conf is replaced outright: every row is deleted, one
 * is inserted, and ConfHelper's configuration is cleared. For Video, Camera and TimelineEvent, the
 * presence of a row means the item has been seen. Each setXRead method inserts a row only when the
 * matching isXNew finds none. The reader methods build their object from the first matching row
 * and return null when there is none.
 */
package com.galvimex.andcanal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galvimex.andcanal.bo.Camera;
import com.galvimex.andcanal.bo.Conf;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.Note;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.bo.Video;
import com.galvimex.andcanal.helpers.ConfHelper;

public class CacheHelper {

    public static Uri getUri(Context context, final String table) {
        return Uri.parse("content://" + DatabaseProvider.getAuthority(context) + "/" + table);
    }

    /**
     * Looks up rows whose match_id equals id and builds a Match from the first row. It returns
     * null when the cursor is null or empty.
     */
    public static Match getMatch(final Context context, final long id) {
        Match match = null;
        Cursor c = context.getContentResolver().query(getUri(context, "Match"), DBHelper.PARAMS_MATCH, "match_id = '" + id + "'", null, null);
        if (c != null && c.getCount() != 0) {
            // A fresh cursor sits before its first row, so moveToFirst is needed before any get
            // call; if several rows match, only the first is used.
            c.moveToFirst();
            // This reads match_datelieu, match_symah_id and match_amiscoid, which saveMatch never
            // puts, so an update by saveMatch leaves those columns as they were.
            match = new Match(c.getString(c.getColumnIndex("match_t1_fullname")),
                    c.getString(c.getColumnIndex("match_date")), c.getString(c.getColumnIndex("match_arbitre_1")), c.getString(c.getColumnIndex("match_arbitre_2")),
                    c.getString(c.getColumnIndex("match_arbitre_3")), c.getLong(c.getColumnIndex("fk_comp_id")), c.getString(c.getColumnIndex("match_arbitre_4")),
                    c.getLong(c.getColumnIndex("fk_equipe_id2")), c.getLong(c.getColumnIndex("fk_equipe_id1")), c.getInt(c.getColumnIndex("match_sm2")), c.getInt(c.getColumnIndex("match_sm1")), c.getInt(c.getColumnIndex("match_etat_note")), c.getString(c.getColumnIndex("match_stade_name")),
                    c.getString(c.getColumnIndex("match_note_user")), c.getInt(c.getColumnIndex("match_sf1")), c.getInt(c.getColumnIndex("match_sf2")), c.getString(c.getColumnIndex("match_t2_fullname")),
                    c.getLong(c.getColumnIndex("episode_id")), c.getLong(c.getColumnIndex("match_id")), c.getString(c.getColumnIndex("match_statut")), c.getString(c.getColumnIndex("match_heure")),
                    c.getString(c.getColumnIndex("match_temps_joue")), c.getString(c.getColumnIndex("match_clip_provider")), c.getLong(c.getColumnIndex("match_stade_id")),
                    c.getString(c.getColumnIndex("match_note")), c.getInt(c.getColumnIndex("match_mi_temps")), c.getString(c.getColumnIndex("match_t1_shortname")),
                    c.getString(c.getColumnIndex("match_t2_shortname")), c.getString(c.getColumnIndex("match_datelieu")), "",
                    c.getLong(c.getColumnIndex("match_symah_id")), c.getLong(c.getColumnIndex("match_amiscoid")));
        }
        // The cursor is closed on every path, whether or not a row was found.
        if (c != null) {
            c.close();
        }

        return match;
    }

    /**
     * Upsert keyed by match_id: the query only counts existing rows, and it decides whether the
     * same values are applied with update or with insert.
     */
    public static void saveMatch(final Context context, final Match match) {
        ContentValues values = new ContentValues();

        values.put("episode_id", match.episode_id);
        values.put("fk_comp_id", match.fk_comp_id);
        values.put("fk_equipe_id1", match.fk_equipe_id1);
        values.put("fk_equipe_id2", match.fk_equipe_id2);
        values.put("match_arbitre_1", match.match_arbitre_1);
        values.put("match_arbitre_2", match.match_arbitre_2);
        values.put("match_arbitre_3", match.match_arbitre_3);
        values.put("match_arbitre_4", match.match_arbitre_4);
        values.put("match_date", match.match_date);
        values.put("match_etat_note", match.match_etat_note);
        values.put("match_heure", match.match_heure);
        values.put("match_id", match.match_id);
        values.put("match_mi_temps", match.match_mi_temps);
        values.put("match_note", match.match_note);
        values.put("match_note_user", match.match_note_user);
        values.put("match_sf1", match.match_sf1);
        values.put("match_sf2", match.match_sf2);
        values.put("match_sm1", match.match_sm1);
        values.put("match_sm2", match.match_sm2);
        values.put("match_stade_id", match.match_stade_id);
        values.put("match_stade_name", match.match_stade_name);
        values.put("match_statut", match.match_statut);
        values.put("match_t1_fullname", match.match_t1_fullname);
        values.put("match_t2_fullname", match.match_t2_fullname);
        values.put("match_t1_shortname", match.match_t1_shortname);
        values.put("match_t2_shortname", match.match_t2_shortname);
        values.put("match_temps_joue", match.match_temps_joue);
        values.put("match_clip_provider", match.match_clip_provider);

        // The same where string serves both the existence check and the update, so the update
        // touches exactly the rows the query counted.
        String where = "match_id = '" + match.match_id + "'";

        Cursor c = context.getContentResolver().query(getUri(context, "Match"), DBHelper.PARAMS_MATCH, where, null, null);
        if (c != null && c.getCount() != 0) {
            context.getContentResolver().update(getUri(context, "Match"), values, where, null);
        } else {
            context.getContentResolver().insert(getUri(context, "Match"), values);
        }

        if (c != null) {
            c.close();
        }
    }

    /**
     * Builds a Conf from the first row of the table; saveConf keeps the table to a single row. One
     * constructor argument is always passed as null. pronosticAvailable is read as an int, and any
     * nonzero value means true.
     */
    public static Conf getConf(final Context context) {
        Conf conf = null;
        Cursor c = context.getContentResolver().query(getUri(context, "Conf"), DBHelper.PARAMS_CONF, null, null, null);
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();

            conf = new Conf(c.getString(c.getColumnIndex("tab_notes")), c.getInt(c.getColumnIndex("duration")), c.getString(c.getColumnIndex("tab_live")),
                    c.getInt(c.getColumnIndex("decnote")), c.getLong(c.getColumnIndex("match_id")), c.getLong(c.getColumnIndex("date_start")),
                    c.getString(c.getColumnIndex("menu_default")), c.getString(c.getColumnIndex("tab_videos")), c.getLong(c.getColumnIndex("lastUpdate")),
                    c.getString(c.getColumnIndex("multiplexIds")), c.getString(c.getColumnIndex("dateReprise")), null, c.getInt(c.getColumnIndex("pronosticAvailable")) != 0,
                    c.getString(c.getColumnIndex("pronosticText")));
        }
        if (c != null) {
            c.close();
        }
        return conf;
    }

    public static void saveConf(final Context context, final Conf conf) {
        ContentValues values = new ContentValues();

        values.put("date_start", conf.date_start);
        values.put("decnote", conf.decnote);
        values.put("duration", conf.duration);
        values.put("match_id", conf.match_id);
        values.put("menu_default", conf.menu_default);
        values.put("tab_live", conf.tab_live);
        values.put("tab_notes", conf.tab_notes);
        values.put("tab_videos", conf.tab_videos);
        values.put("lastUpdate", conf.last_update_timestamp);
        values.put("multiplexIds", conf.multiplex_ids);
        values.put("dateReprise", conf.date_reprise);
        // The boolean is stored in the integer column as 1 or 0, which getConf reads back with a
        // nonzero test.
        values.put("pronosticAvailable", conf.pronosticsAvailable);
        values.put("pronosticText", conf.pronosticsTeaserText);

        // Deleting every row before the insert keeps the table at one row, so the first row that
        // getConf reads is always the latest save.
        context.getContentResolver().delete(getUri(context, "Conf"), null, null);
        context.getContentResolver().insert(getUri(context, "Conf"), values);
        // Runs after the delete and insert, when the table already holds the new row.
        ConfHelper.clearConfiguration();
    }

    /**
     * Marks a video as seen by inserting a row keyed by category and video id. The isVideoNew
     * check stops a second call from adding a duplicate row for the same pair.
     */
    public static void setVideoRead(final Context context, final Video video) {
        if (isVideoNew(context, video)) {
            ContentValues values = new ContentValues();
            values.put("v_is_new", 0);
            values.put("v_cat_id", video.v_cat_id);
            values.put("v_id", video.v_id);

            context.getContentResolver().insert(getUri(context, "Video"), values);
        }
    }

    /**
     * A video counts as new when no row matches both its v_cat_id and its v_id. For example,
     * category 5 and video 12 give a count of 0, so true, until setVideoRead inserts that pair;
     * after that the result is false.
     */
    public static boolean isVideoNew(final Context context, final Video video) {
        Cursor c = context.getContentResolver().query(getUri(context, "Video"), DBHelper.PARAMS_VIDEO, "v_cat_id = '" + video.v_cat_id + "' AND v_id = '"
                + video.v_id + "'", null, null);

        boolean isNew = (c == null || c.getCount() == 0);
        c.close();
        return isNew;
    }

    /**
     * Same pattern as setVideoRead, keyed by cam_id and fk_event_id, so the same camera can be new
     * again under another event.
     */
    public static void setCameraRead(final Context context, final Camera cam) {
        if (isCameraNew(context, cam)) {
            ContentValues values = new ContentValues();
            values.put("is_new", 0);
            values.put("fk_event_id", cam.fk_event_id);
            values.put("cam_id", cam.cam_id);

            context.getContentResolver().insert(getUri(context, "Camera"), values);
        }
    }

    /**
     * New means no Camera row matches both cam_id and fk_event_id.
     */
    public static boolean isCameraNew(final Context context, final Camera cam) {
        Cursor c = context.getContentResolver().query(getUri(context, "Camera"), DBHelper.PARAMS_CAMERA, "cam_id = '" + cam.cam_id + "' AND fk_event_id"
                + " = '" + cam.fk_event_id + "'", null, null);

        boolean isNew = (c == null || c.getCount() == 0);
        c.close();
        return isNew;
    }

    /**
     * ev_tcindate is stored with the row but is not part of the lookup; only ev_id and
     * fk_episode_id decide whether the event is new.
     */
    public static void setTimelineRead(final Context context, final TimelineEvent timelineEvent) {
        if (isTimelineNew(context, timelineEvent)) {
            ContentValues values = new ContentValues();
            values.put("ev_id", timelineEvent.ev_id);
            values.put("ev_tcindate", timelineEvent.ev_tcindate);
            values.put("fk_episode_id", timelineEvent.fk_episode_id);
            values.put("is_new", 0);

            context.getContentResolver().insert(getUri(context, "TimelineEvent"), values);
        }
    }

    /**
     * New means no TimelineEvent row matches both ev_id and fk_episode_id.
     */
    public static boolean isTimelineNew(final Context context, final TimelineEvent timelineEvent) {
        Cursor c = context.getContentResolver().query(getUri(context, "TimelineEvent"), DBHelper.PARAMS_TIMELINEEVENT,
                "ev_id = '" + timelineEvent.ev_id + "' AND fk_episode_id = '" + timelineEvent.fk_episode_id + "'", null, null);

        boolean isNew = (c == null || c.getCount() == 0);
        c.close();
        return isNew;
    }

    /**
     * The note is keyed by player, team and match together, so the same player has separate notes
     * in different matches. The validated flag is true only when the stored value equals 1. The
     * method returns null when the player has not been noted.
     */
    public static Note getPlayerNote(final Context context, final long playerId, final long teamId, final long matchId) {
        Note note = null;
        Cursor c = context.getContentResolver().query(
                getUri(context, "Player"),
                DBHelper.PARAMS_PLAYER,
                "fk_joueur_id = '" + playerId + "' AND fk_equipe_id = '" + teamId + "' AND fk_match_id = '" + matchId + "'", null, null);

        if ((c != null) && (c.getCount() != 0)) {
            c.moveToFirst();
            note = new Note(c.getInt(c.getColumnIndex("joueur_ma_note")), c.getInt(c.getColumnIndex("joueur_ma_note_validated")) == 1);
        }

        if (c != null) {
            c.close();
        }
        return note;
    }

    /**
     * Upserts one player's note under the same three-id key that getPlayerNote uses. validated is
     * stored as 1 or 0 so that getPlayerNote's check for 1 reads it back.
     */
    public static void setPlayerNote(final Context context, final long playerId, final long teamId, final long matchId, final int newNote, final boolean validated) {
        ContentValues values = new ContentValues();
        values.put("fk_equipe_id", teamId);
        values.put("fk_match_id", matchId);
        values.put("fk_joueur_id", playerId);
        values.put("joueur_ma_note", newNote);
        values.put("joueur_ma_note_validated", validated ? 1 : 0);

        // The same where string drives both the existence query and the update, so exactly the
        // rows that were counted get updated.
        String where = "fk_joueur_id = '" + playerId + "' AND fk_equipe_id = '" + teamId + "' AND fk_match_id = '" + matchId + "'";

        Cursor c = context.getContentResolver().query(getUri(context, "Player"), DBHelper.PARAMS_PLAYER, where, null, null);
        if ((c == null) || (c.getCount() == 0)) {
            context.getContentResolver().insert(getUri(context, "Player"), values);
        } else {
            context.getContentResolver().update(getUri(context, "Player"), values, where, null);
        }

        c.close();
    }

    /**
     * Match notes are keyed only by the match id, stored in note_match_id. The method returns null
     * when no row exists.
     */
    public static Note getMatchNote(final Context context, final long id) {
        Cursor c = context.getContentResolver().query(getUri(context, "NoteMatch"), DBHelper.PARAMS_NOTE_MATCH, "note_match_id = '" + id + "'", null, null);
        Note note = null;

        if ((c != null) && (c.getCount() != 0)) {
            c.moveToFirst();
            note = new Note(c.getInt(c.getColumnIndex("note_match_value")), c.getInt(c.getColumnIndex("note_match_validated")) == 1);
        }

        c.close();
        return note;
    }

    /**
     * Upsert for the match note: it inserts when no row has this note_match_id and otherwise
     * overwrites the value and the validated flag, stored as 1 or 0.
     */
    public static void setMatchNote(final Context context, final long matchId, final int newNote, final boolean validated) {
        ContentValues values = new ContentValues();
        values.put("note_match_id", matchId);
        values.put("note_match_value", newNote);
        values.put("note_match_validated", validated ? 1 : 0);

        String where = "note_match_id = '" + matchId + "'";

        Cursor c = context.getContentResolver().query(getUri(context, "NoteMatch"), DBHelper.PARAMS_NOTE_MATCH, where, null, null);
        if ((c == null) || (c.getCount() == 0)) {
            context.getContentResolver().insert(getUri(context, "NoteMatch"), values);
        } else {
            context.getContentResolver().update(getUri(context, "NoteMatch"), values, where, null);
        }

        c.close();
    }

}
