/*
 * Fetches player ratings for one match and merges in ratings the user saved locally. parseJson
 * stores the server time fields, overlays the cached match note onto the parsed Match and saves it
 * back through CacheHelper. It then builds team1 and team2 player lists from "flux", each player
 * carrying any cached personal note, and a flag records whether any player in either team had one.
 * Any JSONException returns null.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.Note;
import com.galvimex.andcanal.bo.Player;
import com.galvimex.andcanal.db.CacheHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotesWorker extends BaseJsonObjectWorker {

    private static final String GET_NOTES = AppSettings.concatBaseURL("/live/getnote/%s.ijson");
    private static final String GET_NOTES_LILLE_NICE = AppSettings.concatBaseURL("/live/getnote/0/37.ijson");
    private static final String GET_NOTES_SAMEDI = AppSettings.concatBaseURL("/live/getnote/0/49.ijson");

    private static final String SERVER_TIME = "server_time";
    private static final String SERVER_DEC = "server_dec";
    private static final String MATCH = "match";
    private static final String FLUX = "flux";
    private static final String T1 = "t1";
    private static final String T2 = "t2";
    private static final String MENEZ = "menez";

    public GetNotesWorker(Context mContext) {
        super(mContext);
    }

    @Override
    public String getUrl(Bundle bundle) {
        return String.format(GET_NOTES, bundle.getLong("matchId"));
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        Bundle bundle2 = new Bundle();

        try {
            bundle2.putLong("serverTime", DataUtil.manageLong(json, SERVER_TIME));
            bundle2.putLong("serverDec", DataUtil.manageLong(json, SERVER_DEC));

            final Match match = new Match(json.getJSONObject(MATCH));

            // When a cached note exists, it replaces the server values of ma_note and its
            // validated flag before the match is saved, so the cache keeps the user's note.
            Note matchNote = CacheHelper.getMatchNote(mContext, match.match_id);
            if (matchNote != null) {
                match.ma_note = matchNote.ma_note;
                match.ma_note_is_validated = matchNote.ma_note_validated;
            }
            bundle2.putParcelable("Match", match);
            // The save happens before the flux arrays are read, so it stays in effect even if a
            // later parse error makes the method return null.
            CacheHelper.saveMatch(mContext, match);

            JSONObject flux = json.getJSONObject(FLUX);
            JSONArray jsonArray1 = flux.getJSONArray(T1);
            JSONArray jsonArray2 = flux.getJSONArray(T2);

            // Only the value 1 gives true; any other number gives false.
            boolean menez = DataUtil.manageInt(flux, MENEZ) == 1;
            bundle2.putBoolean("menez", menez);

            Player player;
            Note note;
            boolean hasUserNotedPlayers = false;

            // A team key is stored only when its array is non-empty, so an empty team leaves its
            // key absent instead of storing an empty list.
            if (jsonArray1 != null)
                if (jsonArray1.length() != 0) {
                    ArrayList<Player> result = new ArrayList<Player>();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        player = new Player(jsonArray1.getJSONObject(i));
                        // Player notes are keyed by player, team and match, so a rating of the
                        // same player in another match is not picked up.
                        note = CacheHelper.getPlayerNote(mContext, player.fk_joueur_id, player.fk_equipe_id, match.match_id);
                        if (note != null) {
                            player.ma_note = note.ma_note;
                            player.ma_note_validated = note.ma_note_validated;
                            hasUserNotedPlayers = true;
                        }
                        result.add(player);
                    }
                    bundle2.putParcelableArrayList("team1", result);
                }
            if (jsonArray2 != null)
                if (jsonArray2.length() != 0) {
                    ArrayList<Player> result = new ArrayList<Player>();
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        player = new Player(jsonArray2.getJSONObject(i));
                        note = CacheHelper.getPlayerNote(mContext, player.fk_joueur_id, player.fk_equipe_id, match.match_id);
                        if (note != null) {
                            player.ma_note = note.ma_note;
                            player.ma_note_validated = note.ma_note_validated;
                            hasUserNotedPlayers = true;
                        }
                        result.add(player);
                    }
                    bundle2.putParcelableArrayList("team2", result);
                }

            // True when at least one player across both teams had a cached note. The match note
            // alone does not set it.
            bundle2.putBoolean("userNotedPlayers", hasUserNotedPlayers);

        } catch (JSONException e) {
            bundle2 = null;
        }

        return bundle2;
    }

}
