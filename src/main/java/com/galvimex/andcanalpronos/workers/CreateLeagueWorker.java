/*
 * Creates a league for the signed-in Facebook user. addKeys sends the user id and access token,
 * then the league from the request bundle, with the creator appended to its members and the whole
 * league serialized to JSON by Gson. The reply's data object comes back wrapped in a ResponseError
 * under result.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.galvimex.andcanalpronos.bo.CreateLeagueItem;
import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.LeagueUserJsonObject;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import org.json.JSONObject;

public class CreateLeagueWorker extends BasePronosPostJsonObjectWorker {

	public static final String ACTION = "createLeague";

	// JSON Konstanten
	public static final String DATA = "data";
	public static final String NAME = "name";

	public CreateLeagueWorker(Context context) {
		super(context);
	}

	@Override
	public Bundle start(Bundle bundle) {
		return super.start(bundle);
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

		CreateLeagueItem createLeagueItem = bundle.getParcelable("league");

		// The creator is added as member of the league
		String userName = PronosPrefsHelper.getUserName(mContext);
		// The parcelable read from the bundle is changed in place before serializing, so the
		// creator is always among the members that are sent.
		createLeagueItem.members.add(new LeagueUserJsonObject(userId, userName));

		Gson gson = new Gson();
		String league = gson.toJson(createLeagueItem);

		mKeys.add(new KeyValue("league", league, true));
	}

	@Override
	public Bundle parseJson(JSONObject jsonResult, Bundle savedData) {
		// A new bundle is returned, so it holds only result, plus the raw json that the POST base
		// adds, and none of the request parameters.
		Bundle resultBundle = new Bundle();
		JSONObject jsonFilteredRes = jsonResult.optJSONObject(DATA);

		resultBundle.putParcelable("result", new ResponseError(jsonFilteredRes));
		return resultBundle;
	}
}
