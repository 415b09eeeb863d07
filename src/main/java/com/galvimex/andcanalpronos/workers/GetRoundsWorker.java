/*
 * Fetches the list of rounds and returns only those whose status is 1, as Round objects under
 * "result" in a new Bundle. No keys are added, and each Round is built with the user id from
 * getUserId, or getUserIdCanal when that is empty, the stored team association JSON and a false
 * flag.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andcanalpronos.bo.Round;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRoundsWorker extends BasePronosPostJsonObjectWorker {

    public static final String DATA = "data";

    public static final String ACTION = "getRounds";

    public GetRoundsWorker(Context pContext) {
        super(pContext);
    }

    @Override
    public Bundle parseJson(JSONObject pJsonObject, Bundle pParams) {

        final Bundle result = new Bundle();
        final ArrayList<Round> rounds = new ArrayList<Round>();

        String userId = PronosPrefsHelper.getUserId(mContext);
        if (TextUtils.isEmpty(userId)) {
            userId = PronosPrefsHelper.getUserIdCanal(mContext);
        }

        final JSONArray array = pJsonObject.optJSONArray(DATA);
        // An absent or empty "data" array gives an empty list.
        if (array != null && array.length() != 0) {
            final String assoc = PronosPrefsHelper.getTeamsAssoc(mContext);

            try {
                final JSONObject assocJson = new JSONObject(assoc);

                for (int i = 0; i < array.length(); i++) {
                    final Round d = new Round(userId, array.optJSONObject(i), assocJson, false);
                    // Rounds with any other status are parsed and then dropped.
                    if (d.status == 1) {
                        rounds.add(d);
                    }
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

    }

}
