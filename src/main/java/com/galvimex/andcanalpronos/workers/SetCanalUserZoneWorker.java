/*
 * Sets a Canal user's zone through the setUserZone action by posting the Canal token, the user id
 * and the zone id. The reply's data object is wrapped in the project's own Error type under
 * "result".
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.KeyValue;

import org.json.JSONObject;

public class SetCanalUserZoneWorker extends BasePronosPostJsonObjectWorker {

	public static final String DATA = "data";

	public static final String ACTION = "setUserZone";

	public SetCanalUserZoneWorker(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle extras) {
		Bundle result = new Bundle();
		// The fully qualified name keeps this Error apart from java.lang.Error, which the simple
		// name would otherwise resolve to.
		com.galvimex.andcanalpronos.bo.Error response = new com.galvimex.andcanalpronos.bo.Error(json.optJSONObject(DATA));
		result.putParcelable("result", response);
		return result;
	}

	@Override
	public void addKeys(Bundle params) {
		String token = params.getString("token_canal");
		String id_user = params.getString("id_user_canal");
		// An absent id_zone becomes 0.
		int id_zone = params.getInt("id_zone");

		mKeys.add(new KeyValue("token_canal", token, true));
		mKeys.add(new KeyValue("id_user_canal", id_user, true));
		mKeys.add(new KeyValue("id_zone", String.valueOf(id_zone), true));
	}

}
