/*
 * Fetches rounds and match details in one batched POST and merges them into one list of Round
 * objects. addKeys packs a getRounds sub-request and a getMatchs sub-request into a JSON array.
 * parseJson expects the reply's data array to hold their results at positions 0 and 1, in that
 * same order. Rounds from the first set are kept only when their status is 1 or 2, and each entry
 * from the second set either enriches a kept round with the same id or is appended.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.Round;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchGetRoundsAndGetMatchsWorker extends BasePronosPostJsonObjectWorker {
	public static final String ACTION = "batch";
	public static final String DATA = "data";
	public static final String REQUESTS = "requests";

	public BatchGetRoundsAndGetMatchsWorker(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(JSONObject jsonResult, Bundle savedData) {
		Bundle bundle = new Bundle();

		JSONArray bigArray = jsonResult.optJSONArray(DATA);

		// The Facebook user id is preferred and the Canal id is the fallback, the same choice
		// addKeys makes for getMatchs.
		String userId = PronosPrefsHelper.getUserId(mContext);
		if (TextUtils.isEmpty(userId))
			userId = PronosPrefsHelper.getUserIdCanal(mContext);

		// Adding getRounds
		JSONArray roundsArray = bigArray.optJSONArray(0);

		ArrayList< Round > roundsFromGetRounds = new ArrayList< Round >();

		if (roundsArray != null && roundsArray.length() != 0) {
			String teamsAssoc = PronosPrefsHelper.getTeamsAssoc(mContext);
			JSONObject lookup = null;
			// The team association JSON from preferences is parsed once per list; if anything in
			// this block throws, the rest of that list is skipped.
			try {
				lookup = new JSONObject(teamsAssoc);
				for (int i = 0; i < roundsArray.length(); i++) {
					Round round = new Round(userId, roundsArray.optJSONObject(i), lookup, false);
					// Nur Runden mit Status 1 oder 2
					if (round.status == 1 || round.status == 2)
						roundsFromGetRounds.add(round);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Adding match details
		JSONArray matchsArray = bigArray.optJSONArray(1);

		if (matchsArray != null && matchsArray.length() != 0) {
			String teamsAssoc = PronosPrefsHelper.getTeamsAssoc(mContext);
			JSONObject lookup = null;
			try {
				lookup = new JSONObject(teamsAssoc);
				for (int i = 0; i < matchsArray.length(); i++) {
					Round round = new Round(userId, matchsArray.optJSONObject(i), lookup, true);
					// round alredy in list ?
					boolean alreadyInList = false;
					// A round is matched by id_round. A hit marks that round pronosticable and
					// takes over the big match, the match list and the bonus, while its other
					// fields stay as they were. A miss appends the round as built from the match
					// data.
					for (Round mRound : roundsFromGetRounds) {
						if (mRound.id_round == (round.id_round)) {
							alreadyInList = true;
							mRound.isPronosticable = true;
							mRound.mGrandMatch = round.mGrandMatch;
							mRound.matchs = round.matchs;
							mRound.bonus = round.bonus;
							break;
						}
					}
					if (!alreadyInList)
						roundsFromGetRounds.add(round);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Ergebnis
		bundle.putParcelableArrayList("result", roundsFromGetRounds);

		return bundle;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void addKeys(Bundle bundle) {

		JSONArray requests = new JSONArray();
		JSONObject getRounds = new JSONObject();
		JSONObject getMatchs = new JSONObject();

		// getRounds
		try {
			getRounds.put("action", "getRounds");
			JSONObject paramsObjRounds = new JSONObject();
			getRounds.put("params", paramsObjRounds);
			// getMatchs
			getMatchs.put("action", "getMatchs");
			JSONObject paramsObj = new JSONObject();
			String userIdFb = PronosPrefsHelper.getUserId(mContext);
			// id_user_fb wins when it is set; otherwise id_user_canal is sent, and with neither
			// the params object stays empty.
			if (!TextUtils.isEmpty(userIdFb)) {
				paramsObj.put("id_user_fb", userIdFb);
			} else {
				String userIdCanalPlus = PronosPrefsHelper.getUserIdCanal(mContext);
				if (!TextUtils.isEmpty(userIdCanalPlus)) {
					paramsObj.put("id_user_canal", userIdCanalPlus);
				}
			}
			getMatchs.put("params", paramsObj);

			// Adding requests
			requests.put(getRounds);
			requests.put(getMatchs);

			// The whole batch travels as one string value under requests, and like every key it is
			// covered by the signature.
			mKeys.add(new KeyValue(REQUESTS, requests.toString(), true));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
