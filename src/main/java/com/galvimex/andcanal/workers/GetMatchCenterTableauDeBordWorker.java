/*
 * Fetches the dashboard stats of one match. Each entry of the tableaudebord array holds one stat
 * for both teams, under t1 and t2. parseJson splits the entries into two parallel lists, team1 and
 * team2, so index i in each list is the same stat for each team. The top-level Match is stored
 * first under Match.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterStat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterTableauDeBordWorker extends BaseJsonObjectWorker {
    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/gettableaudebord/%s.ijson");

    private static final String MATCH = "match";
    private static final String TABLEAUDEBORD = "tableaudebord";
    private static final String T1 = "t1";
    private static final String T2 = "t2";

    public GetMatchCenterTableauDeBordWorker(Context mContext) {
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
            // A missing match key throws here, so in that case nothing at all is stored.
            JSONObject match = object.getJSONObject(MATCH);

            if (match != null) {
                Match m = new Match(match);
                result.putParcelable("Match", m);
            }

            JSONArray array = object.getJSONArray(TABLEAUDEBORD);
            ArrayList<MatchCenterStat> statsT1 = new ArrayList<>();
            ArrayList<MatchCenterStat> statsT2 = new ArrayList<>();

            // An empty array gives two empty lists under team1 and team2.
            if (array != null && array.length() != 0) {
                for (int i=0; i<array.length(); i++) {
                    // Both sides are added in the same pass, which keeps the lists the same
                    // length; for example, a first entry holding possession puts both teams'
                    // possession at index 0. An entry lacking t2 throws after t1's stat was added,
                    // but then neither list is stored.
                    MatchCenterStat s1 = new MatchCenterStat(array.getJSONObject(i).getJSONObject(T1));
                    statsT1.add(s1);
                    MatchCenterStat s2 = new MatchCenterStat(array.getJSONObject(i).getJSONObject(T2));
                    statsT2.add(s2);
                }
            }

            result.putParcelableArrayList("team1", statsT1);
            result.putParcelableArrayList("team2", statsT2);
        } catch (JSONException e) {
            // Failed to parse JSON.
        }

        return result;
    }
}
