// Stand-in for the Facebook Android SDK 3 (not to be had here): only the members this project calls.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
