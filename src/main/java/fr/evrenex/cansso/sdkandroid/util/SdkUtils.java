package fr.evrenex.cansso.sdkandroid.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.text.Html;
import android.text.Spanned;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.Session;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;

import fr.evrenex.cansso.sdkandroid.PassManager;
import fr.evrenex.cansso.sdkandroid.protocol.RequestCode;
import fr.evrenex.cansso.sdkandroid.protocol.ResultCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * classe utilitaire qui contient un ensemble d'outils à utiliser dans le SDK,
 * afin de mutualiser certaines méthodes transversales ou non liées à un objet
 * en particulier.
 */
public class SdkUtils {

	/**
	 * nom du fichier des préférences du sdk
	 */
	private static final String SHARED_PREF_FILENAME = "passSdk.xml";

	public static final String TAG = "PassSdkUtils";

	/**
	 * permet de convertir un InputStream en une String.
	 * 
	 * @param inStream
	 *            input stream
	 * @return string résultant
	 */
	public static String inputStreamToString(InputStream inStream) {
		// Decodes with the platform default charset. Line terminators are dropped, so "a\nb" comes
		// back as "ab". On a read error, the text read so far is returned. Closing the stream is
		// left to the caller.
		BufferedReader buffer = new BufferedReader(new InputStreamReader(
				inStream));
		StringBuilder response = new StringBuilder();
		String line;
		try {
			while ((line = buffer.readLine()) != null) {
				response.append(line);
			}
		} catch (final IOException e) {
			SdkLogging.error(TAG,
					"Une erreur s'est produite lors de la lecture d'un InputStream.",
					e);
		}

		return response.toString();
	}

	/**
	 * @param requestCode
	 * @return la représentation String du code de requête, pour affichage dans
	 *         les logs
	 */
	public static String getRequestCodeStr(int requestCode) {
		// Falls back to a readable label when no public static final int constant in RequestCode
		// has this value.
		String resultStr = getIntConstFromCodeStr(RequestCode.class,
				requestCode);
		if (resultStr == null) {
			resultStr = "requestCode=[" + requestCode + "] non géré";
		}
		return resultStr;
	}

	/**
	 * @param resultCode
	 * @return la représentation String du code de retour, pour affichage dans
	 *         les logs
	 */
	public static String getResultCodeStr(int resultCode) {
		String resultStr = getIntConstFromCodeStr(ResultCode.class, resultCode);
		if (resultStr == null) {
			resultStr = "resultCode=[" + resultCode + "] non géré";
		}
		return resultStr;
	}

	/**
	 * Returns the name of the first public static final field equal to code, in getDeclaredFields
	 * order, which is not specified. If two constants share a value, either name may come back.
	 * Fields not readable as int are skipped. Returns null when nothing matches.
	 */
	private static String getIntConstFromCodeStr(Class<?> c, int code) {
		String name = null;
		for (Field someResult : c.getDeclaredFields()) {
			int modifiers = someResult.getModifiers();
			if (Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers)
					&& Modifier.isFinal(modifiers)) {
				try {
					if (someResult.getInt(null) == code) {
						return someResult.getName();
					}
				} catch (Exception e) {
					// rien, on passe à un champ suivant !
				}
			}
		}
		return name;
	}

	/**
	 * permet de renvoyer une String des ressources du SDK.
	 * 
	 * @param context
	 *            context android qui peut accéder aux ressources du SDK.
	 * @param resourceName
	 *            nom de la ressource recherchée.
	 * @return la String de la ressource, à défaut null.
	 */
	public static String getResStr(Context context, String resourceName) {
		Resources res = context.getResources();
		// getIdentifier returns 0 when the name is not a string resource of the app's package.
		// That is the only miss handled.
		int resourceId = res.getIdentifier(resourceName, "string",
				context.getPackageName());
		final String string;
		if (resourceId != 0) {
			string = res.getString(resourceId);
		} else {
			SdkLogging.error(TAG, "Impossible de trouver la string ["
					+ resourceName + "] dans les ressources !");
			string = null;
		}
		return string;
	}

	/**
	 * permet de renvoyer un entier des ressources du SDK.
	 * 
	 * @param applicationContext
	 *            context android qui peut accéder aux ressources du SDK.
	 * @param resourceName
	 *            nom de la ressource recherchée.
	 * @param defaultValue
	 *            valeur renvoyée si la ressource est absente ou non entière.
	 * @return l'entier de la ressource, à défaut defaultValue.
	 */
	public static int getResInt(Context applicationContext,
			String resourceName, int defaultValue) {
		String resValue = getResStr(applicationContext, resourceName);
		if (resValue != null) {
			try {
				// The default is replaced only if the whole string parses. "42" gives 42, while
				// "4.2" or " 42" keep defaultValue.
				defaultValue = Integer.parseInt(resValue);
			} catch (NumberFormatException e) {
				SdkLogging.error(TAG, "Impossible de transformer en entier la ressource ["
						+ resourceName + "]=[" + resValue + "] : ", e);
			}
		}
		return defaultValue;
	}

	/**
	 * permet de renvoyer une String des ressources du SDK, en recherchant la
	 * ressource en fonction de l'environnement. On cherche d'abord la
	 * ressource de l'environnement courant, et sinon celle de PROD.
	 * 
	 * @param context
	 *            context android qui peut accéder aux ressources du SDK.
	 * @param resourceNameWithEnv
	 *            nom de la ressource recherchée, dans lequel "%ENV%" est
	 *            remplacé par le nom de l'environnement.
	 * @return la String de la ressource, à défaut null.
	 */
	public static String getEnvRelatedResStr(Context context,
			String resourceNameWithEnv) {
		// The current environment wins. With env "DEV", "url_%ENV%" tries url_DEV and then
		// url_PROD.
		String resStr = getResStr(context, resourceNameWithEnv.replace("%ENV%",
				PassManager.getEnv(context)));
		if (resStr == null) {
			resStr = getResStr(context,
					resourceNameWithEnv.replace("%ENV%", "PROD"));
		}
		return resStr;
	}

	/**
	 * permet de renvoyer un tableau de String des ressources du SDK.
	 * 
	 * @param context
	 *            context android qui peut accéder aux ressources du SDK.
	 * @param arrayName
	 *            nom du tableau recherché.
	 * @return un tableau de String à partir d'un tableau des ressources, à
	 *         défaut null.
	 */
	public static String[] getResStrArray(Context context, String arrayName) {
		Resources res = context.getResources();

		int resId = res.getIdentifier(arrayName, "array",
				context.getPackageName());
		final String[] stringArray;
		if (resId != 0) {
			stringArray = res.getStringArray(resId);
		} else {
			SdkLogging.error(TAG, "Impossible de trouver l'array ["
					+ arrayName + "] dans les ressources !");
			stringArray = null;
		}
		return stringArray;
	}

	/**
	 * permet de renvoyer un tableau d'entiers à partir des ressources du SDK.
	 * <br>
	 * Si aucun tableau n'est trouvé, alors un tableau de longueur 0 est
	 * construit et renvoyé.
	 * 
	 * @param context
	 *            context android qui peut accéder aux ressources du SDK.
	 * @param arrayName
	 *            nom du tableau recherché.
	 * @return le tableau d'entiers de la ressource, à défaut un tableau vide.
	 */
	public static int[] getResIntegerArray(Context context, String arrayName) {
		Resources res = context.getResources();

		int resId = res.getIdentifier(arrayName, "array",
				context.getPackageName());
		final int[] intArray;
		if (resId != 0) {
			// Unlike getResStrArray, a missing array gives an empty array, so callers can loop
			// without a null check.
			intArray = res.getIntArray(resId);
		} else {
			SdkLogging.error(TAG, "Impossible de trouver l'array ["
					+ arrayName + "] dans les ressources !");
			intArray = new int[0];
		}
		return intArray;
	}

	/**
	 * permet de déterminer si l'url passée en paramètre est l'url de l'autre
	 * serveur. Le link est correct si sa deuxième partie (entre deux slashs)
	 * est celle passée en paramètre.
	 * <p>
	 * Exemple : isPassLink("pass.example",
	 * "http://pass.example/passSecure/") retourne true.
	 * 
	 * @param pattern
	 *            la 2eme chaîne entre deux slashs à rechercher
	 * @param url
	 *            url à chercher chercher
	 * @return vrai si url est une url du pattern demandé.
	 */
	public static boolean isPassLink(String pattern, String url) {
		String[] splittedUrl = url.split("/");
		return (splittedUrl.length >= 3) ? splittedUrl[2].equals(pattern)
				: false;
	}

	/**
	 * permet de transformer les marqueurs ~br~ et ~slash~ du texte en html, et
	 * de remplacer l'espace avant les deux-points par un espace insécable.
	 * 
	 * @param text
	 *            texte du message informatif.
	 */
	public static Spanned formatMessage(String text) {
		// Only a space directly before a colon becomes non-breaking: "Nom :" gives "Nom&nbsp;:".
		// The result is parsed as HTML, so any other markup in text is interpreted too.
		String htmlMessage = text.replace("~br~", "<br/>")
				.replace("~slash~", "/")
				.replace(" :", "&nbsp;:");
		return Html.fromHtml(htmlMessage);
	}

	/**
	 * permet de valider que l'on soit connecté ou non.
	 * 
	 * @param cxt
	 * @return vrai si la connection est disponible.
	 */
	public static boolean isOnline(Context cxt) {
		ConnectivityManager cm = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network that is still connecting counts as online.
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * permet d'extraire le domaine d'une url.
	 * 
	 * <p>
	 * Par ex. renvoie null si url est null ou blank, et pour
	 * "http://www.site.example/page" renvoie ".site.example"
	 * 
	 * @param url
	 * @return null si url n'est pas une String correcte, le domaine sinon. S'il
	 *         ne peut être déterminé, alors on enregistre le log et renvoie
	 *         null.
	 */
	public static String getDomain(String url) {
		String domain = null;
		if ((url != null) && !url.trim().isEmpty()) {
			try {
				String[] hostNameParts = url.split("/")[2].split("\\.");
				int lastElement = hostNameParts.length - 1;
				domain = "." + hostNameParts[lastElement - 1] + "."
						+ hostNameParts[lastElement];
			} catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
				// Hé bien on n'a pas trouvé de domaine pour cet url !
				SdkLogging.warn(TAG, "Pas possible d'extraire un domaine de [" + url
						+ "]!");
			}
		}
		return domain;
	}

	/**
	 * permet de recherche une préférence partagée à partir de son
	 * identifiant.
	 * 
	 * @param context
	 *            context android
	 * @param preferenceName
	 *            nom de la préférence
	 * @param defaultValue
	 *            valeur par défaut de la préférence
	 * @return la préférence recherché, ou la valeur par défaut.
	 */
	public static String getSharedPreference(Context context,
			String preferenceName, String defaultValue) {
		if (context != null) {
			// All SDK preferences share the private file passSdk.xml. A null context yields
			// defaultValue instead of throwing.
			return context.getSharedPreferences(SHARED_PREF_FILENAME,
					Context.MODE_PRIVATE).getString(preferenceName, defaultValue);
		} else {
			return defaultValue;
		}

	}

	/**
	 * permet de ranger une préférence partagée à partir de son
	 * identifiant. Ce dernier fonctionne avec asynchrone : le fichier sera
	 * écirt dans le futur.
	 * 
	 * @param context
	 *            context android
	 * @param preferenceName
	 *            nom de la préférence
	 * @param preferenceValue
	 *            valeur de la préférence à enregistrer.
	 */

	public static void setSharedPreference(Context context,
			String preferenceName, String preferenceValue) {
		if (context != null) {
			// apply() updates memory at once and writes the file later, so an immediate read
			// already sees the new value.
			context.getSharedPreferences(SHARED_PREF_FILENAME,
					Context.MODE_PRIVATE).edit()
					.putString(preferenceName, preferenceValue).apply();
		} else {
			SdkLogging.error(TAG, "Le context est null, impossible de sauver ["
					+ preferenceName + "]=[" + preferenceValue + "].");
		}
	}

	/**
	 * permet d'effacer une préférence partagée à partir de son
	 * identifiant.
	 * 
	 * @param context
	 *            context android
	 * @param preferenceName
	 *            nom de la préférence à effacer
	 */

	public static void removeSharedPreference(Context context,
			String preferenceName) {
		if (context != null) {
			context.getSharedPreferences(SHARED_PREF_FILENAME,
					Context.MODE_PRIVATE).edit().remove(preferenceName).apply();
		} else {
			SdkLogging.error(TAG,
					"Le context est null, impossible de supprimer ["
							+ preferenceName + "].");
		}
	}

	/**
	 * permet de valider que la String en paramètre est vide.
	 * 
	 * @param cs
	 * @return une String est vide si la ref de cette dernière est
	 *         <b>null</b>, s'il n'y a aucun caractère dedans ou si elle ne
	 *         contient que des espaces.
	 */
	public static boolean isEmptyString(CharSequence cs) {
		// Uses Character.isWhitespace, so a non-breaking space counts as content and makes the
		// string non-empty.
		if (cs == null || cs.length() == 0)
			return true;
		int strLen = cs.length();

		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(cs.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * permet de construire le champ version pour les webviews. Cette version est
	 * construite à partir de la version des ressources (cf. passSdk.VERSION), en
	 * écrivant la version mineure sur deux chiffres (1.09 au lieu de 1.9).
	 * 
	 * @param context
	 *            context android
	 * @return un String pour identifier la version du sdk
	 */
	public static String getVersionForWebviews(Context context) {
		// The resource must exist and contain a dot. Only the first two parts are used: "1.9"
		// gives "1.09", "2.10" stays "2.10", and "1.9.3" gives "1.09".
		String[] splittedVersion = getResStr(context, "passSdk.VERSION").split("\\.");
		String minVersion = splittedVersion[1];
		return splittedVersion[0] + "." + (minVersion.length() == 1 ? "0" : "") + minVersion;
	}

	/**
	 * effectue la déconnexion de l'utilisateur courant au SDK.
	 * 
	 * @param applicationContext
	 *            context d'application sur lequel les fichiers sont
	 *            effacés.
	 * @return vrai si l'opération de déconnexion à réussi : un utilisateur a
	 *         été déconnecté. Faux sinon.
	 */
	public static boolean logoutUserFromSdk(Context applicationContext) {
		boolean loggedOut = false;
		// Supprimer le fichier des données utilisateur si il existe.
		for (String file : applicationContext.fileList()) {
			if ("userData.ser".equals(file)) {
				// Le fichier des données utilisateur existe : on le supprime
				// et on purge les données de connexion.
				applicationContext.deleteFile("userData.ser");
				// The method returns this value. The Google, Facebook and cookie steps run
				// whatever it is.
				loggedOut = PassManager.setAuthResponse(
						applicationContext, null);
				// On déconnecte l'utilisateur de google.
				googleLogout(applicationContext);
				// On déconnecte l'utilisateur de facebook.
				facebookLogout(applicationContext);
				// On purge les cookies des webviews.
				CookieSyncManager cookieSyncMngr = CookieSyncManager
						.createInstance(applicationContext);
				// The cookie removal is wrapped in a start/stop of the sync manager created just
				// above.
				cookieSyncMngr.startSync();
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
				cookieSyncMngr.stopSync();

				// On est déconnecté, on sort de la boucle for.
				break;
			}
		}
		return loggedOut;
	}

	/**
	 * Déconnecte l'utilisateur de l'api facebook.
	 */
	private static void facebookLogout(Context applicationContext) {
		// A session is built on the application context only so that closeAndClearTokenInformation
		// can drop the cached Facebook token.
		final Session fbSession = new Session.Builder(applicationContext)
				.build();
		fbSession.closeAndClearTokenInformation();
	}

	/**
	 * Déconnecte l'utilisateur de l'api google.
	 */
	private static void googleLogout(Context applicationContext) {
		String accessToken = PassManager.getAccess_token();
		// On vide le token du compte Google de l'application.
		if ((accessToken != null)
				&& "GP".equalsIgnoreCase(PassManager.getSocial_network())) {
			try {
				GoogleAuthUtil.clearToken(applicationContext, accessToken);
			} catch (GooglePlayServicesAvailabilityException e) {
				SdkLogging.error("PassSdkManager", "GooglePlayServices n'est pas disponible: ",
						e);
			} catch (GoogleAuthException e) {
				SdkLogging.error("PassSdkManager", "Erreur d'authentification à Google: ",
						e);
			} catch (IOException e) {
				SdkLogging.error("PassSdkManager",
						"Une erreur non prévue s'est produite pendant la déconnexion à Google: ",
						e);
			}
		}
	}
}
