package fr.evrenex.cansso.sdkandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import fr.evrenex.cansso.sdkandroid.protocol.PassCallbackInterface;
import fr.evrenex.cansso.sdkandroid.response.AuthResponse;
import fr.evrenex.cansso.sdkandroid.response.UserData;
import fr.evrenex.cansso.sdkandroid.util.PassAlertDialog;
import fr.evrenex.cansso.sdkandroid.util.SdkLogging;
import fr.evrenex.cansso.sdkandroid.util.SdkUtils;
import fr.evrenex.cansso.sdkandroid.webview.actions.AccessControl;
import fr.evrenex.cansso.sdkandroid.webview.actions.Authentication;
import fr.evrenex.cansso.sdkandroid.webview.actions.AuthenticationCos;
import fr.evrenex.cansso.sdkandroid.webview.actions.ChangeEmail;
import fr.evrenex.cansso.sdkandroid.webview.actions.ChangePassword;
import fr.evrenex.cansso.sdkandroid.webview.actions.LogoutActivity;
import fr.evrenex.cansso.sdkandroid.webview.actions.LostPassword;
import fr.evrenex.cansso.sdkandroid.webview.actions.OneStepRegistrationActivity;
import fr.evrenex.cansso.sdkandroid.webview.actions.RegistrationActivity;
import fr.evrenex.cansso.sdkandroid.webview.actions.SdkProtocolActivity;
import fr.evrenex.cansso.sdkandroid.ws.PassApiClient;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Static entry point of the SDK. It holds the startup configuration and TLS setup, one cached
 * authentication response shared by the whole process, and the launchers for the SDK's web views.
 * The instance members and deprecated methods only keep the older instance-based API working.
 */
public class PassManager {
	
	/**
	 * Tag de la classe utilisé lors des log
	 */
	public static final String TAG_SDK_MANAGER = "PassSdkManager";
	
	@Deprecated
	private static PassManager instance = null;
	@Deprecated
	private static Context defaultContext = null;

	/**
	 * Les données de l'utilisateur sont conservées en cache, sérialisées dans un fichier. Ce qui garanti de conserver les données en cas de plantage de l'application host.
	 * On perd les données lorsqu'on efface les données utilisateurs ou lorsqu'on désinstalle l'application host.
	 */
	private static AuthResponse authResponse = null;

	/**
	 * Selects which PassApiClient call refreshes the identity at startup: createToken for Pass,
	 * createTokenCos for Cos.
	 */
	private enum CreateTokenType {
		Pass,
		Cos
	}

	/**
	 * The default request codes in this class are literals, from 2049 (authentication) up to 2069
	 * (logout), and are not computed from this value. Changing it does not move them.
	 */
	public static final int SDK_BASE_CODE = 2048;

	/**
	 * Resultcode renvoyé lors de startSDK
	 */
	public enum SdkStartResponse {
		/**
		 * Utilisateur indentifié, un appel à createToken a rafraîchi les données de l'utilisateur.
		 * Les données d'utilisateur en cache ont été écrasées.
		 */
		OK_REFRESHED_IDENTITY,
		/**
		 * Aucun utilisateur identifié. Donc pas d'appel à CreateToken.
		 */
		OK_ANONYMOUS,
		/**
		 * Le middleware a renvoyé une erreur. La réponse d'authentification est donc invalide.
		 */
		KO_IDENTITY_NOT_REFRESHED,
		/**
		 * Pas d'accès au réseau alors qu'un utilisateur est identifié.
		 */
		KO_NO_NETWORK,
		/**
		 * Le middleware ne répond pas ou est inaccessible.
		 */
		KO_NETWORK_ERROR,
		/**
		 * Returned at startup when createToken reports an SDK error that is not an IOException.
		 */
		KO_SYSTEM_NOT_AVAILABLE
	}

	@Deprecated
	public PassManager(Context ctx) {
		this.context = ctx;
		// Every construction replaces the static instance, so the last PassManager created wins.
		instance = this;
	}

	@Deprecated
	private Context context = null;

	@Deprecated
	private static void initPassManager(Context context) {
		// The first instance is kept, but defaultContext always follows the latest context.
		// getOne().context and defaultContext can therefore differ.
		if (instance == null) {
			instance = new PassManager(context);
		}
		defaultContext = context;
	}

	/**
	 * Démarrage du SDK en classique.
	 * Charge les paramètres du fichier de configuration et appel le Middleware
	 * avec le dernier passId connu.
	 * 
	 * @param   context      contexte de l'application appelante
	 * @param   p12fileName  nom du fichier de certificat
	 * @param   p12Password  mot de passe du certificat
	 * @return  le résultat du démarrage
	 */
	public static SdkStartResponse passSDKStart(Context context, String p12fileName, String p12Password) {
		initPassManager(context);
		 
		SdkStartResponse onlyCache = null;
		AuthResponse authenticationResponse = getAuthResponseFromAppData(context);

		// S'il y a données en cache et qu'elles sont remplies, alors c'est un utilisateur identifié.
		if (authenticationResponse != null) {
			// COS users are refreshed with their passToken and PASS users with their passId. Both
			// travel through the passId parameter of passSdkStart.
			if (authenticationResponse.isCos()) {
				// utilisateur COS
				onlyCache = passSdkStart(context, p12fileName, p12Password, CreateTokenType.Cos, authenticationResponse.getPassToken());
			} else {
				// utilisateur PASS
				onlyCache = passSdkStart(context, p12fileName, p12Password, CreateTokenType.Pass, authenticationResponse.getPassId());
			}
		} else {
			// With no cached response, null makes createTokenStartingSdk return OK_ANONYMOUS
			// without any network access.
			onlyCache = passSdkStart(context, p12fileName, p12Password, CreateTokenType.Pass, null);
		}

		return onlyCache;
	}

	/**
	 * Démarrage du SDK.
	 * Charge les paramètres du fichier de configuration et appel le Middleware
	 * avec le passId indiqué.
	 * 
	 * @param   context      contexte de l'application appelante
	 * @param   p12fileName  nom du fichier de certificat
	 * @param   p12Password  mot de passe du certificat
	 * @param   passId       passId à envoyer lors de l'appel à createToken
	 */
	public static SdkStartResponse passSDKStart(Context context, String p12fileName, String p12Password, String passId) {
		// Always uses the PASS createToken call, even when the cached user is a COS user.
		return passSdkStart(context, p12fileName, p12Password, CreateTokenType.Pass, passId);
	}
        
    private static SdkStartResponse passSdkStart(Context ctx, String certName, String certPass, CreateTokenType createTokenType, String passId) {
		// Initialise le singleton
		initPassManager(ctx);
		SdkLogging.info(TAG_SDK_MANAGER, "Start initialzing SDK");

		// On charge les paramètres
		loadParameters(ctx, certName, certPass);

		return createTokenStartingSdk(ctx, createTokenType, passId);
	}

	/**
	 * Lecture des paramètres, contextes etc.
	 * 
	 * @param   ctx         contexte de l'application appelante
	 * @param   certName    nom du fichier de certificat
	 * @param   certPass    mot de passe du certificat
	 */
	private static void loadParameters(Context ctx, String certName, String certPass) {
		try {
			// The environment is taken from the "ENV" preference first, then from the passSdk.ENV
			// resource, then defaults to "PROD". The chosen value is written back to the
			// preference, which is what getEnv reads afterwards.
			String env = null;
			
			// On récupère d'abord l'environnement dans les préférence de l'appli juste au cas où
			// il l'aurait modifié dans Frontal.
			env = SdkUtils.getSharedPreference(ctx, "ENV", null);
			
			if (env == null) {
				// le fichier de configuration définit une variable d'environnement.
				env = SdkUtils.getResStr(ctx, "passSdk.ENV");
			}
			if(env == null) {
				// si vraiment on ne trouve pas l'environnement alors on choisi d'utiliser PROD par défaut.
				env = "PROD";
				// Si jamais on passe ici, c'est un problème de définition du fichier de configuration.
				Log.e(TAG_SDK_MANAGER, "Fichier de configuration du SDK P@ss corrompu! Environnement absent. Utilisation de PROD.");
				
			}
			// on change sinon l'environnement
			SdkUtils.setSharedPreference(ctx, "ENV", env);

			SdkLogging.info(TAG_SDK_MANAGER,
				"Environnement=[" + env + "] - Version=[" + getVersion(ctx) + "]");

			// For the "ILEX" environment no client certificate is loaded. The default HTTPS socket
			// factory and hostname verifier are left as they were.
			if (!"ILEX".equals(getEnv(ctx))) {
				SdkLogging.info(TAG_SDK_MANAGER, "Initializing ssl context..");
				AssetManager assetManager = ctx.getAssets();


				// A missing asset, a wrong password or a null certPass (toCharArray throws) all
				// end in the catch below. Startup then still goes on to createToken, without the
				// client certificate.
				InputStream ksInput = assetManager.open(certName);
				KeyStore clientStore;
				try {
					clientStore = KeyStore.getInstance("PKCS12");
					clientStore.load(ksInput, certPass.toCharArray());
				} finally {
					ksInput.close();
				}

				KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
				// The same password unlocks both the PKCS12 store and the private key inside it.
				kmf.init(clientStore, certPass.toCharArray());

				// Certificat client du fichier PKCS12, certificats serveur vérifiés par les autorités du système
				SSLContext sslContext = SSLContext.getInstance("TLS");
				// A null SecureRandom makes the context use the platform's default random source.
				sslContext.init(kmf.getKeyManagers(), null, null);

				// These defaults apply to every HttpsURLConnection the host process opens
				// afterwards, not only to the SDK's own calls.
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				// STRICT_HOSTNAME_VERIFIER requires the host name to match the certificate, with a
				// wildcard covering a single label only.
				HttpsURLConnection.setDefaultHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
				SdkLogging.info(TAG_SDK_MANAGER, "Ssl context is initialized");
			}

		} catch (Exception e) {
			SdkLogging.error(TAG_SDK_MANAGER, "Fail initialize SDK : ", e);
		}
	}

	@Deprecated
	public static String getEnv() {
		return getEnv(getOne().context);
	}

	/**
	 * Retourne l'environnement de fonctionnement du SDK.
	 * 
	 * @param   context     contexte de l'application appelante
	 * @return  l'environnement
	 */
	public static String getEnv(Context context) {
		// Bien que l'on récupère le contexte de l'appli il ne doit pas y être présent à moins que l'on ait
		// du faire une surcharge de comportement en mode debug sinon c'est que l'initialisation n'a pas fonctionnée
		// et l'on se rabatte sur PROD
		return SdkUtils.getSharedPreference(context, "ENV", "PROD");
	}

	@Deprecated
	public static String getVersion() {
		return getVersion(getOne().context);
	}
	
	/**
	 * Retourne la version du SDK.
	 * 
	 * @param   ctx         contexte de l'application appelante
	 * @return  la version
	 */
	public static String getVersion(Context ctx) {
		return SdkUtils.getResStr(ctx, "passSdk.VERSION");
	}

	/**
	 * Stores a successful response in memory and on disk and returns true. It also returns true
	 * for null, which clears everything. It returns false for an SDK error or a server error.
	 */
	public static boolean setAuthResponse(Context context, AuthResponse pNewAuthResponse) {
		boolean isOk = false;
		Throwable sdkError = null;
		if (pNewAuthResponse != null) {
			if (pNewAuthResponse.getSdkError() != null) {
				sdkError = pNewAuthResponse.getSdkError();
			}
			
			// Responses carrying an SDK error are never stored and never clear the cached user.
			// Only the log level differs between network (IOException) and other failures.
			if (sdkError != null) {
				if (sdkError instanceof IOException) {
					SdkLogging.warn(TAG_SDK_MANAGER, "Erreur réseau, pas de sauvegarde de l'authResponse. ", sdkError);
				} else {
					SdkLogging.error(TAG_SDK_MANAGER, "Erreur imprévue, pas de sauvegarde de l'authResponse. ", sdkError);
				}
				
			} else if (pNewAuthResponse.isSuccess()) {
				// The static field is set before the cookie is placed because setPassIdAsCookie
				// reads the passId through getPassId(), which returns this field. Setting it
				// afterwards would put the previous user's passId in the cookie.
				authResponse = pNewAuthResponse;

				setPassIdAsCookie(context);
				
				saveAuthResponse(context, pNewAuthResponse);
				isOk = true;
				
			} else {
				int[] logoutOnErrorCodes = SdkUtils.getResIntegerArray(context, "passSdk_logout_on_api_errorCodes");

				// Arrays.binarySearch requiert un tableau trié. Il faut donc le mettre clairement dans l'ordre croissant
				// dans le fichier de conf pour export.
				int foundIndex = Arrays.binarySearch(logoutOnErrorCodes, pNewAuthResponse.getErrorCode());
				
				// binarySearch returns a negative value when the code is absent. In that branch
				// nothing is cleared, and the previous response stays in memory.
				if (foundIndex >= 0) {
					SdkLogging.warn(TAG_SDK_MANAGER, "Le serveur a renvoyé l'erreur [" + 
						pNewAuthResponse.getErrorMessage() + "], la réponse n'est pas stockée et on supprime les données de l'utilisateur");
					SdkUtils.logoutUserFromSdk(context);
				} else {
					SdkLogging.warn(TAG_SDK_MANAGER, "Le serveur a renvoyé l'erreur [" + 
						pNewAuthResponse.getErrorMessage() + "], la réponse n'est pas stockée.");
				}
			}
		} else {
			// A null response means logout: memory, preferences and userData.ser are all cleared,
			// and the call counts as a success.
			authResponse = null;
			saveAuthResponse(context, null);
			isOk = true;
		}
		
		return isOk;
	}

	private static SdkStartResponse createTokenStartingSdk(Context context, CreateTokenType createTokenType, String passId) {
		AuthResponse apiAuthResponse = null;
		// This is also the result when no response comes back, for example when createToken
		// returns null. In that case the start is reported as OK_ANONYMOUS.
		SdkStartResponse apiCallResult = SdkStartResponse.OK_ANONYMOUS;
		// An empty or null passId means an anonymous start: there is no network check and no
		// createToken call. For COS users this parameter holds the passToken.
		if (!SdkUtils.isEmptyString(passId)) {
			boolean isOnline = SdkUtils.isOnline(context);
			if (isOnline) {
				// Si une identité est disponible, on en profite pour rafraichir
				SdkLogging.info(TAG_SDK_MANAGER, "Un passId est présent, appel à createToken afin de rafraichir l'identité utilisateur.");
				switch (createTokenType) {
					case Pass:
						// The last argument true is what sets this startup call apart from the
						// public apiCreateToken wrappers, which pass false.
						apiAuthResponse = PassApiClient.createToken(context, passId, null, false, true);
						break;
					case Cos:
						apiAuthResponse = PassApiClient.createTokenCos(context, passId, null, true);
						break;
					default:
						SdkLogging.error(TAG_SDK_MANAGER, "Le type de CreateToken [" + createTokenType + "] n'est pas géré!");
						break;
				}

				if (apiAuthResponse != null) {
					// A transport or internal failure leaves the cached identity untouched.
					// setAuthResponse is skipped, so the previous user data stays in memory and on
					// disk.
					if (apiAuthResponse.getSdkError() != null) {
						if (apiAuthResponse.getSdkError() instanceof IOException) {
							apiCallResult = SdkStartResponse.KO_NETWORK_ERROR;
						} else {
							apiCallResult = SdkStartResponse.KO_SYSTEM_NOT_AVAILABLE;
						}						
					} else {
						// false here means the server answered with an error. setAuthResponse may
						// already have logged the user out if the code is listed in
						// passSdk_logout_on_api_errorCodes.
						boolean isOk = setAuthResponse(context, apiAuthResponse);
						if (isOk) {
							apiCallResult = SdkStartResponse.OK_REFRESHED_IDENTITY;
						} else {
							SdkLogging.error(TAG_SDK_MANAGER, "Code d'erreur récupéré : [" + apiAuthResponse.getErrorCode() +
									": " + apiAuthResponse.getErrorMessage() + "]. " +
									"Pas de sauvegarde de la réponse d'authentification.");
							apiCallResult = SdkStartResponse.KO_IDENTITY_NOT_REFRESHED;
						}						
					}
				} 
			} else {
				// on ne peut pas rafraichir car pas de réseau
				apiCallResult = SdkStartResponse.KO_NO_NETWORK;
			}
		}
		
		return apiCallResult;
	}

	/**
	 * Déconnection utilisateur. Ouvre la vue de confirmation de déconnection et efface les info de
	 * l'utilisateur une fois déconnecté.
	 * 
	 * @param   activity    activité appelante	 
	 */
	public static void logoutUserFromApp(Activity activity) {
		logoutUserFromApp(activity, null, 2069);
	}

	/**
	 * Déconnection utilisateur. Ouvre la vue de confirmation de déconnection et efface les info de
	 * l'utilisateur une fois déconnecté.
	 * 
	 * @param   activity    activité appelante
	 * @param   fragment    fragment appelant
	 */
	public static void logoutUserFromApp(Activity activity, Fragment fragment) {
		logoutUserFromApp(activity, fragment, 2069);
	}

	/**
	 * Déconnection utilisateur. Ouvre la vue de confirmation de déconnection et efface les info de
	 * l'utilisateur une fois déconnecté.
	 * 
	 * @param   activity    activité appelante
	 * @param   requestCode requestCode à utiliser pour l'appel
	 */
	public static void logoutUserFromApp(Activity activity, int requestCode) {
		logoutUserFromApp(activity, null, requestCode);
	}

	/**
	 * Déconnection utilisateur. Ouvre la vue de confirmation de déconnection et efface les info de
	 * l'utilisateur une fois déconnecté.
	 * 
	 * @param   activity    activité appelante
	 * @param   fragment    fragment appelant
	 * @param   requestCode requestCode à utiliser pour l'appel
	 */
	public static void logoutUserFromApp(Activity activity, Fragment fragment, int requestCode) {
		startActivityForResult(activity, fragment, LogoutActivity.class, requestCode, null, null);
	}

	/**
	 * Renvoie true si l'utilisateur courant est bien authentifié. Autrement dit,
	 * s'il y a des données utilisateur et que le niveau d'authentification est supérieur ou égal à 2.
	 * 
	 * @return  true si authentifié
	 */
	public static boolean isAuthenticated() {
		// Levels 0 and 1 give false. The dereference below relies on hasUserData() having checked
		// both the response and its user data.
		boolean isAuthenticated = false;

		// getUserData() prend le passId et récupère les données utilisateurs sauvegardées en cache
		// si elle sont absente c'est que l'utilisateur n'est pas authentifié
		// si elle sont présente c'est que l'utilisateur l'est
		if (hasUserData()) {
			// si on a des données utilisateurs c'est que l'on est successivement
			// au minimum identifié.
			if (getAuthResponse().getUserData().getAuth_level() >= 2) {
				isAuthenticated = true;
			} else {
				isAuthenticated = false;
			}
		}

		return isAuthenticated;
	}

	/**
	 * Renvoie true si le passId ou le passToken est non vide et si le subscriberId de l'utilisateur est positif.
	 * 
	 * @return true si identifié
	 */
	public static boolean isIdentified() {
		// getSubscriberId() returns -1 without user data, so a passId or passToken alone is never
		// enough. A subscriberId of 0 is rejected as well.
		boolean isIdentified = false;

		// utilisateur Pass ?
		boolean hasAPassId = !SdkUtils.isEmptyString(getPassId());

		// utilisateur COS ?
		boolean hasAPassToken = !SdkUtils.isEmptyString(getPassToken());

		// On va tester avec l'user data
		boolean isAuthenticated = getSubscriberId() > 0;

		// Dans tous les cas on doit avoir au minimum un passToken ou un passId et que l'on soit authentifié
		isIdentified = (hasAPassId || hasAPassToken) && isAuthenticated;

		return isIdentified;
	}

	/**
	 * Renvoie true si les données utilisateurs existent bien.
	 * 
	 * @return true si des données utilisateurs ont été récupérées
	 */
	private static boolean hasUserData() {
		// Prend le passId et récupère les données utilisateurs sauvegardées en cache
		// si elle sont absente c'est que l'utilisateur n'est pas authentifié
		// si elle sont présente c'est que l'utilisateur l'est
		return getAuthResponse() != null && authResponse.getUserData() != null;
	}

	/**
	 * Place le passId dans un cookie.
	 */
	@Deprecated
	public void setPassIdAsCookie() {
		setPassIdAsCookie(this.context);
	}

	/**
	 * Place le passId dans un cookie.
	 * 
	 * @param   context     contexte de l'application appelante
	 */
	public static void setPassIdAsCookie(Context context) {
		String passIdValue = getPassId();
		if (!SdkUtils.isEmptyString(passIdValue)) {
			// The cookie is set on the URL read from the passSdk.auth_url.%ENV% resource, with a
			// domain taken from that URL by SdkUtils.getDomain.
			String authenticationUrl = SdkUtils.getEnvRelatedResStr(context, "passSdk.auth_url.%ENV%");
			String domain = SdkUtils.getDomain(authenticationUrl);
			// The cookie named p_pass_token carries the passId, not the passToken. A user with
			// only a passToken therefore gets no cookie.
			String cookie = "p_pass_token=" + passIdValue + "; domain=" + domain + "; path=/";

			SdkLogging.debug(TAG_SDK_MANAGER, "Placement du [p_pass_token] sur le domaine [" + domain + "]...");

			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieSyncManager.startSync();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(authenticationUrl, cookie);
			cookieSyncManager.stopSync();
		} else {
			SdkLogging.warn(TAG_SDK_MANAGER, "Le passId est null");
		}
	}

	/**
	 * Sauvegarde la réponse API d'authentification.
	 * 
	 * @param   context          contexte de l'application appelante
	 * @param   newAuthResponse  la réponse d'authentification, null pour effacer les données
	 */
	private static void saveAuthResponse(Context context, AuthResponse newAuthResponse) {
		try {
			if (newAuthResponse != null) {
				SdkLogging.info(TAG_SDK_MANAGER, "Sauvegarde des données de l'utilisateur.");
				// Preferences are written before the file. If writing userData.ser throws, the new
				// passId and passToken stay saved even though the file write did not complete.
				SdkUtils.setSharedPreference(context, "passId", newAuthResponse.getPassId());
				SdkUtils.setSharedPreference(context, "passToken", newAuthResponse.getPassToken());

				FileOutputStream fos = context.openFileOutput("userData.ser", Context.MODE_PRIVATE);
				ObjectOutputStream oos = null;
				try {
					oos = new ObjectOutputStream(fos);
					// Only the UserData object is serialized. passId and passToken live in shared
					// preferences, and the error code and message are not persisted at all. UserData
					// must stay Serializable and compatible with files already on devices; otherwise
					// the next read fails and the cache is dropped.
					oos.writeObject(newAuthResponse.getUserData());
					oos.flush();
				} finally {
					if (fos != null) {
						fos.close();
					}
					if (oos != null) {
						oos.close();
					}
				}
				
			} else {
				SdkLogging.info(TAG_SDK_MANAGER, "Suppression des données de l'utilisateur.");
				SdkUtils.removeSharedPreference(context, "passId");
				SdkUtils.removeSharedPreference(context, "passToken");
				
				// deleteFile returns false when the file does not exist, so clearing with no saved
				// data raises nothing.
				context.deleteFile("userData.ser");
			}
			
		} catch (IOException e) {
			SdkLogging.error(TAG_SDK_MANAGER, "Erreur lors de la serialisation de la réponse d'authentification : " + e.getMessage(), e);
		}
	}

	/**
	 * Remonte un AuthResponse simulé à partir des données contenu dans les préférence de l'appli et le fichier
	 * sérialisé userData.ser.
	 * Permet d'effectuer une reconnection automatique sur les dernier passId en cache
	 */
	private static AuthResponse getAuthResponseFromAppData(Context context) {
		AuthResponse retour = null;
		try {
			// - - - - - lecure en cache - - - - -
			// on va essayer de lire les données en fichier sérialisé pour restituer l'authResponse
			String passIdSave = SdkUtils.getSharedPreference(context, "passId", null);
			String passTokenSave = SdkUtils.getSharedPreference(context, "passToken", null);
			
			UserData userDataSaved = null;

			if (context != null) {
				// The file list is scanned instead of opening the file directly, so an absent
				// userData.ser is not an error.
				String[] lstFile = context.fileList();
				
				if ((lstFile != null) && (lstFile.length > 0)) {
					FileInputStream fis = null;
					ObjectInputStream ois = null;
					// parcour la liste des fichiers enregistrés afin de voir
					// si le fichier userData.ser est présent
					for (String nameFile : lstFile) {
						// on va le chercher et le lire
						if ("userData.ser".equals(nameFile)) {
							SdkLogging.info(TAG_SDK_MANAGER,
								"Read authResponse from application data");
							fis = context.openFileInput(nameFile);
							try {
								ois = new ObjectInputStream(fis);
								userDataSaved = (UserData) ois.readObject();
							} finally {
								if (ois != null) {
									ois.close();
								}
								fis.close();
							}
						}
					}				
				}
				
				// The rebuilt response goes through setAuthResponse, so it is kept only if
				// setAuthResponse accepts it. When it is accepted, the same values are written
				// back to the preferences and to userData.ser, and the cookie is placed again.
				// With no userData.ser the response carries null user data, so hasUserData() stays
				// false even though a passId or passToken is known.
				if (!(SdkUtils.isEmptyString(passIdSave)) || !SdkUtils.isEmptyString(passTokenSave)) {
					// on crée une AuthResponse et on l'enregistre
					setAuthResponse(context, new AuthResponse(passIdSave, passTokenSave, userDataSaved));
				}
			}
			// This returns the static field, not the response built above. A rejected rebuild
			// therefore yields whatever was already in memory, possibly null.
			retour = authResponse;

		} catch (IOException e) {
			// A truncated file, or a UserData class whose serialized form no longer matches, ends
			// up here (InvalidClassException is an IOException). The saved data is then ignored,
			// and the preferences are left as they are.
			retour = null;
			SdkLogging.error(TAG_SDK_MANAGER, "Erreur lors de lecture de l'authResponse sauvée : ", e);
		} catch (ClassNotFoundException e) {
			retour = null;
			SdkLogging.error(TAG_SDK_MANAGER, "L'authResponse en mémoire n'est pas au format prévu : ", e);
		} 
		return retour;        
	}

	/**
	 * Appelle la bonne activité et la bonne méthode en fonction du paramètre
	 * 
	 * @param   activity    activité appelante
	 * @param   fragment    fragment appelant
	 * @param   clazz       classe de l'activité à retourner
	 * @param   requestCode code de retour
	 * @param   skinPath    chemin relatif dans l'application du fichier skin
	 * @param   extrasMap   liste des paramètres à envoyés à la webview
	 */
	private static void startActivityForResult(Activity activity, Fragment fragment, Class<?> clazz, int requestCode, String skinPath, Map<String, Serializable> extrasMap) {
		Intent intent = new Intent(activity,  clazz);

		// The request code is also sent as an extra so the launched activity can read it. A null
		// skinPath is sent as a null extra.
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("skin", skinPath);

		// Extras are added after "requestCode" and "skin", so a map entry using one of those keys
		// replaces them.
		if (extrasMap != null) {
			for (Map.Entry<String, Serializable> entry : extrasMap.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}

		// The fragment is preferred so that the result comes back to the fragment's
		// onActivityResult. The support Fragment accepts only request codes that fit in 16 bits;
		// the defaults, 2049 to 2069, do.
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	@Deprecated
	public static void displayAuthenticationView(Activity activity) {
		displayAuthenticationView(activity, null, 2049, null);
	}

	@Deprecated
	public static void displayAuthenticationView(Activity activity, String skinPath) {
		displayAuthenticationView(activity, null, 2049, skinPath);
	}

	@Deprecated
	public static void displayAuthenticationView(Activity activity, Fragment fragment) {
		displayAuthenticationView(activity, fragment, 2049, null);
	}

	@Deprecated
	public static void displayAuthenticationView(Activity activity, Fragment fragment, String skinPath) {
		displayAuthenticationView(activity, fragment, 2049, skinPath);
	}

	public static void displayAuthenticationView(Activity activity, Fragment fragment, String skinPath, String email) {
		displayAuthenticationView(activity, fragment, 2049, skinPath, email);
	}

	@Deprecated
	public static void displayAuthenticationView(Activity activity, int requestCode) {
		displayAuthenticationView(activity, null, requestCode, null);
	}

	@Deprecated
	public static void displayAuthenticationView(Activity activity, int requestCode, String skinPath) {
		displayAuthenticationView(activity, null, requestCode, skinPath);
	}

	@Deprecated
	public static void displayAuthenticationView(Activity activity, Fragment fragment, int requestCode) {
		displayAuthenticationView(activity, fragment, requestCode, null);
	}

	/**
	 * Ouvre la webview d'authentification.
	 * 
	 * @param   activity    activité appelante
	 * @param   fragment    fragment appelant
	 * @param   requestCode code de retour
	 * @param   skinPath    chemin relatif dans l'application du fichier skin
 	 */
	@Deprecated
	public static void displayAuthenticationView(Activity activity, Fragment fragment, int requestCode, String skinPath) {
		SdkLogging.debug(TAG_SDK_MANAGER, "Demande d'ouverture de la webview d'authentification.");
		startActivityForResult(activity, fragment, Authentication.class, requestCode, skinPath, null);
	}

	/**
	 * Ouvre la webview d'authentification.
	 * 
	 * @param   activity    activité appelante
	 * @param   fragment    fragment appelant
	 * @param   requestCode code de retour
	 * @param   skinPath    chemin relatif dans l'application du fichier skin
	 * @param   email       email à pré-remplir dans le formulaire
	 */
	public static void displayAuthenticationView (Activity activity, Fragment fragment, int requestCode, String skinPath, String email) {
		SdkLogging.debug(TAG_SDK_MANAGER, "Demande d'ouverture de la webview d'authentification.");

		Map<String, Serializable> extrasMap = new HashMap<String, Serializable>();
		if (email != null) {
			// An empty email is still sent here, whereas displayLostPasswordView leaves out both
			// null and empty emails.
			extrasMap.put("email", email);
		}

		startActivityForResult(activity, fragment, Authentication.class, requestCode, skinPath, extrasMap);
	}

	@Deprecated
	public static void displayAuthenticationCosView(Activity activity,
			String skinPath, int cosZone) {
		displayAuthenticationCosView(activity, null, 2058, skinPath, cosZone);
	}

	@Deprecated
	public static void displayAuthenticationCosView(Activity activity,
			Fragment fragment, String skinPath, int cosZone) {
		displayAuthenticationCosView(activity, fragment, 2058, skinPath, cosZone);
	}

	public static void displayAuthenticationCosView (Activity activity, Fragment fragment, String skinPath, int cosZone, String email) {
		displayAuthenticationCosView(activity, fragment, 2058, skinPath, cosZone, email);
	}

	@Deprecated
	public static void displayAuthenticationCosView(Activity activity,
			int requestCode, String skinPath, int cosZone) {
		displayAuthenticationCosView(activity, null, requestCode, skinPath, cosZone);
	}

	/**
	 * Ouvre la webview d'authentification COS.
	 * 
	 * @param   activity    activité appelante
	 * @param   fragment    fragment appelant
	 * @param   requestCode code de retour
	 * @param   skinPath    chemin relatif dans l'application du fichier skin
	 * @param   cosZone     localisation de l'appelant
	 */
	@Deprecated
	public static void displayAuthenticationCosView(Activity activity,
			Fragment fragment, int requestCode, String skinPath, final int cosZone) {
		SdkLogging.debug(TAG_SDK_MANAGER, "Demande d'ouverture de la webview d'authentification COS pour la zone [" + cosZone + "].");
		Map<String, Serializable> extrasMap = new HashMap<String, Serializable>();
		// cosZone is boxed to an Integer extra and is always sent.
		extrasMap.put("cosZone", cosZone);

		startActivityForResult(activity, fragment, AuthenticationCos.class, requestCode, skinPath, extrasMap);
	}

	/**
	 * Ouvre la webview d'authentification COS.
	 * 
	 * @param   activity    activité appelante
	 * @param   fragment    fragment appelant
	 * @param   requestCode code de retour
	 * @param   skinPath    chemin relatif dans l'application du fichier skin
	 * @param   cosZone     localisation de l'appelant
	 * @param   email       email à pré-remplir dans le formulaire
	 */
	public static void displayAuthenticationCosView (
			Activity activity, Fragment fragment, int requestCode, String skinPath, final int cosZone, String email) {
		SdkLogging.debug(TAG_SDK_MANAGER, "Demande d'ouverture de la webview d'authentification COS pour la zone [" + cosZone + "].");
		Map<String, Serializable> extrasMap = new HashMap<String, Serializable>();
		extrasMap.put("cosZone", cosZone);
		if (email != null) {
			extrasMap.put("email", email);
		}

		startActivityForResult(activity, fragment, AuthenticationCos.class, requestCode, skinPath, extrasMap);
	}

	public static void displayLostPasswordView(Activity activity) {
		displayLostPasswordView(activity, null, 2051, null, null);
	}

	public static void displayLostPasswordView(Activity activity, String skinPath) {
		displayLostPasswordView(activity, null, 2051, null, skinPath);
	}

	public static void displayLostPasswordView(Activity activity, Fragment fragment) {
		displayLostPasswordView(activity, fragment, 2051, null, null);
	}

	public static void displayLostPasswordView(Activity activity, Fragment fragment, String skinPath) {
		displayLostPasswordView(activity, fragment, 2051, null, skinPath);
	}

	public static void displayLostPasswordView(Activity activity,
			int requestCode) {
		displayLostPasswordView(activity, null, requestCode, null, null);
	}

	public static void displayLostPasswordView(Activity activity,
			int requestCode, String skinPath) {
		displayLostPasswordView(activity, null, requestCode, null, skinPath);
	}

	public static void displayLostPasswordView(Activity activity,
			Fragment fragment, int requestCode) {
		displayLostPasswordView(activity, fragment, requestCode, null, null);
	}

	public static void displayLostPasswordView(Activity activity,
			Fragment fragment, int requestCode, String skinPath) {
		displayLostPasswordView(activity, fragment, requestCode, null, skinPath);
	}

	public static void displayLostPasswordView(Activity activity, String email, String skinPath) {
		displayLostPasswordView(activity, null, 2051, email, skinPath);
	}

	public static void displayLostPasswordView(Activity activity, Fragment fragment, String email, String skinPath) {
		displayLostPasswordView(activity, fragment, 2051, email, skinPath);
	}

	public static void displayLostPasswordView(Activity activity, int requestCode, String email, String skinPath) {
		displayLostPasswordView(activity, null, requestCode, email, skinPath);
	}

	/**
	 * Ouvre la webview de mot de passe perdu.
	 * 
	 * @param   activity    activité appelante
	 * @param   fragment    fragment appelant
	 * @param   requestCode code de retour
	 * @param   email       email à pré-remplir dans le formulaire
	 * @param   skinPath    chemin relatif dans l'application du fichier skin
	 */
	public static void displayLostPasswordView(Activity activity,
			Fragment fragment, int requestCode, String email, String skinPath) {
		SdkLogging.debug(TAG_SDK_MANAGER, "Demande d'ouverture de la webview de mot de passe perdu avec l'e-mail [" + email + "].");		
		HashMap<String, Serializable> hmExtra = new HashMap<String, Serializable>();
		if(!SdkUtils.isEmptyString(email)) {
			hmExtra.put("email", email);
		}

		startActivityForResult(activity, fragment, LostPassword.class, requestCode, skinPath, hmExtra);
	}

	public static void displayPasswordChangeView(Activity activity) {
		displayPasswordChangeView(activity, null, 2054, null);
	}

	public static void displayPasswordChangeView(Activity activity, String skinPath) {
		displayPasswordChangeView(activity, null, 2054, skinPath);
	}

	public static void displayPasswordChangeView(Activity activity,
			Fragment fragment) {
		displayPasswordChangeView(activity, fragment, 2054, null);
	}

	public static void displayPasswordChangeView(Activity activity,
			Fragment fragment, String skinPath) {
		displayPasswordChangeView(activity, fragment, 2054, skinPath);
	}

	public static void displayPasswordChangeView(Activity activity,
			int requestCode) {
		displayPasswordChangeView(activity, null, requestCode, null);
	}

	public static void displayPasswordChangeView(Activity activity,
			int requestCode, String skinPath) {
		displayPasswordChangeView(activity, null, requestCode, skinPath);
	}

	public static void displayPasswordChangeView(Activity activity,
			Fragment fragment, int requestCode) {
		displayPasswordChangeView(activity, fragment, requestCode, null);
	}

	/**
	 * Ouvre la webview de changement de mot de passe.
	 * 
	 * @param   activity    activité appelante
	 * @param   fragment    fragment appelant
	 * @param   requestCode code de retour
	 * @param   skinPath    chemin relatif dans l'application du fichier skin
	 */
	public static void displayPasswordChangeView(Activity activity,
			Fragment fragment, int requestCode, String skinPath) {
		SdkLogging.debug(TAG_SDK_MANAGER, "Demande d'ouverture de la webview de changement de mot de passe.");

		// Views that need an identified user fall back to SdkProtocolActivity with result code
		// 2250 instead of opening.
		if (isIdentified()) {
			startActivityForResult(activity, fragment, ChangePassword.class, requestCode, skinPath, null);
		} else {
			SdkLogging.info(TAG_SDK_MANAGER, "Aucun utilisateur identifié. Pas d'ouverture de la vue.");
			startSdkProtocolIntentForResult(activity, fragment, requestCode, 2250);
		}		
	}

	public static void displayChangeEmailView(Activity activity) {
		displayChangeEmailView(activity, null, 2055, null);
	}

	public static void displayChangeEmailView(Activity activity, String skinPath) {
		displayChangeEmailView(activity, null, 2055, skinPath);
	}

	public static void displayChangeEmailView(Activity activity, Fragment fragment) {
		displayChangeEmailView(activity, fragment, 2055, null);
	}

	public static void displayChangeEmailView(Activity activity,
			Fragment fragment, String skinPath) {
		displayChangeEmailView(activity, fragment, 2055, skinPath);
	}

	public static void displayChangeEmailView(Activity activity, int requestCode) {
		displayChangeEmailView(activity, null, requestCode, null);
	}

	public static void displayChangeEmailView(Activity activity,
			int requestCode, String skinPath) {
		displayChangeEmailView(activity, null, requestCode, skinPath);
	}

	public static void displayChangeEmailView(Activity activity,
			Fragment fragment, int requestCode) {
		displayChangeEmailView(activity, fragment, requestCode, null);
	}

	/**
	 * Ouvre la webview de changement d'e-mail.
	 * 
	 * @param   activity    activité appelante
	 * @param   fragment    fragment appelant
	 * @param   requestCode code de retour
	 * @param   skinPath    chemin relatif dans l'application du fichier skin
	 */
	public static void displayChangeEmailView(Activity activity,
			Fragment fragment, int requestCode, String skinPath) {
		SdkLogging.debug(TAG_SDK_MANAGER, "Demande d'ouverture de la webview de changement d'e-mail.");
		if (isIdentified()) {
			startActivityForResult(activity, fragment, ChangeEmail.class, requestCode, skinPath, null);
		} else {
			startSdkProtocolIntentForResult(activity, fragment, requestCode, 2250);
		}
	}

	public static void displayActivationAlert(Activity activity) {
		displayActivationAlert(activity, null, 2068);
	}

	public static void displayActivationAlert(Activity activity, Fragment fragment) {
		displayActivationAlert(activity, fragment, 2068);
	}

	public static void displayActivationAlert(Activity activity, int requestCode) {
		displayActivationAlert(activity, null, requestCode);
	}

	/**
	 * Ouvre l'alert de compte non activé.
	 * 
	 * @param   activity    activité appelante
	 * @param   fragment    fragment appelant
	 * @param   requestCode code de retour
	 */
	public static void displayActivationAlert(Activity activity, Fragment fragment, int requestCode) {
		SdkLogging.debug(TAG_SDK_MANAGER, "Demande d'ouverture de l'alert de compte non activé.");

		if (isIdentified()) {
			// Only the string "0" shows the alert. Any other status, including null, is treated as
			// an active account.
			if ("0".equals(getActivation_status())) {
				PassAlertDialog.showInactiveAccountAlert(activity, fragment, requestCode);
			} else {
				SdkLogging.info(TAG_SDK_MANAGER, "Le compte de l'utilisateur est actif. Pas d'ouverture de l'alert.");
				startSdkProtocolIntentForResult(activity, fragment, requestCode, 2249);
			}
		} else {
			SdkLogging.info(TAG_SDK_MANAGER, "Aucun utilisateur identifié. Pas d'ouverture de l'alert.");
			startSdkProtocolIntentForResult(activity, fragment, requestCode, 2250);
		}		
	}

	public static void displayAccessControlView(Activity activity) {
		displayAccessControlView(activity, null, 2050, null);
	}

	public static void displayAccessControlView(Activity activity, String skinPath) {
		displayAccessControlView(activity, null, 2050, skinPath);
	}

	public static void displayAccessControlView(Activity activity,
			Fragment fragment) {
		displayAccessControlView(activity, fragment, 2050, null);
	}

	public static void displayAccessControlView(Activity activity,
			Fragment fragment, String skinPath) {
		displayAccessControlView(activity, fragment, 2050, skinPath);
	}

	public static void displayAccessControlView(Activity activity,
			int requestCode) {
		displayAccessControlView(activity, null, requestCode, null);
	}

	public static void displayAccessControlView(Activity activity,
			int requestCode, String skinPath) {
		displayAccessControlView(activity, null, requestCode, skinPath);
	}

	public static void displayAccessControlView(Activity activity,
			Fragment fragment, int requestCode) {
		displayAccessControlView(activity, fragment, requestCode, null);
	}

	/**
	 * Ouvre la webview de contrôle d'accès abonné.
	 * 
	 * @param   activity    activité appelante
	 * @param   fragment    fragment appelant
	 * @param   requestCode code de retour
	 * @param   skinPath    chemin relatif dans l'application du fichier skin
	 */
	public static void displayAccessControlView(Activity activity,
			Fragment fragment, int requestCode, String skinPath) {
		SdkLogging.debug(TAG_SDK_MANAGER, "Demande d'ouverture de la webview de contrôle d'accès abonné.");

		if (isIdentified()) {
			startActivityForResult(activity, fragment, AccessControl.class, requestCode, skinPath, null);
		} else {
			SdkLogging.info(TAG_SDK_MANAGER, "Aucun utilisateur identifié. Pas d'ouverture de la vue.");
			startSdkProtocolIntentForResult(activity, fragment, requestCode, 2250);
		}
	}

	public static void displayRegistrationView(Activity activity) {
		displayRegistrationView(activity, null, 2053, null);
	}

	public static void displayRegistrationView(Activity activity, String skinPath) {
		displayRegistrationView(activity, null, 2053, skinPath);
	}

	public static void displayRegistrationView(Activity activity,
			Fragment fragment) {
		displayRegistrationView(activity, fragment, 2053, null);
	}

	public static void displayRegistrationView(Activity activity,
			Fragment fragment, String skinPath) {
		displayRegistrationView(activity, fragment, 2053, skinPath);
	}

	public static void displayRegistrationView(Activity activity,
			int requestCode) {
		displayRegistrationView(activity, null, requestCode, null);
	}

	public static void displayRegistrationView(Activity activity,
			int requestCode, String skinPath) {
		displayRegistrationView(activity, null, requestCode, skinPath);
	}

	public static void displayRegistrationView(Activity activity,
			Fragment fragment, int requestCode) {
		displayRegistrationView(activity, fragment, requestCode, null);
	}

	/**
	 * Ouvre la webview d'inscription en 2 étapes.
	 * 
	 * @param   activity    activité appelante
	 * @param   fragment    fragment appelant
	 * @param   requestCode code de retour
	 * @param   skinPath    chemin relatif dans l'application du fichier skin
	 */
	public static void displayRegistrationView(Activity activity,
			Fragment fragment, int requestCode, String skinPath) {
		SdkLogging.debug(TAG_SDK_MANAGER, "Demande d'ouverture de la webview d'inscription en 2 étapes.");
		startActivityForResult(activity, fragment, RegistrationActivity.class, requestCode, skinPath, null);
	}

	public static void displayOneStepRegistrationView(Activity activity,
			Fragment fragment) {
		displayOneStepRegistrationView(activity, fragment, 2057, null);
	}

	public static void displayOneStepRegistrationView(Activity activity,
			Fragment fragment, String skinPath) {
		displayOneStepRegistrationView(activity, fragment, 2057, skinPath);
	}

	public static void displayOneStepRegistrationView(Activity activity,
			Fragment fragment, int requestCode) {
		displayOneStepRegistrationView(activity, fragment, requestCode, null);
	}

	/**
	 * Ouvre la webview d'inscription en une seule étape.
	 * 
	 * @param   activity    activité appelante
	 * @param   fragment    fragment appelant
	 * @param   requestCode code de retour
	 * @param   skinPath    chemin relatif dans l'application du fichier skin
	 */
	public static void displayOneStepRegistrationView (
			Activity activity, Fragment fragment, int requestCode, String skinPath) {
		SdkLogging.debug(TAG_SDK_MANAGER, "Demande d'ouverture de la webview d'inscription en une seule étape.");
		startActivityForResult(activity, fragment, OneStepRegistrationActivity.class, requestCode, skinPath, null);
	}

	/**
	 * Appelle la bonne activité avec le bon resultCode en fonction du paramètre
	 * 
	 * @param   activity    activité appelante	 
	 * @param   fragment    fragment appelant
	 * @param   requestCode code de retour
	 * @param   resultCode  code de résultat à renvoyer
	 */
	private static void startSdkProtocolIntentForResult(Activity activity,
			Fragment fragment, int requestCode, int resultCode) {
		Intent intent = new Intent(activity,  SdkProtocolActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		intent.putExtra("requestCode", requestCode);
		// The result code is passed as an extra. This class uses 2250 when no user is identified
		// and 2249 when the account is already active.
		intent.putExtra("resultCode", resultCode);

		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Set omniture channel name for Tablet only. Does nothing for a phone.
	 * @param omnitureChannel new channel
	 */
	public static void setOmnitureChannelForTablet(Context context, String omnitureChannel) {
		// The channel is written only when the passSdk.device resource is exactly "TABLET". Any
		// other value, including null, makes this a no-op.
		if ("TABLET".equals(SdkUtils.getResStr(context, "passSdk.device"))) {
			SdkUtils.setSharedPreference(context, "omnitureChannel", omnitureChannel);
		}
	}

	/**
	 * Set omniture channel name for Phone only. Does nothing for a tablet.
	 * @param omnitureChannel new channel
	 */
	public static void setOmnitureChannelForPhone(Context context, String omnitureChannel) {
		// The channel is written only when the passSdk.device resource is exactly "PHONE".
		if ("PHONE".equals(SdkUtils.getResStr(context, "passSdk.device"))) {
			SdkUtils.setSharedPreference(context, "omnitureChannel", omnitureChannel);
		}
	}

	// - - - - - - - - - appel de la version - - - - - - - - - 
	@Deprecated
	public void apiVersion(PassCallbackInterface.PassCallBackVersion callback) {		
		apiVersion(this.context, callback);
	}

	/**
	 * Méthode s'occupant de réalisé un appel à l'API Pass pour récupéré sa version.
	 * 
	 * @param   callback    callback
	 */
	public static void apiVersion(Context context, PassCallbackInterface.PassCallBackVersion callback) {		
		PassApiClient.version(context, callback);
	}

	// - - - - - - - - - appel du login - - - - - - - - - 
	@Deprecated
	public void apiLogin(String email, String password, PassCallbackInterface.PassCallBackLogin callback) {		
		apiLogin(this.context, email, password, callback);
	}

	/**
	 * Méthode s'occupant de réalisé un appel à l'API Pass pour connecter un utilisateur.
	 * 
	 * @param   email    email de l'utilisateur
	 * @param   password password de l'utilisateur
	 * @param   callback callback
	 */
	public static void apiLogin(Context context, String email, String password, PassCallbackInterface.PassCallBackLogin callback) {		
		PassApiClient.login(context, email, password, callback);
	}

	// - - - - - - - - - appel du loginPartner - - - - - - - - - 
	@Deprecated
	public void apiLoginPartner(String userId, String partnerId, String accessToken, PassCallbackInterface.PassCallBackLoginPartner callback) {		
		apiLoginPartner(this.context, userId, partnerId, accessToken, callback);
	}

	/**
	 * Methode s'occupant de réalisé un appel à l'API Pass pour connecter un utilisateur depuis un
	 * partenaire de connection.
	 * 
	 * @param   userId      userId
	 * @param   partnerId   partnerId
	 * @param   accessToken access token
	 * @param   callback    callback
	 */
	public static void apiLoginPartner(Context context, String userId, String partnerId, String accessToken, PassCallbackInterface.PassCallBackLoginPartner callback) {		
		PassApiClient.loginPartner(context, userId, partnerId, accessToken, callback);
	}

	// - - - - - - - - - appel du createToken - - - - - - - - - 
	@Deprecated
	public void apiCreateToken(String passId, PassCallbackInterface.PassCallBackCreateToken callback) {		
		apiCreateToken(this.context, passId, callback);
	}

	/**
	 * Méthode s'occupant de réalisé un appel à l'API Pass pour de créer la session et de retonrer les
	 * données de l'utilisateur courant.
	 * 
	 * @param   passId    passId
	 * @param   callback  callback
	 */
	public static void apiCreateToken(Context context, String passId, PassCallbackInterface.PassCallBackCreateToken callback) {		
		PassApiClient.createToken(context, passId, callback, false, false);
	}

	/**
	 * Méthode s'occupant de réalisé un appel à l'API Pass pour de créer la session et de retonrer les
	 * données de l'utilisateur courant.
	 * 
	 * @param   passId    passId
	 * @param   callback  callback
	 */
	public static void apiCreateTokenNoCache(Context context, String passId, PassCallbackInterface.PassCallBackCreateToken callback) {		
		// Differs from apiCreateToken only by the fourth argument passed to
		// PassApiClient.createToken.
		PassApiClient.createToken(context, passId, callback, true, false);
	}

	public static void apiCreateTokenCos(Context context, String passToken, PassCallbackInterface.PassCallBackCreateToken callback) {
		PassApiClient.createTokenCos(context, passToken, callback, false);
	}

	// - - - - - - - - - appel du linkPartnerAccount - - - - - - - - - 
	@Deprecated
	public void apiLinkPartnerAccount(String userId, String partnerId, String email,
			String password, String accessToken, PassCallbackInterface.PassCallBackLinkPartnerAccount callback) {		
		apiLinkPartnerAccount(this.context, userId, partnerId, email, password, accessToken, callback);
	}

	/**
	 * Association d'un compte utilisateur Pass avec un compte utilisateur Partenaire.
	 * 
	 * @param   userId      userId
	 * @param   partnerId   partnerId
	 * @param   email       email
	 * @param   password    password
	 * @param   accessToken access token
	 * @param   callback    callback
	 */
	public static void apiLinkPartnerAccount(Context context, String userId, String partnerId, String email,
			String password, String accessToken, PassCallbackInterface.PassCallBackLinkPartnerAccount callback) {		
		PassApiClient.linkPartnerAccount(context, userId, partnerId, email, password, accessToken, callback);
	}

	// - - - - - - - - - appel du unlinkPartnerAccount - - - - - - - - - 
	@Deprecated
	public void apiUnlinkPartnerAccount(String passId, String partnerId, String userId,
			PassCallbackInterface.PassCallBackUnlinkPartnerAccount callback) {		
		apiUnlinkPartnerAccount(this.context, passId, partnerId, userId, callback);
	}

	/**
	 * Désassociation d'un compte utilisateur Pass avec un compte utilisateur Partenaire.
	 * 
	 * @param   passId      passId
	 * @param   partnerId   partnerId
	 * @param   userId      userId
	 * @param   callback    callback
	 */
	public static void apiUnlinkPartnerAccount(Context context, String passId, String partnerId, String userId,
			PassCallbackInterface.PassCallBackUnlinkPartnerAccount callback) {		
		PassApiClient.unlinkPartnerAccount(context, passId, partnerId, userId, callback);
	}	

	// - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// - - - - - - - - - getters et setters de PassManager - - - - - - - - - 
	// - - - - - - - - - - - - - - - - - - - - - - - - - - -
	
	@Deprecated
	public static PassManager getOne() {
		if (instance == null) {
			// With no earlier initialization, defaultContext is null. The new instance then has a
			// null context, and the deprecated getEnv() and getVersion() pass that null on.
			instance = new PassManager(defaultContext);
		}
		return instance;
	}

	@Deprecated
	public Context getContext() {
		return this.context;
	}

	@Deprecated
	public void setContext(Context context) {
		// Also updates defaultContext, which getAuthResponse uses to reload the saved data.
		this.context = context;
		defaultContext = context;
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// - - - - - - - - - Méthode simple de récupération des values - - - - - - - - - 
	// - - - - - - - - - - - - - - - - - - - - - - - - - - -

	public static AuthResponse getAuthResponse() {
		// Falls back to reading the preferences and userData.ser through defaultContext whenever
		// the in-memory response is null. With no saved user, every getter below repeats that disk
		// read. defaultContext is set only by initPassManager or setContext.
		return (authResponse != null) ? authResponse : getAuthResponseFromAppData(defaultContext);
	}

	public static String getPassId() {
		// getAuthResponse() is called for its loading side effect. The value is then read from the
		// static field it fills.
		return (getAuthResponse() != null) ? authResponse.getPassId() : null;
	}

	public static String getPassToken() {
		return (getAuthResponse() != null) ? authResponse.getPassToken(): null;
	}

	@Deprecated
	public static Integer getErrorCode() {
		return (getAuthResponse() != null) ? Integer.valueOf(authResponse.getErrorCode()) : null;
	}

	public static String getErrorMessage() {
		return (getAuthResponse() != null) ? authResponse.getErrorMessage() : null;
	}

	/**
	 * Accesseur à l'UserData si également existance de l'AuthResponse 
	 * @return retourne l'UserData, null sinon
	 */
	private static UserData getUserData() {
		return (getAuthResponse() != null) ? authResponse.getUserData() : null;
	}

	public static String getAccess_token() {
		return (hasUserData()) ? getUserData().getAccess_token() : null;
	}

	public static String getActivation_status() {
		return (hasUserData()) ? getUserData().getActivation_status() : null;
	}

	public static int getAuth_level() {
		return (hasUserData()) ? getUserData().getAuth_level() : 0;
	}

	public static String getCgaNumber() {
		return (hasUserData()) ? getUserData().getCgaNumber() : null;
	}

	public static String getCgaNumberWeb() {
		return (hasUserData()) ? getUserData().getCgaNumberWeb() : null;
	}

	public static String getEmail() {
		return (hasUserData()) ? getUserData().getEmail() : null;
	}

	public static String getExtrainfo() {
		return (hasUserData()) ? getUserData().getExtrainfo() : null;
	}

	public static String getFname() {
		return (hasUserData()) ? getUserData().getFname() : null;
	}

	public static int getGender() {
		return (hasUserData()) ? getUserData().getGender() : 0;
	}

	public static boolean is_optin() {
		return (hasUserData()) ? getUserData().is_optin() : false;
	}

	public static String getLname() {
		return (hasUserData()) ? getUserData().getLname() : null;
	}

	public static String getMacroEligibility() {
		return (hasUserData()) ? getUserData().getMacroEligibility() : null;
	}

	public static String getMicroEligibility() {
		return (hasUserData()) ? getUserData().getMicroEligibility() : null;
	}

	public static String getMobile_phone() {
		return (hasUserData()) ? getUserData().getMobile_phone() : null;
	}

	public static String getNickname() {
		return (hasUserData()) ? getUserData().getNickname() : null;
	}

	public static boolean isNotification_sms() {
		return (hasUserData()) ? getUserData().isNotification_sms() : false;
	}

	public static String getPostal_code() {
		return (hasUserData()) ? getUserData().getPostal_code() : null;
	}

	public static String getSasbb_rights() {
		return (hasUserData()) ? getUserData().getSasbb_rights() : null;
	}

	public static String getSocial_network() {
		return (hasUserData()) ? getUserData().getSocial_network() : null;
	}

	public static String getSocial_ref() {
		return (hasUserData()) ? getUserData().getSocial_ref() : null;
	}

	public static int getSubscriberId() {
		// -1 means there is no user data. isIdentified relies on this value being non-positive.
		return (hasUserData()) ? getUserData().getSubscriberId() : -1;
	}

	public static String getVectCode() {
		return (hasUserData()) ? getUserData().getVectCode() : null;
	}

	public static String getEpgid_cat5() {
		return (hasUserData()) ? getUserData().getEpgid_cat5() : null;
	}
	
	public static String getEpgid() {
		return (hasUserData()) ? getUserData().getEpgid() : null;
	}

	public static String getEpgid_hybrid() {
		return (hasUserData()) ? getUserData().getEpgid_hybrid() : null;
	}

	public static String getEpgid_OTT() {
		return (hasUserData()) ? getUserData().getEpgid_OTT() : null;
	}

	public static String getVectCode_OTT() {
		return (hasUserData()) ? getUserData().getVectCode_OTT() : null;
	}
}
