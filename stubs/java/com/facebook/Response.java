// Stand-in for the Facebook Android SDK 3 (not to be had here): only the members this project calls.
package com.facebook;

public class Response {
	private final String mRawResponse;

	Response(String rawResponse) {
		mRawResponse = rawResponse;
	}

	/** The JSON body of the answer; an error answer is {"error":{"message":...}}. */
	public String getRawResponse() {
		return mRawResponse;
	}
}
