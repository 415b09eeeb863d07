/*
 * Updates a league through the updateLeague action, sending its id, the CreateLeagueItem from
 * params serialised by Gson, and the shared login parameters. The reply's data is wrapped in a
 * ResponseError under "result".
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.galvimex.andcanalpronos.bo.CreateLeagueItem;
import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.helpers.WorkerHelper;

import org.json.JSONObject;

public class UpdateLeagueWorker extends BasePronosPostJsonObjectWorker {

	public static final String ACTION = "updateLeague";
	public static final String DATA = "data";
	public static final String NAME = "name";

	public UpdateLeagueWorker(Context context) {
		super(context);
	}

	@Override
	public Bundle start(Bundle process) {

		// start only forwards to the base implementation, so the request runs as it does in the
		// other workers.
		return super.start(process);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void addKeys(Bundle params) {
		long id_league = params.getLong("id_league");
		// A missing id_league is sent as "0"; unlike the other keys, it uses the two-argument
		// KeyValue constructor.
		mKeys.add(new KeyValue("id_league",
				String.valueOf(id_league)));
		CreateLeagueItem league = params.getParcelable("league");
		Gson gson = new Gson();
		String leagueJSON = gson.toJson(league);
		mKeys.add(new KeyValue("league", leagueJSON, true));

		WorkerHelper.addLoginParams(mKeys, mContext, params);
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle extras) {
		Bundle result = new Bundle();
		result.putParcelable("result",
				new ResponseError(json.optJSONObject(DATA)));
		return result;
	}
}
