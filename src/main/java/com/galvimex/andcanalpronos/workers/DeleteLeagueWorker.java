/*
 * Deletes a league for the signed-in Facebook user. It sends the user id, the token and the league
 * id, and returns the reply's data object wrapped in a ResponseError under result.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import org.json.JSONObject;

public class DeleteLeagueWorker extends BasePronosPostJsonObjectWorker {
	public static final String ACTION = "deleteLeague";
	public static final String DATA = "data";

	public DeleteLeagueWorker(final Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void addKeys(Bundle bundle) {
		String userId = PronosPrefsHelper.getUserId(mContext);
		String accessToken = PronosPrefsHelper.getAccessToken(mContext);
		mKeys.add(new KeyValue("id_user_fb", userId, true));
		mKeys.add(new KeyValue("token_fb", accessToken, true));

		// getLong gives 0 when id_league is missing from the bundle, and the key is then sent as
		// "0".
		long leagueId = bundle.getLong("id_league");

		mKeys.add(new KeyValue("id_league", String.valueOf(leagueId)));
	}

	@Override
	public Bundle parseJson(JSONObject jsonResult, Bundle savedData) {
		// Bundle Ergebnis
		Bundle bundle = new Bundle();

		JSONObject jsonFilteredRes = jsonResult.optJSONObject(DATA);
		bundle.putParcelable("result", new ResponseError(jsonFilteredRes));
		return bundle;
	}
}
