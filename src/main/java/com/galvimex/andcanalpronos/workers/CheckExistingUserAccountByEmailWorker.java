/*
 * Asks the server whether an email address already belongs to an account. addKeys sends the email
 * from the request bundle. parseJson sets result to true only when data.status is 1, so a missing
 * status, read as 0, gives false.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.KeyValue;

import org.json.JSONObject;

/**
 * Repräsentiert ein Worker zum überprüfen ob Email schon registriert ist.
 * 
 */
public class CheckExistingUserAccountByEmailWorker extends BasePronosPostJsonObjectWorker {
	public static final String ACTION = "checkExistingUserAccountByEmailId";

	// JSON Konstanten
	public static final String DATA = "data";
	public static final String STATUS = "status";

	public CheckExistingUserAccountByEmailWorker(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(JSONObject jsonResult, Bundle savedData) {
		JSONObject jsonFilteredRes = jsonResult.optJSONObject(DATA);
		// The answer goes into the caller's own bundle, so it comes back together with the email
		// that was asked about.
		savedData.putBoolean("result", jsonFilteredRes.optInt(STATUS) == 1);
		return savedData;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void addKeys(Bundle bundle) {
		// Daten
		String email = bundle.getString("email");
		mKeys.add(new KeyValue("email", email));
	}
}
