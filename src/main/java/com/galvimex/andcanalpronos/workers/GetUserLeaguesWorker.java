/*
 * Fetches the leagues of the user, asking for members through "members" set to "1", and returns
 * them as League objects under "result". The user id and access token come straight from
 * preferences as "id_user_fb" and "token_fb" with the extra true flag, rather than through
 * WorkerHelper.addLoginParams as in the other workers here.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserLeaguesWorker extends BasePronosPostJsonObjectWorker {

    public static final String GET_USER_LEAGUES = "getUserLeagues";

    public static final String DATA = "data";

    public GetUserLeaguesWorker(Context pContext) {
        super(pContext);
    }

    @Override
    public Bundle parseJson(JSONObject pJsonObject, Bundle pParams) {
        final Bundle result = new Bundle();

        // Holds one League per element of "data"; it stays empty when "data" is absent or empty,
        // and "result" is still set.
        final ArrayList<League> teams = new ArrayList<League>();
        final JSONArray data = pJsonObject.optJSONArray(DATA);

        if (data != null && data.length() != 0) {
            for (int i = 0; i < data.length(); i++) {
                final League d = new League(data.optJSONObject(i));
                teams.add(d);

            }
        }

        result.putParcelableArrayList("result", teams);
        return result;
    }

    @Override
    public String getAction() {
        return GET_USER_LEAGUES;
    }

    @Override
    public void addKeys(Bundle pParams) {

        mKeys.add(new KeyValue("members", "1"));

        final String userId = PronosPrefsHelper.getUserId(mContext);
        final String token = PronosPrefsHelper.getAccessToken(mContext);

        mKeys.add(new KeyValue("id_user_fb", userId, true));
        mKeys.add(new KeyValue("token_fb", token, true));

    }

}
