/*
 * Fetches offensive attitude statistics for one match, using the matchId long from the request
 * bundle in the URL. The "tableaudebord" object gives one MatchCenterAttitudeOffensiveItem per
 * team, under "team1" and "team2", plus the Match under "Match". A JSON error returns the bundle
 * with whatever keys were already put, not null.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterAttitudeOffensiveItem;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterAttitudeOffensiveWorker extends BaseJsonObjectWorker {
    private static final String TABLEAUDEBORD = "tableaudebord";
    private static final String MATCH = "match";
    private static final String T1 = "t1";
    private static final String T2 = "t2";

    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/getattitudeoffensive/%s.ijson");

    public GetMatchCenterAttitudeOffensiveWorker(final Context context) {
        super(context);
    }

    @Override
    public String getUrl(final Bundle bundle) {
        // The long is formatted in decimal, so matchId 42 gives a path ending in
        // getattitudeoffensive/42.ijson. A missing matchId reads as 0.
        return String.format(URL, bundle.getLong("matchId"));
    }

    @Override
    public Bundle parseJson(final JSONObject json, final Bundle bundle) {
        Bundle data = new Bundle();
        try {
            final JSONObject tabl = json.getJSONObject(TABLEAUDEBORD);
            // Both team items are built before either is put, so a missing t2 leaves the bundle
            // with no team at all.
            final MatchCenterAttitudeOffensiveItem t1 = new MatchCenterAttitudeOffensiveItem(tabl.getJSONObject(T1));
            final MatchCenterAttitudeOffensiveItem t2 = new MatchCenterAttitudeOffensiveItem(tabl.getJSONObject(T2));
            data.putParcelable("team1", t1);
            data.putParcelable("team2", t2);
            // Match comes last, so a missing match object still leaves both teams in the bundle.
            data.putParcelable("Match", new Match(tabl.getJSONObject(MATCH)));
        } catch (JSONException e) {
            // keep whatever was parsed before the error
        }
        return data;
    }
}
