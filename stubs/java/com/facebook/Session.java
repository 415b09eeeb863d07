// Stand-in for the Facebook Android SDK 3 (not to be had here): a plain local sign-in stand-in.
// Opening a session signs in the fixed local user of Request at once, with no login screen and no
// Facebook server. The token and the granted permissions are cached in the app's preferences, so
// a later start finds the user again until the token is cleared.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Session {
	private static final String CACHE = "com.facebook.Session";
	private static Session sActiveSession;
	/** Callbacks of the resumed UiLifecycleHelpers: they follow whichever session is active. */
	static final List<StatusCallback> sActiveCallbacks = new ArrayList<StatusCallback>();

	private final SharedPreferences mCache;
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private final List<String> mPermissions = new ArrayList<String>();
	private SessionState mState;
	private String mToken;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	Session(Context context) {
		mCache = context.getApplicationContext().getSharedPreferences(CACHE, Context.MODE_PRIVATE);
		mToken = mCache.getString("token", null);
		if (mToken != null) {
			mPermissions.addAll(Arrays.asList(TextUtils.split(mCache.getString("permissions", ""), ",")));
		}
		mState = mToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		return openActive(activity, allowLoginUI, new OpenRequest(activity).setCallback(callback));
	}

	/** Opens only with a cached token, else returns null. */
	public static Session openActiveSessionFromCache(Context context) {
		return openActive(context, false, null);
	}

	private static Session openActive(Context context, boolean allowLoginUI, OpenRequest request) {
		Session session = new Session(context);
		if (!allowLoginUI && session.mState != SessionState.CREATED_TOKEN_LOADED) {
			return null;
		}
		setActiveSession(session);
		session.openForRead(request);
		return session;
	}

	public void openForRead(OpenRequest request) {
		if (request != null) {
			addCallback(request.mCallback);
			addPermissions(request.mPermissions);
		}
		if (mToken == null) {
			mToken = Request.LOCAL_TOKEN;
		}
		setState(SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		addPermissions(request.mPermissions);
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	/** No login screen is ever started, so no result belongs to the session. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		mToken = null;
		mPermissions.clear();
		setState(SessionState.CLOSED);
	}

	public boolean isOpened() {
		return mState.isOpened();
	}

	public String getAccessToken() {
		return mToken;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(mPermissions));
	}

	SessionState getState() {
		return mState;
	}

	private void addCallback(StatusCallback callback) {
		if (callback != null && !mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	private void addPermissions(List<String> permissions) {
		if (permissions != null) {
			for (String permission : permissions) {
				if (!mPermissions.contains(permission)) {
					mPermissions.add(permission);
				}
			}
		}
	}

	private void setState(SessionState state) {
		mState = state;
		if (mToken != null) {
			mCache.edit().putString("token", mToken).putString("permissions", TextUtils.join(",", mPermissions)).apply();
		} else {
			mCache.edit().clear().apply();
		}
		Set<StatusCallback> callbacks = new LinkedHashSet<StatusCallback>(mCallbacks);
		if (this == sActiveSession) {
			callbacks.addAll(sActiveCallbacks);
		}
		for (StatusCallback callback : callbacks) {
			callback.call(this, state, null);
		}
	}

	@Override
	public String toString() {
		return "{Session state:" + mState + ", permissions:" + mPermissions + "}";
	}

	public static final class Builder {
		private final Context mContext;

		public Builder(Context context) {
			mContext = context;
		}

		public Session build() {
			return new Session(mContext);
		}
	}

	public static final class OpenRequest {
		private List<String> mPermissions;
		private StatusCallback mCallback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			mPermissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			mCallback = callback;
			return this;
		}

		/** There is no login screen whose result would come back under this code. */
		public OpenRequest setRequestCode(int requestCode) {
			return this;
		}
	}

	public static final class NewPermissionsRequest {
		private final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			mPermissions = permissions;
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			return this;
		}
	}
}
