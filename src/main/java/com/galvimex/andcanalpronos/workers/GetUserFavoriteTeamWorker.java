/*
 * Fetches the logged-in user's favorite team, sending only the login keys. parseJson returns
 * either a ResponseError under "error" when "data" holds an "error" object, or a FavoriteTeam
 * under "result", whose id_team it also saves to preferences.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.FavoriteTeam;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.andcanalpronos.helpers.WorkerHelper;

import org.json.JSONObject;

public class GetUserFavoriteTeamWorker extends BasePronosPostJsonObjectWorker {

    public static final String ACTION = "getUserFavoriteTeam";

    public static final String ERROR = "error";

    public GetUserFavoriteTeamWorker(Context pContext) {
        super(pContext);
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

    @Override
    public Bundle parseJson(JSONObject pJsonObject, Bundle pParams) {
        final Bundle result = new Bundle();
        final String assoc = PronosPrefsHelper.getTeamsAssoc(mContext);

        try {
            // On check les erreurs d'abord
            final JSONObject data = pJsonObject.optJSONObject("data");

            if (data != null && data.has(ERROR)) {
                final ResponseError error = new ResponseError(data.optJSONObject(ERROR));
                result.putParcelable("error", error);

            } else {

                // With no stored association string nothing is built, so the Bundle has neither
                // key.
                if (assoc != null) {
                    final JSONObject assocJson = new JSONObject(assoc);

                    final FavoriteTeam d = new FavoriteTeam(data, assocJson);
                    result.putParcelable("result", d);

                    // The stored favorite id changes only once the FavoriteTeam has been built.
                    PronosPrefsHelper.setFavoriteTeamId(mContext, d.id_team);
                }

            }

        } catch (Exception e) {
            // Any exception, not only JSONException, is caught, so the method returns whatever the
            // Bundle held by then.
            e.printStackTrace();
        }

        return result;

    }

}
