/*
 * Fetches one ranking list and returns it as UserRanking objects under "result" in the caller's
 * params Bundle. The caller picks the ranking through "type", an ordinal of RANKING_TYPE, plus
 * optional league, round and zone ids; addKeys turns these into keys and adds login keys only for
 * the friends and favorite rankings.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.UserRanking;
import com.galvimex.andcanalpronos.helpers.WorkerHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRankingWorker extends BasePronosPostJsonObjectWorker {

    /**
     * Callers pass the ordinal, so reordering these constants changes which ranking is requested.
     */
    public enum RANKING_TYPE {
        GENERAL, FRIENDS, FAVORITE, LEAGUE, MATCH_DAY
    };

    public static final String DATA = "data";

    public static final String ACTION = "getRanking";

    public GetRankingWorker(Context pContext) {
        super(pContext);

    }

    @Override
    public Bundle parseJson(JSONObject pJsonObject, Bundle pParams) {
        final ArrayList<UserRanking> rankings = new ArrayList<UserRanking>();
        final JSONArray data = pJsonObject.optJSONArray(DATA);

        if (data != null && data.length() != 0) {
            for (int i = 0; i < data.length(); i++) {
                final UserRanking obj = new UserRanking(data.optJSONObject(i));
                rankings.add(obj);
            }
        }

        pParams.putParcelableArrayList("result", rankings);
        return pParams;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void addKeys(Bundle pParams) {

        final int type = pParams.getInt("type");
        final String id_league = pParams.getString("id_league");
        final String id_round = pParams.getString("id_round");
        final int id_zone = pParams.getInt("id_zone");
        // For example a "type" of 4 resolves to MATCH_DAY.
        final RANKING_TYPE rankingType = RANKING_TYPE.values()[type];

        if (rankingType == RANKING_TYPE.MATCH_DAY) {
            // MATCH_DAY has no type value of its own here and is sent as "general"; other
            // constants go out in lower case, for example FRIENDS as "friends".
            mKeys.add(new KeyValue("type", RANKING_TYPE.GENERAL.toString().toLowerCase()));
        } else {
            mKeys.add(new KeyValue("type", rankingType.toString().toLowerCase()));
        }

        // League and round ids are sent only when the caller supplied non-empty strings.
        if (!TextUtils.isEmpty(id_league)) {
            mKeys.add(new KeyValue("id_league", id_league));
        }

        if (!TextUtils.isEmpty(id_round)) {
            mKeys.add(new KeyValue("id_round", id_round));
        }

        if (!TextUtils.isEmpty(String.valueOf(id_zone))) {
            mKeys.add(new KeyValue("id_zone", String.valueOf(id_zone)));
        }

        if (rankingType == RANKING_TYPE.FRIENDS || rankingType == RANKING_TYPE.FAVORITE) {
            // Login params
            WorkerHelper.addLoginParams(mKeys, mContext, pParams);
        }
    }

}
