/*
 * Updates the user's profile for the setUserInfo action. The Facebook id and token come from
 * stored preferences, and the SetUserInfo object from params is serialised by Gson into the info
 * field. The reply's data becomes a ResponseError under "result".
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.bo.SetUserInfo;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import org.json.JSONObject;

public class SetUserInfoWorker extends BasePronosPostJsonObjectWorker {

	public static final String SET_USER_INFO = "setUserInfo";
	public static final String DATA = "data";
	public SetUserInfoWorker(Context context) {
		super(context);
	}
	@Override
	public String getAction() {
		return SET_USER_INFO;
	}
	
	@Override
	public void addKeys(Bundle params) {
		SetUserInfo user_info = params.getParcelable("info");
		String id_user_fb = PronosPrefsHelper.getUserId(mContext);
		String token_fb = PronosPrefsHelper.getAccessToken(mContext);

		// The credentials are not taken from params, so they must already be stored in
		// preferences.
		mKeys.add(new KeyValue("id_user_fb", id_user_fb, true));
		mKeys.add(new KeyValue("token_fb", token_fb, true));
		
		Gson gson = new Gson();
		// If info is absent, Gson produces the string "null", which is still sent.
		String user_info_json = gson.toJson(user_info);
		mKeys.add(new KeyValue("info", user_info_json, true));

	}
	
	@Override
	public Bundle parseJson(JSONObject json, Bundle extras) {
		Bundle result = new Bundle();
		result.putParcelable("result", new ResponseError(json.optJSONObject(DATA)));
		return result;
	}

}
