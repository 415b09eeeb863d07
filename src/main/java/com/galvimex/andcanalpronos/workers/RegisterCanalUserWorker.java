/*
 * Registers a Canal user for the registerCanalUser action, sending the caller's Canal id, token
 * and nickname with a fixed French locale and a fixed source tag. The reply becomes either the
 * server status or a ResponseError under "result", stored in the caller's own extras Bundle.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.ResponseError;

import org.json.JSONObject;

public class RegisterCanalUserWorker extends BasePronosPostJsonObjectWorker {

	public static final String ACTION = "registerCanalUser";
	public static final String DATA = "data";
	public static final String STATUS = "status";
	public RegisterCanalUserWorker(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void addKeys(Bundle params) {
		// Missing keys come back as null from Bundle.getString and are passed on unchanged.
		String token_canal = params.getString("token_canal");
		String id_user_canal = params.getString("id_user_canal");
		String nickname = params.getString("nickname");

		mKeys.add(new KeyValue("locale", "fr_FR"));
		mKeys.add(new KeyValue("id_user_canal", id_user_canal, true));
		mKeys.add(new KeyValue("token_canal", token_canal, true));
		mKeys.add(new KeyValue("nickname", nickname, true));
		mKeys.add(new KeyValue("src", "cmobile", true));

	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle extras) {
		JSONObject data = json.optJSONObject(DATA);
		// A status means success; otherwise the data describes an error
		if (data.has(STATUS)) {
			extras.putInt("result", data.optInt(STATUS));
		} else {
			extras.putParcelable("result", new ResponseError(data));
		}

		// The incoming extras are modified and returned, so the caller finds the result in the
		// Bundle it passed in.
		return extras;
	}

}
