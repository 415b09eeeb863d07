/*
 * Sends the user's predicted league table for the setForecastRanking action. The caller's ordered
 * list of teams is turned into team-and-rank pairs, serialised by Gson into one JSON field, and
 * sent with the shared login parameters. The reply's data becomes a ResponseError.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.bo.Team;
import com.galvimex.andcanalpronos.bo.TeamRank;
import com.galvimex.andcanalpronos.helpers.WorkerHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class SetForecastRankingWorker extends BasePronosPostJsonObjectWorker {

	public static final String SET_USER_INFO = "setForecastRanking";
	public static final String DATA = "data";
	public SetForecastRankingWorker(Context context) {
		super(context);
	}
	@Override
	public String getAction() {
		return SET_USER_INFO;
	}
	
	@Override
	public void addKeys(Bundle params) {
		// The list must be present under "teams", because size is called on it directly; its order
		// is the ranking.
		ArrayList<Team> teams = params.getParcelableArrayList("teams");
		Gson gson = new Gson();
		
		// Rank is the 1-based position of the team in the list
		ArrayList<TeamRank> teamRanks = new ArrayList<TeamRank>();
		for(int i = 0; i < teams.size(); i++) {
			Team team = teams.get(i);
			// With teams listed A, B, C, the pairs are (A, 1), (B, 2) and (C, 3).
			teamRanks.add(new TeamRank(team.id_team, i + 1));
		}
		String teamsJSON = gson.toJson(teamRanks);

		mKeys.add(new KeyValue("teams", teamsJSON, true));
		
		WorkerHelper.addLoginParams(mKeys, mContext, params);
	}
	
	@Override
	public Bundle parseJson(JSONObject json, Bundle extras) {
		Bundle result = new Bundle();
		result.putParcelable("result", new ResponseError(json.optJSONObject(DATA)));
		return result;
	}

}
