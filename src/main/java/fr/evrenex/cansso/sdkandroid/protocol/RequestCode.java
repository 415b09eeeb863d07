package fr.evrenex.cansso.sdkandroid.protocol;

/**
 * Codes de requête par défaut des vues du SDK, nommés dans les logs par SdkUtils.getRequestCodeStr.
 */
public final class RequestCode {
	public static final int AUTHENTICATION = 2049;
	public static final int ACCESS_CONTROL = 2050;
	public static final int LOST_PASSWORD = 2051;
	public static final int REGISTRATION = 2053;
	public static final int PASSWORD_CHANGE = 2054;
	public static final int CHANGE_EMAIL = 2055;
	public static final int ONE_STEP_REGISTRATION = 2057;
	public static final int AUTHENTICATION_COS = 2058;
	public static final int ACTIVATION_ALERT = 2068;
	public static final int LOGOUT = 2069;

	private RequestCode() {
	}
}
