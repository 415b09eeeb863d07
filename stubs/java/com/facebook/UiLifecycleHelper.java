// Stand-in for the Facebook Android SDK 3 (not to be had here): it keeps an active session and
// passes the active session's state changes to the activity's callback while it is resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Activity mActivity;
	private final Session.StatusCallback mCallback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(mActivity));
		}
	}

	/** A session with a cached token opens here, without any sign-in. */
	public void onResume() {
		if (mCallback != null && !Session.sActiveCallbacks.contains(mCallback)) {
			Session.sActiveCallbacks.add(mCallback);
		}
		Session session = Session.getActiveSession();
		if (session != null && session.getState() == SessionState.CREATED_TOKEN_LOADED) {
			session.openForRead(null);
		}
	}

	public void onPause() {
		Session.sActiveCallbacks.remove(mCallback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(mActivity, requestCode, resultCode, data);
		}
	}

	/** Nothing to save: the session lives in memory and its token in the cache. */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		Session.sActiveCallbacks.remove(mCallback);
	}
}
