// Stand-in for the Facebook Android SDK 3 (not to be had here): only the members this project calls.
package com.facebook;

public enum SessionState {
	/** No token: opening signs the user in. */
	CREATED,
	/** A cached token was found: opening needs no sign-in. */
	CREATED_TOKEN_LOADED,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED_LOGIN_FAILED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED || this == CLOSED_LOGIN_FAILED;
	}
}
