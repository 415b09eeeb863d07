/*
 * Stand-in for the Google Analytics v3 SDK, an outside service that can't be had: a tracker writes
 * each hit it is given to the log instead of sending it.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

	private static final String TAG = "Analytics";

	private final String mTrackingId;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		Log.i(TAG, "hit for " + mTrackingId + ": " + new TreeMap<String, String>(params));
	}
}
