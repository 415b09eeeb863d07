/*
 * Registers a Facebook user for the registerFbUser action and can link a Canal account in the same
 * request. The numeric status taken from the top level of the reply is reported under "result".
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andcanalpronos.bo.KeyValue;

import org.json.JSONObject;

public class RegisterFBUserWorker extends BasePronosPostJsonObjectWorker {

	public static final String ACTION = "registerFbUser";
	public static final String DATA = "data";
	public static final String STATUS = "status";
	public RegisterFBUserWorker(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void addKeys(Bundle params) {
		String token_fb = params.getString("token_fb");
		String id_user_fb = params.getString("id_user_fb");
		mKeys.add(new KeyValue("id_user_fb", id_user_fb, true));
		mKeys.add(new KeyValue("token_fb", token_fb, true));
		mKeys.add(new KeyValue("src", "cmobile", true));
		
		String token_canal = params.getString("token_canal");
		
		// Read as a long, so an absent id becomes "0"; it is only sent when a Canal token exists.
		String id_user_canal = String.valueOf(params.getLong("id_user_canal"));
		String email_canal = params.getString("email_canal");
		
		// Link the Canal account only when a Canal token is available
		if(!TextUtils.isEmpty(token_canal)) {
			mKeys.add(new KeyValue("id_user_canal", id_user_canal, true));
			mKeys.add(new KeyValue("email_canal", email_canal, true));
			mKeys.add(new KeyValue("token_canal", token_canal, true));
		}
		
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle extras) {
		Bundle result = new Bundle();
		// Unlike the other workers here, status is read from the top-level object, not from data.
		// optInt gives 0 when it is absent, and extras is not used.
		result.putInt("result", json.optInt(STATUS));
		return result;
	}

}
