/*
 * Builds the request for the leaveLeague action and reads its reply. The league id comes from the
 * caller's Bundle, while the Facebook user id and token are read from stored preferences. The
 * reply's data object is wrapped in a ResponseError under "result".
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import org.json.JSONObject;

public class LeaveLeagueWorker extends BasePronosPostJsonObjectWorker {

	public static final String ACTION = "leaveLeague";
	public static final String DATA = "data";

	public LeaveLeagueWorker(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void addKeys(Bundle params) {
		// A missing id_league yields 0 from getLong, which is still sent as "0".
		long id_league = params.getLong("id_league");
		mKeys.add(new KeyValue("id_league",
				String.valueOf(id_league)));

		String id_user_fb = PronosPrefsHelper.getUserId(mContext);
		String token_fb = PronosPrefsHelper.getAccessToken(mContext);

		mKeys.add(new KeyValue("id_user_fb", id_user_fb, true));
		mKeys.add(new KeyValue("token_fb", token_fb, true));

	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle extras) {
		Bundle result = new Bundle();
		// optJSONObject returns null when data is absent or is not an object, and that null is
		// what the ResponseError receives.
		ResponseError response = new ResponseError(json.optJSONObject(DATA));
		result.putParcelable("result", response);
		return result;
	}
}
