/*
 * Fetches the action feed of one match. parseJson stores the top-level match as a Match under
 * "Match", then builds one ActionEvent from the evenements object of each entry in the filaction
 * array and stores them in feed order under "result". getUrl fills the matchId into the path.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.ActionEvent;
import com.galvimex.andcanal.bo.Match;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterFilActionsWorker extends BaseJsonObjectWorker {

    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/getfilaction/%s.ijson");

    private final static String MATCH = "match";
    private final static String EVENEMENTS = "evenements";
    private final static String FILACTION = "filaction";

    public GetMatchCenterFilActionsWorker(Context mContext) {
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
            Match match = new Match(object.getJSONObject(MATCH));
            // The Match is stored first, so it stays in the Bundle even when filaction is missing
            // or malformed.
            result.putParcelable("Match", match);
            JSONArray fil = object.getJSONArray(FILACTION);
            ArrayList<ActionEvent> resultTemp = new ArrayList<>();

            // An entry without an evenements object throws and drops the whole list, not just that
            // entry.
            for (int i=0; i<fil.length(); i++) {
                JSONObject obj = fil.getJSONObject(i);
                JSONObject obj2 = obj.getJSONObject(EVENEMENTS);
                ActionEvent action = new ActionEvent(obj2);

                resultTemp.add(action);
            }

            result.putParcelableArrayList("result", resultTemp);
        } catch (JSONException e) {
            // Failed to parse JSON.
        }

        // An empty feed gives an empty list under result, while a failed parse leaves the result
        // key absent.
        return result;
    }
}
