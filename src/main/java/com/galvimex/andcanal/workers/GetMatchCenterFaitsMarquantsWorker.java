/*
 * Fetches highlight alerts for one match, using the matchId from the request bundle in the URL.
 * The Match goes under "Match". Each entry of "alertes" wraps its event in an "amiscoalert"
 * object, and that object becomes a HighlightEvent in the "result" list. A JSON error keeps only
 * the keys put before it.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.HighlightEvent;
import com.galvimex.andcanal.bo.Match;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterFaitsMarquantsWorker extends BaseJsonObjectWorker {
    private static final String AMISCOALERT = "amiscoalert";
    private static final String MATCH = "match";

    private static final String ALERTES = "alertes";

    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/getalerteamisco/%s.ijson");

    public GetMatchCenterFaitsMarquantsWorker(final Context context) {
        super(context);
    }

    @Override
    public String getUrl(final Bundle bundle) {
        // matchId 3 gives a path ending in getalerteamisco/3.ijson. A missing key reads as 0.
        return String.format(URL, bundle.getLong("matchId"));
    }

    @Override
    public Bundle parseJson(final JSONObject json, final Bundle bundle) {
        Bundle data = new Bundle();
        try {
            // Put first, so a broken alert list still returns the Match.
            final Match match = new Match(json.getJSONObject(MATCH));
            data.putParcelable("Match", match);

            final JSONArray fil = json.getJSONArray(ALERTES);

            final ArrayList<HighlightEvent> events = new ArrayList<HighlightEvent>();
            for (int i = 0; i < fil.length(); ++i) {
                // One entry without an "amiscoalert" object aborts the whole list, so "result" is
                // missing while the Match stays. Events keep the array order.
                events.add(new HighlightEvent(fil.getJSONObject(i).getJSONObject(AMISCOALERT)));
            }
            data.putParcelableArrayList("result", events);
        } catch (JSONException e) {
            // keep whatever was parsed before the error
        }
        return data;
    }

}
