/*
 * Facebook counterpart of the Canal zone worker. It posts the same setUserZone action with the
 * Facebook token and user id, the zone id and a fixed source tag, and wraps any data object in an
 * Error.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.KeyValue;

import org.json.JSONObject;

public class SetFBUserZoneWorker extends BasePronosPostJsonObjectWorker {

	public static final String DATA = "data";

	public static final String ACTION = "setUserZone";

	public SetFBUserZoneWorker(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle extras) {
		// No result bundle when the response carries no data
		Bundle result = null;
		if (json.has(DATA)) {
			// When data is present but is not an object, optJSONObject still returns null, so the
			// Error is built from null.
			com.galvimex.andcanalpronos.bo.Error response = new com.galvimex.andcanalpronos.bo.Error(json.optJSONObject(DATA));

			result = new Bundle();
			result.putParcelable("result", response);
		}
		return result;
	}

	@Override
	public void addKeys(Bundle params) {
		String token = params.getString("token_fb");
		String id_user = params.getString("id_user_fb");
		int id_zone = params.getInt("id_zone");

		mKeys.add(new KeyValue("token_fb", token, true));
		mKeys.add(new KeyValue("id_user_fb", id_user, true));
		mKeys.add(new KeyValue("id_zone", String.valueOf(id_zone), true));
		mKeys.add(new KeyValue("src", "cmobile", true));
	}

}
