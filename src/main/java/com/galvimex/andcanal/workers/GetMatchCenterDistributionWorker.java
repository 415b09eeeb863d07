/*
 * Fetches distribution statistics for one match, using the matchId long from the request bundle in
 * the URL. The "tableaudebord" object gives one MatchCenterDistributionItem per team, under
 * "team1" and "team2", plus the Match under "Match". A JSON error returns the bundle with whatever
 * keys were already put, not null.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterDistributionItem;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterDistributionWorker extends BaseJsonObjectWorker {
    private static final String TABLEAUDEBORD = "tableaudebord";
    private static final String MATCH = "match";
    private static final String T1 = "t1";
    private static final String T2 = "t2";

    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/getdistribution/%s.ijson");

    public GetMatchCenterDistributionWorker(final Context context) {
        super(context);
    }

    @Override
    public String getUrl(final Bundle bundle) {
        // matchId 7 gives a path ending in getdistribution/7.ijson. A missing key reads as 0.
        return String.format(URL, bundle.getLong("matchId"));
    }

    @Override
    public Bundle parseJson(final JSONObject json, final Bundle bundle) {
        Bundle data = new Bundle();
        try {
            final JSONObject tabl = json.getJSONObject(TABLEAUDEBORD);
            // Both items are built before any put, so a missing t1 or t2 leaves no team in the
            // bundle. The Match is read last and is lost only if its own key is missing.
            final MatchCenterDistributionItem t1 = new MatchCenterDistributionItem(tabl.getJSONObject(T1));
            final MatchCenterDistributionItem t2 = new MatchCenterDistributionItem(tabl.getJSONObject(T2));
            data.putParcelable("team1", t1);
            data.putParcelable("team2", t2);
            data.putParcelable("Match", new Match(tabl.getJSONObject(MATCH)));
        } catch (JSONException e) {
            // keep whatever was parsed before the error
        }
        return data;
    }
}
