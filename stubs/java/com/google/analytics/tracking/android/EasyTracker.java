/*
 * Stand-in for the Google Analytics v3 SDK, an outside service that can't be had: the tracker of
 * the app's tracking id (string resource "ga_trackingId") records a screen view each time an
 * activity starts, and the stop, locally.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker extends Tracker {

	private static EasyTracker sInstance;

	private EasyTracker(String trackingId) {
		super(trackingId);
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			int id = context.getResources().getIdentifier("ga_trackingId", "string", context.getPackageName());
			sInstance = new EasyTracker(id == 0 ? null : context.getString(id));
		}
		return sInstance;
	}

	public void activityStart(Activity activity) {
		Map<String, String> params = MapBuilder.createAppView().build();
		params.put("&cd", activity.getClass().getName());
		send(params);
	}

	public void activityStop(Activity activity) {
		Log.i("Analytics", "stop of " + activity.getClass().getName());
	}
}
