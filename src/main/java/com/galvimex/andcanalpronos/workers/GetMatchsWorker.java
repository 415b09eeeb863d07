/*
 * Loads every round with its matches and returns them as a list of Round objects under "result".
 * addKeys identifies the user by getUserId as "id_user_fb" or, when that is empty, by
 * getUserIdCanal as "id_user_canal". parseJson picks the same id the same way and builds each
 * Round from one element of the "data" array, the stored team association JSON and a true flag.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.Round;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchsWorker extends BasePronosJsonObjectWorker {

    public static final String DATA = "data";

    public static final String ACTION = "getMatchs";

    public GetMatchsWorker(Context pContext) {
        super(pContext);
    }

    @Override
    public Bundle parseJson(JSONObject pJsonObject, Bundle pParams) {

        final Bundle result = new Bundle();
        final JSONArray matchs = pJsonObject.optJSONArray(DATA);

        String userId = PronosPrefsHelper.getUserId(mContext);
        if (TextUtils.isEmpty(userId)) {
            userId = PronosPrefsHelper.getUserIdCanal(mContext);
        }
        final ArrayList<Round> rounds = new ArrayList<Round>();
        // An absent or empty "data" array still yields an empty list, so "result" is still set.
        if (matchs != null && matchs.length() != 0) {
            final String assoc = PronosPrefsHelper.getTeamsAssoc(mContext);
            try {
                final JSONObject assocJson = new JSONObject(assoc);
                for (int i = 0; i < matchs.length(); i++) {
                    final Round d = new Round(userId, matchs.optJSONObject(i), assocJson, true);
                    rounds.add(d);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        result.putParcelableArrayList("result", rounds);
        return result;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void addKeys(Bundle pParams) {

        // Login params

        final String userId = PronosPrefsHelper.getUserId(mContext);
        if (!TextUtils.isEmpty(userId)) {
            mKeys.add(new KeyValue("id_user_fb", userId));
        } else {
            final String token = PronosPrefsHelper.getUserIdCanal(mContext);
            mKeys.add(new KeyValue("id_user_canal", token));
        }
    }
}
