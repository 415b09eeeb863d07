/*
 * Fetches per-player physical data for one match, using the matchId from the request bundle in the
 * URL. The "flux" object holds one array per team, and each entry becomes a
 * MatchCenterPlayerDataPhysical in "team1" or "team2". The "match" object gives the Match. A JSON
 * error keeps only the keys already put.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterPlayerDataPhysical;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterDonneesPhysiquesWorker extends BaseJsonObjectWorker {
    private static final String FLUX = "flux";
    private static final String MATCH = "match";
    private static final String T1 = "t1";
    private static final String T2 = "t2";

    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/getdonnephysique/%s.ijson");

    public GetMatchCenterDonneesPhysiquesWorker(final Context context) {
        super(context);
    }

    @Override
    public String getUrl(final Bundle bundle) {
        return String.format(URL, bundle.getLong("matchId"));
    }

    @Override
    public Bundle parseJson(final JSONObject json, final Bundle bundle) {
        Bundle data = new Bundle();
        try {
            // flux, both team arrays and match are all read before anything is put. If any of them
            // is missing, the bundle is returned empty.
            final JSONObject flux = json.getJSONObject(FLUX);
            final JSONArray t1 = flux.getJSONArray(T1);
            final JSONArray t2 = flux.getJSONArray(T2);
            final Match match = new Match(json.getJSONObject(MATCH));

            // Put before the team loops, so a bad player entry later still leaves the Match in the
            // result.
            data.putParcelable("Match", match);

            final ArrayList<MatchCenterPlayerDataPhysical> team1 = new ArrayList<MatchCenterPlayerDataPhysical>();
            final ArrayList<MatchCenterPlayerDataPhysical> team2 = new ArrayList<MatchCenterPlayerDataPhysical>();

            // An empty team array still produces an empty list, which is put in the bundle.
            if (t1 != null) {
                for (int i = 0; i < t1.length(); ++i) {
                    team1.add(new MatchCenterPlayerDataPhysical(t1.getJSONObject(i)));
                }
            }

            if (t2 != null) {
                for (int i = 0; i < t2.length(); ++i) {
                    team2.add(new MatchCenterPlayerDataPhysical(t2.getJSONObject(i)));
                }
            }
            // Both lists are put only after both loops finish. A bad entry in either team drops
            // both lists while the Match stays.
            data.putParcelableArrayList("team1", team1);
            data.putParcelableArrayList("team2", team2);
        } catch (JSONException e) {
            // keep whatever was parsed before the error
        }
        return data;
    }
}
