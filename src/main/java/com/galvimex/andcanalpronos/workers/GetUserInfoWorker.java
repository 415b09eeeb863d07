/*
 * Fetches the logged-in user's profile with only the login keys and returns it as a UserInfo under
 * "result". parseJson also stores the user's id_team_favorite in preferences, so each profile load
 * refreshes the saved favorite team.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.UserInfo;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.andcanalpronos.helpers.WorkerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoWorker extends BasePronosPostJsonObjectWorker {

    public static final String GET_USER_INFO = "getUserInfo";

    public GetUserInfoWorker(Context pContext) {
        super(pContext);
    }

    @Override
    public String getAction() {
        return GET_USER_INFO;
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
            // The association string is parsed first; if it is not valid JSON, the returned Bundle
            // is empty and the saved favorite is left unchanged.
            final JSONObject assocJson = new JSONObject(assoc);

            final JSONObject data = pJsonObject.optJSONObject("data");
            final UserInfo userInfo = new UserInfo(data, assocJson);
            result.putParcelable("result", userInfo);

            PronosPrefsHelper.setFavoriteTeamId(mContext, userInfo.id_team_favorite);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
