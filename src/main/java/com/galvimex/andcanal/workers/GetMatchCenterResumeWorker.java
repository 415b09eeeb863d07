/*
 * Fetches the summary of one match and returns it as a single Match parcel under "Match", with the
 * matchId from the request filled into the path.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Match;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterResumeWorker extends BaseJsonObjectWorker {

    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/getresume/%s.ijson");

    private final static String MATCH = "match";

    public GetMatchCenterResumeWorker(Context mContext) {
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
            JSONObject item = object.getJSONObject(MATCH);
            Match match = new Match(item);
            result.putParcelable("Match", match);
        } catch (JSONException e) {
            // Failed to parse JSON.
            result = null;
        }

        // Returns null when the match object is missing or is not an object, instead of the empty
        // Bundle the other match-centre workers return.
        return result;
    }
}
