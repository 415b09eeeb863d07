/*
 * Saves the user's favourite team through setUserFavoriteTeam, sending the team id together with
 * the shared login parameters from WorkerHelper. When the reply's error code is zero, the team id
 * is also stored in preferences.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.andcanalpronos.helpers.WorkerHelper;

import org.json.JSONObject;

public class SetFavoriteTeamWorker extends BasePronosPostJsonObjectWorker {

	public static final String DATA = "data";

	public static final String ACTION = "setUserFavoriteTeam";

	public SetFavoriteTeamWorker(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void addKeys(Bundle params) {
		long id_team = params.getLong("id_team");

		mKeys.add(new KeyValue("id_team", String.valueOf(id_team), true));
		
		WorkerHelper.addLoginParams(mKeys, mContext, params);
	}
	
	
	@Override
	public Bundle parseJson(JSONObject json, Bundle extras) {
		Bundle b = new Bundle();
		ResponseError response = new ResponseError(json.optJSONObject(DATA));
		b.putParcelable("result", response);
		
		// Remember the favourite team locally once the server accepted it
		if((response != null) && (response.error == 0)) {
			// The id is read from extras, not from params, so extras must still carry id_team. If
			// it does not, getLong gives 0 and 0 is stored.
			PronosPrefsHelper.setFavoriteTeamId(mContext, extras.getLong("id_team"));
		}
		return b;
	}

}
