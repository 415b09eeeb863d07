/*
 * Fetches the list of today's or past matches from a fixed URL, without using params. parseJson
 * returns one MatchCenterScore per entry of the top-level flux array, in array order, under
 * result.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.MatchCenterScore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterScoresWorker extends BaseJsonObjectWorker {
    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/getmatchtodayorpast.ijson");
    private static final String FLUX = "flux";

    public GetMatchCenterScoresWorker(Context mContext) {
        super(mContext);
    }

    @Override
    public String getUrl(Bundle params) {
        return URL;
    }

    @Override
    public Bundle parseJson(JSONObject object, Bundle params) {
        Bundle result = new Bundle();

        try {
            JSONArray array = object.getJSONArray(FLUX);

            ArrayList<MatchCenterScore> items = new ArrayList<>();

            // One entry that is not an object stops the loop and leaves result out entirely, so
            // the caller gets an empty Bundle rather than a partial list.
            for (int i=0; i<array.length(); i++) {
                MatchCenterScore item = new MatchCenterScore(array.getJSONObject(i));

                items.add(item);
            }

            result.putParcelableArrayList("result", items);

        } catch (JSONException e) {
            // Failed to parse JSON.
        }

        return result;
    }
}
