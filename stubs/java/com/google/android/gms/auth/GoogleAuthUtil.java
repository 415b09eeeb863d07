// Stand-in for Google Play Services auth (not to be had here): a plain local sign-in stand-in.
// There is no Google server: the token of an account is made locally from its name.
package com.google.android.gms.auth;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

public final class GoogleAuthUtil {
	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (TextUtils.isEmpty(accountName)) {
			throw new GoogleAuthException("BadUsername");
		}
		return "gp-" + accountName;
	}

	/** Nothing is kept for a token here, so there is nothing to clear. */
	public static void clearToken(Context context, String token)
			throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
	}
}
