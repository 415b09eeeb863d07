/*
 * Holds the result codes the SDK's screens return, as int constants with no behaviour.
 */
package fr.evrenex.cansso.sdkandroid.protocol;

/**
 * Codes de retour des vues du SDK, nommés dans les logs par SdkUtils.getResultCodeStr.
 */
public final class ResultCode {
	/**
	 * These numbers overlap RequestCode: 2049 is both ERROR here and AUTHENTICATION there. The
	 * meaning depends on whether the value came back as a result code or was sent as a request
	 * code.
	 */
	public static final int ERROR = 2049;
	public static final int NO_NETWORK = 2051;
	public static final int CLOSE_WEBVIEW = 2052;
	public static final int BACK_WEBVIEW = 2053;
	public static final int BACK_PRESSED = 2054;
	public static final int AUTHENTICATION_OK = 2058;
	/**
	 * GoogleConnectTask returns this value for a successful P@ss login whose AuthResponse has
	 * error code 9.
	 */
	public static final int INACTIVE_ACCOUNT = 2059;
	public static final int INACTIVE_ACCOUNT_ALERT_OK = 2060;
	public static final int SUBSCRIBER_ACCESS_CONTROL_OK = 2068;
	public static final int LOST_PASSWORD_OK = 2078;
	public static final int SEND_ACTIVATION_OK = 2088;
	public static final int REGISTRATION_OK = 2098;
	public static final int PASSWORD_CHANGE_OK = 2108;
	public static final int CHANGE_EMAIL_OK = 2118;
	public static final int ACCOUNT_ALREADY_ACTIVE = 2249;
	public static final int NO_IDENTIFIED_USER = 2250;
	public static final int LOGOUT_OK = 2258;
	public static final int LOGOUT_NO_USER = 2259;
	/**
	 * GoogleConnectTask returns this value when the Google token or the P@ss partner login fails.
	 */
	public static final int SOCIAL_CONNECT_FAILED = 2448;

	private ResultCode() {
	}
}
