/*
 * Fetches the average player positions for one match, together with each team's recovery-line
 * data. fluxall.t1 and fluxall.t2 each become a MatchCenterRecoveryLine, stored as RECUP_LINE_1
 * and RECUP_LINE_2. flux.t1 and flux.t2 are objects keyed per player, and each value becomes a
 * MatchCenterPositionPlayer in the team1 or team2 list. An optional Match is taken from inside
 * flux.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterPositionPlayer;
import com.galvimex.andcanal.bo.MatchCenterRecoveryLine;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterPositionsMoyennesWorker extends BaseJsonObjectWorker {
    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/getpositionmoyenne/%s.ijson");
    private static final String FLUX_ALL = "fluxall";
    private static final String FLUX2 = "flux";
    private static final String T1 = "t1";
    private static final String T2 = "t2";
    private static final String MATCH = "match";
    private static final String TABLEAUDEBORD = "tableaudebord";

    public GetMatchCenterPositionsMoyennesWorker(Context mContext) {
        super(mContext);
    }

    @Override
    public String getUrl(Bundle params) {
        return String.format(URL, params.getLong("matchId"));
    }

    @Override
    public Bundle parseJson(JSONObject object, Bundle params) {
        Bundle result = new Bundle();

        try {
            // The top-level objects and all four team objects are required; a missing one stops
            // parsing before anything is stored.
            JSONObject fluxposition = object.getJSONObject(FLUX2);
            JSONObject fluxall = object.getJSONObject(FLUX_ALL);
            JSONObject team1 = fluxposition.getJSONObject(T1);
            JSONObject team2 = fluxposition.getJSONObject(T2);
            JSONObject t1 = fluxall.getJSONObject(T1);
            JSONObject t2 = fluxall.getJSONObject(T2);


            // Recovery lines come from fluxall, not from the per-player flux objects that share
            // the t1 and t2 names.
            MatchCenterRecoveryLine recovery1 = new MatchCenterRecoveryLine(t1);
            result.putParcelable("RECUP_LINE_1", recovery1);
            MatchCenterRecoveryLine recovery2 = new MatchCenterRecoveryLine(t2);
            result.putParcelable("RECUP_LINE_2", recovery2);

            // Here the Match sits inside flux and may be absent, while the other match-centre
            // workers read it at the top level.
            if (fluxposition.has(MATCH)) {
                Match match = new Match(fluxposition.getJSONObject(MATCH));
                result.putParcelable("Match", match);
            }

            ArrayList<MatchCenterPositionPlayer> team1Ar = new ArrayList<>();
            ArrayList<MatchCenterPositionPlayer> team2Ar = new ArrayList<>();
            MatchCenterPositionPlayer pl;

            // Each team object maps a player id to that player's position data
            for (Iterator<String> iter = team1.keys();iter.hasNext();) {
                // The key is used only to look up the value; it is not stored in the list.
                String name = iter.next();
                // A key whose value is not an object throws and leaves both team lists out of the
                // Bundle, though the recovery lines and Match already stored remain.
                pl = new MatchCenterPositionPlayer(team1.getJSONObject(name));
                team1Ar.add(pl);
            }

            for (Iterator<String> iter = team2.keys();iter.hasNext();) {
                String name = iter.next();
                pl = new MatchCenterPositionPlayer(team2.getJSONObject(name));
                team2Ar.add(pl);
            }

            result.putParcelableArrayList("team1", team1Ar);
            result.putParcelableArrayList("team2", team2Ar);
        } catch (JSONException e) {
            // Failed to parse JSON.
        }

        return result;
    }
}
