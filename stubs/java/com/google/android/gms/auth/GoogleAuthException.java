// Stand-in for Google Play Services auth (not to be had here): only the members this project calls.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
	public GoogleAuthException(String message) {
		super(message);
	}
}
