/*
 * Builds and sends HTTP requests to a set of authentication web services, one public static method
 * per service. Each method looks up the service URL from resources by service name, logs the call
 * with tokens and passwords masked, and hands method, URL, body and timeout as strings to an
 * HttpTask, which fills a response object and passes it to the callback. Each POST body is
 * URL-encoded form data ending with the app's vect and media resource values, plus a noCache flag
 * for createToken. Only createToken and createTokenCos can block: with sync set they wait up to 30
 * seconds for the task and return its AuthResponse, and on every other path they return null.
 */
package fr.evrenex.cansso.sdkandroid.ws;

import android.content.Context;
import android.os.AsyncTask;

import fr.evrenex.cansso.sdkandroid.protocol.PassCallbackInterface;
import fr.evrenex.cansso.sdkandroid.response.AuthResponse;
import fr.evrenex.cansso.sdkandroid.response.VersionResponse;
import fr.evrenex.cansso.sdkandroid.util.SdkLogging;
import fr.evrenex.cansso.sdkandroid.util.SdkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/**
 * Tools for calling web services
 */
public class PassApiClient {

	/** TAG */
	public static final String TAG = "PassApiClient";

	/**
	 * Unlike the other calls this one is a GET with a null body, so neither vect nor media is
	 * sent; only the timeout comes from resources.
	 */
	public static void version(final Context context, final PassCallbackInterface.PassCallBackVersion callback) {
		final String fullUrl = getBaseUrl(context, "version");
		SdkLogging.debug(TAG, "WebService version URL=[" + fullUrl + "]");
		// The callback must be set before execute, since the task may finish on another thread as
		// soon as it starts; an AsyncTask instance can be executed only once, so each call builds
		// a new task.
		final HttpTask<VersionResponse> task = new HttpTask<VersionResponse>(context, new VersionResponse());
		task.setVersionCallback(callback);
		task.execute("GET", fullUrl, null, getTimeout(context));
	}

	/**
	 * Login (Asynchronous method)
	 * 
	 * @param context
	 * @param login
	 * @param password
	 */
	public static void login(final Context context, final String login, final String password, final PassCallbackInterface.PassCallBackLogin callback) {
		final String fullUrl = getBaseUrl(context, "login");
		// The log masks the password: null stays null, an empty password logs as empty, and any
		// other value logs as "****", so the log shows whether one was given but not what it was.
		String debPass = null;
		if (password != null) {
			if (password.length() != 0) {
				debPass = "****";
			}
			else {
				debPass = "";
			}
		}
		SdkLogging.debug(TAG, "Call WS login URL=[" + fullUrl + "] : {email=[" + login + "], password=[" + debPass + "]}");
		// Only UnsupportedEncodingException is caught, and if it occurs no request is sent and the
		// callback is never invoked; any other exception from encoding propagates to the caller.
		try {
			String donnees = "email=" + URLEncoder.encode(login, "UTF-8");
			donnees += "&password=" + URLEncoder.encode(password, "UTF-8");
			// vect and media are read from resources again on each call, not cached.
			donnees += "&vect=" + URLEncoder.encode(getVect(context), "UTF-8");
			donnees += "&media=" + URLEncoder.encode(getMedia(context), "UTF-8");
			// Lance la requete
			final HttpTask<AuthResponse> task = new HttpTask<AuthResponse>(context, new AuthResponse());
			task.setAuthResponseCallback(callback);
			task.execute("POST", fullUrl, donnees, getTimeout(context));
		}
		catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Login par partenaire
	 * 
	 * @param context
	 * @param userid id de l'utilisateur
	 * @param partenaire
	 * @param accessToken
	 * @param callback
	 */
	public static void loginPartner(final Context context, final String userid, final String partenaire, final String accessToken, final PassCallbackInterface.PassCallBackLoginPartner callback) {
		final String fullUrl = getBaseUrl(context, "loginPartner");
		SdkLogging.debug(TAG, "Call WS loginPartner URL=[" + fullUrl + "] : {"
			+ "userId=[" + userid + "]"
			+ ", partnerId=[" + partenaire + "]"
			+ ", accessToken=[" + (accessToken != null ? "****" : null) + "]}");
		try {
			String donnees = "userId=" + URLEncoder.encode(userid, "UTF-8");
			donnees += "&partnerId=" + URLEncoder.encode(partenaire, "UTF-8");
			donnees += "&accessToken=" + URLEncoder.encode(accessToken, "UTF-8");
			donnees += "&vect=" + URLEncoder.encode(getVect(context), "UTF-8");
			donnees += "&media=" + URLEncoder.encode(getMedia(context), "UTF-8");
			// Lance la requete
			final HttpTask<AuthResponse> task = new HttpTask<AuthResponse>(context, new AuthResponse());
			task.setAuthResponseCallback(callback);
			task.execute("POST", fullUrl, donnees, getTimeout(context));
		}
		catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Connexion via un acces token d'un partenaire social
	 * 
	 * @param context
	 * @param partenaire
	 * @param accessToken
	 * @param socialConnectCallback
	 */
	public static void accessTokenLoginPartner(final Context context, final String partenaire, final String accessToken, final PassCallbackInterface.PassCallBackLoginPartner socialConnectCallback) {
		// Passes an empty user id, so the body carries "userId=" with no value followed by the
		// partner and token fields.
		loginPartner(context, "", partenaire, accessToken, socialConnectCallback);
	}

	/**
	 * Creation d'un token d'acces aux webserices
	 * 
	 * @param context
	 * @param passId
	 * @param callback
	 * @param noCache
	 * @param sync
	 * @return
	 */
	public static AuthResponse createToken(final Context context, final String passId, final PassCallbackInterface.PassCallBackCreateToken callback, final boolean noCache, final boolean sync) {
		final String fullUrl = getBaseUrl(context, "createToken");
		SdkLogging.debug(TAG, "Call WS createToken URL=[" + fullUrl + "] : {passId=[" + passId + "]}");
		try {
			String donnees = "passId=" + URLEncoder.encode(passId, "UTF-8");
			donnees += "&vect=" + URLEncoder.encode(getVect(context), "UTF-8");
			donnees += "&media=" + URLEncoder.encode(getMedia(context), "UTF-8");
			// The boolean is appended as the literal text "true" or "false", which needs no URL
			// encoding.
			donnees += "&noCache=" + noCache;
			// Lance la requete
			final HttpTask<AuthResponse> task = new HttpTask<AuthResponse>(context, new AuthResponse());
			task.setAuthResponseCallback(callback);
			if (sync) {
				final AsyncTask<String, ?, ?> asyncTask = task.execute("POST", fullUrl, donnees, getTimeout(context));
				// execute returns the task itself, and get blocks the caller for at most 30
				// seconds, a limit separate from the connect timeout read from resources. If that
				// limit passes, a TimeoutException is raised and caught below, so the method
				// returns null.
				final AuthResponse response = (AuthResponse) asyncTask.get(30, TimeUnit.SECONDS);
				return response;
			}
			else {
				// The asynchronous path only starts the task and falls through to return null; the
				// result reaches the caller through the callback.
				task.execute("POST", fullUrl, donnees, getTimeout(context));
			}
		}
		catch (final Exception e) {
			// Catches every exception from encoding, waiting, interruption or task failure, logs
			// it with the sync flag, and lets the method return null.
			SdkLogging.error(TAG, "Exception lors de l'execution de createToken sync=[" + sync + "] : ", e);
		}
		return null;
	}

	/**
	 * Creation d'un token d'acces aux Cansso Oauth api
	 * 
	 * @param context
	 * @param passToken
	 * @param callback
	 * @param sync
	 * @return
	 */
	public static AuthResponse createTokenCos(final Context context, final String passToken, final PassCallbackInterface.PassCallBackCreateToken callback, final boolean sync) {
		final String fullUrl = getBaseUrl(context, "createTokenCos");
		// The pass token is masked in the log the same way as access tokens.
		SdkLogging.debug(TAG, "Call WS createTokenCos URL=[" + fullUrl + "] : {passToken=[" + (passToken != null ? "****" : null) + "]}");
		try {
			String donnees = "passToken=" + URLEncoder.encode(passToken, "UTF-8");
			donnees += "&vect=" + URLEncoder.encode(getVect(context), "UTF-8");
			donnees += "&media=" + URLEncoder.encode(getMedia(context), "UTF-8");
			// Lance la requete
			final HttpTask<AuthResponse> task = new HttpTask<AuthResponse>(context, new AuthResponse());
			task.setAuthResponseCallback(callback);
			// Same blocking rule as createToken: wait at most 30 seconds, return the response, or
			// fall through to null on any exception.
			if (sync) {
				final AsyncTask<String, ?, ?> asyncTask = task.execute("POST", fullUrl, donnees, getTimeout(context));
				final AuthResponse response = (AuthResponse) asyncTask.get(30, TimeUnit.SECONDS);
				return response;
			}
			else {
				task.execute("POST", fullUrl, donnees, getTimeout(context));
			}
		}
		catch (final Exception e) {
			SdkLogging.error(TAG, "Exception lors de l'execution de createTokenCos sync=[" + sync + "] : ", e);
		}
		return null;
	}

	/**
	 * Link for a partener (Asynchronous method)
	 * 
	 * @param context
	 * @param userId id de l'utilisateur
	 * @param partnerId id de du partenaire
	 * @param email Compte email
	 * @param password
	 * @param accessToken
	 * @param callback
	 */
	public static void linkPartnerAccount(final Context context, final String userId, final String partnerId, final String email, final String password, final String accessToken,
			final PassCallbackInterface.PassCallBackLinkPartnerAccount callback) {
		final String fullUrl = getBaseUrl(context, "linkPartnerAccount");
		// The password is left out of the log entirely, the access token is masked, and the email
		// is logged as given.
		SdkLogging.debug(TAG, "Call WS linkPartnerAccount URL=[" + fullUrl + "] : {" + "userId=[" + userId + "]" + ", partnerId=[" + partnerId + "]" + ", email=[" + email + "]"
			+ ", accessToken=[" + (accessToken != null ? "****" : null) + "]}");
		try {
			String donnees = "userId=" + URLEncoder.encode(userId, "UTF-8");
			donnees += "&partnerId=" + URLEncoder.encode(partnerId, "UTF-8");
			donnees += "&email=" + URLEncoder.encode(email, "UTF-8");
			donnees += "&password=" + URLEncoder.encode(password, "UTF-8");
			donnees += "&accessToken=" + URLEncoder.encode(accessToken, "UTF-8");
			donnees += "&vect=" + URLEncoder.encode(getVect(context), "UTF-8");
			donnees += "&media=" + URLEncoder.encode(getMedia(context), "UTF-8");
			// Lance la requete
			final HttpTask<AuthResponse> task = new HttpTask<AuthResponse>(context, new AuthResponse());
			task.setAuthResponseCallback(callback);
			task.execute("POST", fullUrl, donnees, getTimeout(context));
		}
		catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Unlink for a partener (Asynchronous method)
	 * 
	 * @param context
	 * @param passId id de Pass
	 * @param partenaire
	 * @param userId
	 * @param callback
	 */
	public static void unlinkPartnerAccount(final Context context, final String passId, final String partenaire, final String userId, final PassCallbackInterface.PassCallBackUnlinkPartnerAccount callback) {
		final String fullUrl = getBaseUrl(context, "unlinkPartnerAccount");
		SdkLogging.debug(TAG, "Call WS unlinkPartnerAccount URL=[" + fullUrl + "] : {" + "passId=[" + passId + "]" + ", partnerId=[" + partenaire + "]" + ", userId=[" + userId + "]}");
		try {
			// The body sends userId, partnerId, then passId, in a different order from the log
			// line above.
			String donnees = "userId=" + URLEncoder.encode(userId, "UTF-8");
			donnees += "&partnerId=" + URLEncoder.encode(partenaire, "UTF-8");
			donnees += "&passId=" + URLEncoder.encode(passId, "UTF-8");
			donnees += "&vect=" + URLEncoder.encode(getVect(context), "UTF-8");
			donnees += "&media=" + URLEncoder.encode(getMedia(context), "UTF-8");
			// Lance la requete
			final HttpTask<AuthResponse> task = new HttpTask<AuthResponse>(context, new AuthResponse());
			task.setAuthResponseCallback(callback);
			task.execute("POST", fullUrl, donnees, getTimeout(context));
		}
		catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Construction de l'url du webservice
	 * 
	 * @param context
	 * @param webserviceName
	 * @return
	 */
	private static String getBaseUrl(final Context context, final String webserviceName) {
		// For "login" this builds "passSdk.apipublique.login.%ENV%.url"; the %ENV% text is passed
		// unchanged to SdkUtils.getEnvRelatedResStr, which returns the URL string.
		final String cleRes = "passSdk.apipublique." + webserviceName + ".%ENV%.url";
		return SdkUtils.getEnvRelatedResStr(context, cleRes);
	}

	/**
	 * Recuperation du VECT de l'application
	 * 
	 * @param context
	 * @return
	 */
	private static String getVect(final Context context) {
		return SdkUtils.getResStr(context, "passSdk.app.vect");
	}

	/**
	 * Recuperation de la cle de media de l'application
	 * 
	 * @param context
	 * @return
	 */
	private static String getMedia(final Context context) {
		return SdkUtils.getResStr(context, "passSdk.app.media");
	}

	/**
	 * Returned as a String because HttpTask takes all of its parameters as strings.
	 */
	private static String getTimeout(final Context context) {
		String timeout = SdkUtils.getResStr(context, "passSdk.connectTimeout");
		if (timeout == null) {
			// Only a missing (null) resource gets the default "20"; an empty string is returned
			// unchanged.
			timeout = "20";
		}
		return timeout;
	}
}
