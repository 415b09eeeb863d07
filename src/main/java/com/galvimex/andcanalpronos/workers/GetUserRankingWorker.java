/*
 * Fetches the logged-in user's own positions across the ranking kinds with only the login keys,
 * and splits the response "data" object into separate Bundle entries. The general, friends and
 * favorite rankings each become one MyRanking, "user" becomes a User, "leagues" an array list, and
 * the values of the "rounds" object a flat list.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.MyRanking;
import com.galvimex.andcanalpronos.bo.User;
import com.galvimex.andcanalpronos.helpers.WorkerHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserRankingWorker extends BasePronosPostJsonObjectWorker {

    public static final String DATA = "data";

    public static final String ACTION = "getUserRanking";

    public GetUserRankingWorker(Context pContext) {
        super(pContext);

    }

    @Override
    public Bundle parseJson(JSONObject pJsonObject, Bundle pParams) {
        final Bundle result = new Bundle();
        final JSONObject data = pJsonObject.optJSONObject(DATA);

        // The three single rankings are built whatever the response holds; optJSONObject hands
        // MyRanking null when a key is missing.
        final MyRanking generalRanking = new MyRanking(data.optJSONObject("general"));
        result.putParcelable("general", generalRanking);

        final MyRanking friendsRanking = new MyRanking(data.optJSONObject("friends"));
        result.putParcelable("friends", friendsRanking);

        final MyRanking foRanking = new MyRanking(data.optJSONObject("favorite"));
        result.putParcelable("favorite", foRanking);

        final User user = new User(data.optJSONObject("user"));
        result.putParcelable("user", user);

        final ArrayList<MyRanking> leagues = new ArrayList<MyRanking>();
        final JSONArray leagueArray = data.optJSONArray("leagues");
        // An absent or empty "leagues" array still gives an empty list under "leagues".
        if (leagueArray != null && leagueArray.length() != 0) {
            for (int i = 0; i < leagueArray.length(); i++) {
                final MyRanking obj = new MyRanking(leagueArray.optJSONObject(i));
                leagues.add(obj);
            }
        }
        result.putParcelableArrayList("leagues", leagues);

        final ArrayList<MyRanking> rounds = new ArrayList<MyRanking>();
        final JSONObject roundObject = data.optJSONObject("rounds");
        if (roundObject != null) {

            // The keys of "rounds" are discarded; each value becomes one MyRanking in the list.
            final Iterator<String> iter = roundObject.keys();
            while (iter.hasNext()) {
                final String key = iter.next();

                final MyRanking rank = new MyRanking(roundObject.optJSONObject(key));
                rounds.add(rank);
            }
        }

        // "rounds" is set even when the object is missing, as an empty list.
        result.putParcelableArrayList("rounds", rounds);
        return result;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void addKeys(Bundle pParams) {
        // Login params
        WorkerHelper.addLoginParams(mKeys, mContext, pParams);
    }

}
