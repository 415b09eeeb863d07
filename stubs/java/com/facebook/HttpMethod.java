// Stand-in for the Facebook Android SDK 3 (not to be had here): only the members this project calls.
package com.facebook;

public enum HttpMethod {
	GET
}
