/*
 * Fetches the forecast state of one round and merges it with a Round the caller already holds.
 * addKeys sends the round id, read from "id_round" or else from the passed "round", plus an
 * optional league id and the login keys. parseJson builds a fresh Round from the response "data"
 * and the stored team association JSON, carries state over from the previous Round, and puts the
 * result under "result" in the caller's own params Bundle.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.Round;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.andcanalpronos.helpers.WorkerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchsForecastWorker extends BasePronosPostJsonObjectWorker {

    public static final String MATCHS = "matchs";

    public static final String DATA = "data";

    public static final String ACTION = "getMatchsForecasts";

    public GetMatchsForecastWorker(Context pContext) {
        super(pContext);
    }

    @Override
    public Bundle parseJson(JSONObject pJsonObject, Bundle pParams) {
        final JSONObject data = pJsonObject.optJSONObject(DATA);

        final String assoc = PronosPrefsHelper.getTeamsAssoc(mContext);

        try {
            final JSONObject assocJson = new JSONObject(assoc);

            Round prev = pParams.getParcelable("round");

            // getUserId is preferred, and getUserIdCanal is the fallback when it is empty.
            String userId = PronosPrefsHelper.getUserId(mContext);
            if (TextUtils.isEmpty(userId)) {
                userId = PronosPrefsHelper.getUserIdCanal(mContext);
            }

            final Round currentRound = new Round(userId, data, assocJson, false);

            if (prev != null) {
                // The previous grand match is kept when the new round has none or has the same
                // id_match; then any prono the server returned is copied onto the kept object, and
                // the round takes the old isModified flag and becomes pronosticable.
                if (prev.mGrandMatch != null && (currentRound.mGrandMatch == null || prev.mGrandMatch.id_match == currentRound.mGrandMatch.id_match)) {

                    if (currentRound.mGrandMatch != null) {
                        prev.mGrandMatch.setMyProno(currentRound.mGrandMatch.myProno);
                    }

                    currentRound.isModified = prev.isModified;
                    currentRound.mGrandMatch = prev.mGrandMatch;
                    currentRound.mGrandMatch.setPronosticable(true);
                    currentRound.isPronosticable = true;
                }
                // Runs whenever a previous round exists, whether or not the grand match was kept.
                currentRound.mergePronosticableMatchs(prev.matchs);
            }

            pParams.putParcelable("result", currentRound);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pParams;

    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void addKeys(Bundle pParams) {
        // -1 marks an absent key, so an id_round of -1 falls back to the passed Round object.
        long leagueId = pParams.getLong("id_league", -1);
        final long id_round = pParams.getLong("id_round", -1);

        if (id_round != -1) {
            mKeys.add(new KeyValue("id_round", String.valueOf(id_round)));
        } else {
            final Round round = pParams.getParcelable("round");
            if (round != null) {
                mKeys.add(new KeyValue("id_round", String.valueOf(round.id_round)));
            }
        }

        if (leagueId != -1) {
            mKeys.add(new KeyValue("id_league", String.valueOf(leagueId)));
        }

        // Login params
        WorkerHelper.addLoginParams(mKeys, mContext, pParams);
    }

}
