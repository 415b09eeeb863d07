/*
 * Submits match forecasts for the setMatchsForecasts action. A forecast passed directly and any
 * forecasts taken from a list of matches are gathered into one Gson-encoded array, which is sent
 * with the shared login parameters. The result is written into the caller's extras.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.bo.MatchJsonObject;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.helpers.WorkerHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class SetMatchsForecastWorker extends BasePronosPostJsonObjectWorker {

	public static final String ACTION = "setMatchsForecasts";
	public static final String DATA = "data";
	public SetMatchsForecastWorker(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle extras) {
		extras.putParcelable("result", new ResponseError(json.optJSONObject(DATA)));
		return extras;
	}
	
	@Override
	public String getAction() {
		return ACTION;
	}
	
	@Override
	public void addKeys(Bundle params) {
		ArrayList<MatchJsonObject> matchs = new ArrayList<MatchJsonObject>();
		// -1 marks an absent value, so the direct forecast is added only when match_id, score1 and
		// score2 are all supplied.
		long match_id = params.getLong("match_id", -1L);
		int prono1 = params.getInt("score1", -1);
		int prono2 = params.getInt("score2", -1);
		
		// A single forecast given directly in the params
		if((match_id != -1L) && (prono1 != -1) && (prono2 != -1)) {
			matchs.add(new MatchJsonObject(match_id, prono1, prono2));
		}
		
		ArrayList<Match> all_matchs = params.getParcelableArrayList("matchs");
		if(all_matchs != null) {
			for(Match m: all_matchs) {
				// Only matches with a user forecast that are not flagged is_top are included, and
				// each boolean becomes 1 or 0. A match both passed directly and listed is sent
				// twice.
				if(m.hasUserProno() && (m.is_top == 0)) {
					matchs.add(new MatchJsonObject(m.id_match, m.mProno1 ? 1 : 0, m.mProno2 ? 1 : 0));
				}
			}
		}
		Gson gson = new Gson();
		// With nothing collected, Gson still sends an empty array.
		mKeys.add(new KeyValue("matchs", gson.toJson(matchs), true));		
				
		WorkerHelper.addLoginParams(mKeys, mContext, params);
	}
	

}
