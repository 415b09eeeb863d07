/*
 * Fetches the team list and returns it as Team objects under "result". No keys are sent, and each
 * Team is built from one element of "data" together with the stored team association JSON.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.Team;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTeamsWorker extends BasePronosJsonObjectWorker {

    public static final String GET_TEAMS = "getTeams";

    public static final String DATA = "data";

    public GetTeamsWorker(Context pContext) {
        super(pContext);
    }

    @Override
    public Bundle parseJson(JSONObject pJsonObject, Bundle pParams) {
        final Bundle result = new Bundle();

        final ArrayList<Team> teams = new ArrayList<Team>();
        final JSONArray data = pJsonObject.optJSONArray(DATA);

        // An absent or empty "data" array gives an empty list and skips reading preferences.
        if (data != null && data.length() != 0) {
            final String assoc = PronosPrefsHelper.getTeamsAssoc(mContext);

            try {
                // When no association string is stored, assocJson stays null and each Team is
                // built without one.
                JSONObject assocJson = null;

                if (assoc != null) {
                    assocJson = new JSONObject(assoc);
                }

                for (int i = 0; i < data.length(); i++) {
                    final Team d = new Team(data.optJSONObject(i), assocJson);
                    teams.add(d);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        result.putParcelableArrayList("result", teams);
        return result;
    }

    @Override
    public String getAction() {
        return GET_TEAMS;
    }

    @Override
    public void addKeys(Bundle pParams) {

    }
}
