// Stand-in for Google Play Services common (not to be had here): only the members this project calls.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
