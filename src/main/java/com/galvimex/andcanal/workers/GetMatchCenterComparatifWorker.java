/*
 * Fetches a player comparison for a match from a fixed URL and splits it into two team lists. Each
 * player object in a team map is parsed, and it is kept only when both its x and y differ from -1.
 * Kept players go to "team1" or "team2", and their upper-cased names go to "indexes" or
 * "indexes2". When the request carries a playerId, that player's position among the kept players
 * of each team is recorded. A JSON error returns whatever was put before it.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterComparatifPlayer;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterComparatifWorker extends BaseJsonObjectWorker {
    private static final String FLUX = "flux";
    private static final String MATCH = "match";
    private static final String T1 = "t1";
    private static final String T2 = "t2";

    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/getcompjoueur.ijson");

    public GetMatchCenterComparatifWorker(final Context context) {
        super(context);
    }

    @Override
    public String getUrl(final Bundle bundle) {
        return URL;
    }

    @Override
    public Bundle parseJson(final JSONObject json, final Bundle bundle) {
        Bundle data = new Bundle();
        // -1 means no player is selected. It is also the value when the key is absent, and then no
        // position is recorded.
        final long playerId = bundle.getLong("playerId", -1);
        try {
            // The Match is put first, so it survives a later error in the team data.
            final Match match = new Match(json.getJSONObject(MATCH));
            data.putParcelable("Match", match);
            final JSONObject flux = json.getJSONObject(FLUX);
            // Team 1
            final JSONObject t1 = flux.getJSONObject(T1);
            final JSONObject t2 = flux.getJSONObject(T2);

            // position counts only kept players, so it indexes the list written to the bundle. For
            // example, if the second player has x of -1, the third player gets position 1.
            int position = 0;
            MatchCenterComparatifPlayer player;
            final ArrayList<MatchCenterComparatifPlayer> players = new ArrayList<MatchCenterComparatifPlayer>();
            final ArrayList<String> names1 = new ArrayList<String>();
            // Team players are keyed objects rather than an array, so the loop walks the keys of
            // t1 and reads each value as an object.
            for (final Iterator<String> iter = t1.keys(); iter.hasNext();) {
                final String key = iter.next();
                player = new MatchCenterComparatifPlayer(t1.getJSONObject(key));
                if (player != null && player.x != -1 && player.y != -1) {
                    players.add(player);
                    names1.add(player.infos.getName(false).toUpperCase());
                    // If the same playerId matches more than once, the later position overwrites
                    // the earlier one.
                    if (playerId != -1 && player.infos.fk_joueur_id == playerId) {
                        data.putInt("position", position);
                    }
                    position++;
                }
            }
            data.putParcelableArrayList("team1", players);
            data.putStringArrayList("indexes", names1);
            // Team 2
            final ArrayList<MatchCenterComparatifPlayer> players2 = new ArrayList<MatchCenterComparatifPlayer>();
            final ArrayList<String> names2 = new ArrayList<String>();
            // Reset so that team 2 positions start from 0 in team 2's own list.
            position = 0;
            for (final Iterator<String> iter = t2.keys(); iter.hasNext();) {
                final String key = iter.next();
                player = new MatchCenterComparatifPlayer(t2.getJSONObject(key));
                if (player != null && player.x != -1 && player.y != -1) {
                    players2.add(player);
                    if (player != null && player.infos != null) {
                    	names2.add(player.infos.getName(false).toUpperCase());
                    }
                    if (playerId != -1 && player.infos.fk_joueur_id == playerId) {
                        data.putInt("position2", position);
                    }
                    position++;
                }
            }
            // Team 2 lists are put only after their loop ends. An error inside that loop drops
            // "team2" and "indexes2" while the team 1 keys stay.
            data.putParcelableArrayList("team2", players2);
            data.putStringArrayList("indexes2", names2);
        } catch (JSONException e) {
            // keep whatever was parsed before the error
        }
        return data;
    }
}
