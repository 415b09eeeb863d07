// Stand-in for Google Play Services auth (not to be had here): only the members this project calls.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
	private final Intent mIntent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		mIntent = intent;
	}

	/** The screen that lets the user fix the problem. */
	public Intent getIntent() {
		return mIntent == null ? null : new Intent(mIntent);
	}
}
