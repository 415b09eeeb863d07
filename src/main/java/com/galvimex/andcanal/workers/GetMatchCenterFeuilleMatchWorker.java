/*
 * Fetches the match sheet for one match and splits it into the Match header plus four parcelable
 * lists: players on the pitch and on the bench for each of the two teams. getUrl puts the matchId
 * from the request Bundle into the path. parseJson walks flux.t1 and flux.t2 and turns each entry
 * of their terrain and banc arrays into a MatchCenterMatchItem. Every key is read with a throwing
 * getter, so a missing flux, t1, t2, terrain, banc or match stops parsing there, and the returned
 * Bundle holds only what was stored before that point.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterMatchItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterFeuilleMatchWorker extends BaseJsonObjectWorker {
    /**
     * Path template whose %s takes the match id; getUrl formats it with a long, so matchId 42
     * turns the path part into /matchcenter/getfeuillematch/42.ijson.
     */
    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/getfeuillematch/%s.ijson");
    private static final String FLUX2 = "flux";
    private static final String MATCH2 = "match";
    private static final String T1 = "t1";
    private static final String T2 = "t2";
    private static final String TERRAIN = "terrain";
    private static final String BANC = "banc";

    public GetMatchCenterFeuilleMatchWorker(Context mContext) {
        super(mContext);
    }

    @Override
    public String getUrl(Bundle params) {
        // Bundle.getLong returns 0 when matchId is absent, so a request without it asks for match
        // 0.
        return String.format(URL, params.getLong("matchId"));
    }

    @Override
    public Bundle parseJson(JSONObject object, Bundle params) {
        Bundle result = new Bundle();

        try {
            JSONObject flux = object.getJSONObject(FLUX2);

            JSONObject t1 = flux.getJSONObject(T1);
            JSONObject t2 = flux.getJSONObject(T2);

            // All four arrays are fetched before any list is filled or the Match is stored, so a
            // missing array in either team stops parsing before anything is put in the Bundle.
            JSONArray arrayTerrain1 = t1.getJSONArray(TERRAIN);
            JSONArray arrayBanc1 = t1.getJSONArray(BANC);

            JSONArray arrayTerrain2 = t2.getJSONArray(TERRAIN);
            JSONArray arrayBanc2 = t2.getJSONArray(BANC);

            ArrayList<MatchCenterMatchItem> team1 = new ArrayList<>();
            ArrayList<MatchCenterMatchItem> banc1 = new ArrayList<>();
            ArrayList<MatchCenterMatchItem> team2 = new ArrayList<>();
            ArrayList<MatchCenterMatchItem> banc2 = new ArrayList<>();

            // The match header sits at the top level beside flux, not inside it.
            Match match = new Match(object.getJSONObject(MATCH2));
            result.putParcelable("Match", match);

            if (arrayTerrain1 != null) {
                // Items are added in array order, so list positions follow the order the server
                // sent.
                for (int i=0; i<arrayTerrain1.length(); i++) {
                    MatchCenterMatchItem item = new MatchCenterMatchItem(arrayTerrain1.getJSONObject(i));
                    team1.add(item);
                }
            }

            if (arrayBanc1 != null) {
                for (int i=0; i<arrayBanc1.length(); i++) {
                    MatchCenterMatchItem item = new MatchCenterMatchItem(arrayBanc1.getJSONObject(i));
                    banc1.add(item);
                }
            }

            if (arrayTerrain2 != null) {
                for (int i=0; i<arrayTerrain2.length(); i++) {
                    MatchCenterMatchItem item = new MatchCenterMatchItem(arrayTerrain2.getJSONObject(i));
                    team2.add(item);
                }
            }

            if (arrayBanc2 != null) {
                for (int i=0; i<arrayBanc2.length(); i++) {
                    MatchCenterMatchItem item = new MatchCenterMatchItem(arrayBanc2.getJSONObject(i));
                    banc2.add(item);
                }
            }

            // team1 and team2 hold the players on the pitch, and banc1 and banc2 the bench. The
            // lists are put only after all four are built, so one malformed entry in any array
            // leaves all four out while the Match stays.
            result.putParcelableArrayList("team1", team1);
            result.putParcelableArrayList("team2", team2);
            result.putParcelableArrayList("banc1", banc1);
            result.putParcelableArrayList("banc2", banc2);
        } catch (JSONException e) {
            // Failed to parse JSON.
        }

        // On a parse failure this is still a non-null Bundle, either empty or holding only the
        // Match.
        return result;
    }
}
