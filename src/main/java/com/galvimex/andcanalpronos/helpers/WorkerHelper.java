package com.galvimex.andcanalpronos.helpers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andcanalpronos.bo.KeyValue;

import java.util.ArrayList;

public class WorkerHelper {

	/**
	 * Order: stored Facebook user, Facebook ids from params, stored Canal user, Canal ids from
	 * params. Exactly one id/token pair is always added, and the Canal pair is added even when
	 * both values are null.
	 */
	public static void addLoginParams(ArrayList<KeyValue> keys, Context context, Bundle params) {
		// First we check whether a Facebook user is already logged in
		final String fbUser = PronosPrefsHelper.getUserId(context);
		final String fbToken = PronosPrefsHelper.getAccessToken(context);
		if (!TextUtils.isEmpty(fbUser)) {
			// Only the user id is checked, so a null or empty token is still sent.
			keys.add(new KeyValue("id_user_fb", fbUser, true));
			keys.add(new KeyValue("token_fb", fbToken, true));
		} else {
			// If nobody is logged, we check whether the params have user info
			final String userId = params.getString("id_user_fb");
			final String token = params.getString("token_fb");
			if (!TextUtils.isEmpty(userId)) {
				keys.add(new KeyValue("id_user_fb", userId, true));
				keys.add(new KeyValue("token_fb", token, true));
			} else {
				// We check whether there's someone logged in
				String canalUser = PronosPrefsHelper.getUserIdCanal(context);
				String canalToken = PronosPrefsHelper.getAccessTokenCanal(context);
				// If nobody is logged, we check whether the params have user info
				if (TextUtils.isEmpty(canalUser)) {
					canalUser = params.getString("id_user_canal");
					canalToken = params.getString("token_canal");
				}
				keys.add(new KeyValue("id_user_canal", canalUser, true));
				keys.add(new KeyValue("token_canal", canalToken, true));
			}
		}
	}
}
