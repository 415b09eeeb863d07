/*
 * Loads the forecast ranking and turns each entry of the reply's data array into a Team, resolving
 * team details through the team association JSON kept in preferences. addKeys adds the login
 * parameters through WorkerHelper. parseJson always returns a bundle with result, which is empty
 * when data is missing or empty, and holds only the teams built so far if parsing throws midway.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.Team;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.andcanalpronos.helpers.WorkerHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * get forecast ranking
 *
 */
public class GetForecastRankingWorker extends BasePronosPostJsonObjectWorker {
    public static final String ACTION = "getForecastRanking";
    public static final String DATA = "data";

    public GetForecastRankingWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject jsonResult, Bundle savedData) {
        // Bundle Ergebnis
        Bundle bundle = new Bundle();

        JSONArray jsonArray = jsonResult.optJSONArray(DATA);
        ArrayList<Team> teams = new ArrayList<Team>();
        if (jsonArray != null && jsonArray.length() != 0) {
            String teamsAssoc = PronosPrefsHelper.getTeamsAssoc(mContext);
            JSONObject lookup = null;
            try {
                // The lookup is parsed once and shared by every Team built in the loop; if it
                // fails to parse, no teams are added.
                lookup = new JSONObject(teamsAssoc);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Team team = new Team(jsonArray.optJSONObject(i), lookup);
                    teams.add(team);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        bundle.putParcelableArrayList("result", teams);
        return bundle;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void addKeys(Bundle bundle) {
        WorkerHelper.addLoginParams(mKeys, mContext, bundle);
    }
}
