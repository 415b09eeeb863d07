/*
 * Stand-in for the GCM push registration, a host service that can't be had: the home activity's
 * registration with a sender id is recorded once, in the shared preferences, and nothing is sent.
 */
package com.galvimex.andpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class GCMUtil {

	private static final String TAG = "GCMUtil";
	private static final String PREFS = "gcm";
	private static final String SENDER_ID = "senderId";

	public static void onCreateHomeActivity(Activity activity, String senderId) {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!senderId.equals(prefs.getString(SENDER_ID, null))) {
			prefs.edit().putString(SENDER_ID, senderId).apply();
			Log.i(TAG, "registered for push with sender " + senderId);
		}
	}
}
