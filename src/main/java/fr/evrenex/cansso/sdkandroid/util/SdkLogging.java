package fr.evrenex.cansso.sdkandroid.util;

import android.content.Context;
import android.util.Log;

import fr.evrenex.cansso.sdkandroid.PassManager;

/**
 * Classe permettant de gérer les log du sdk. Les logs sont désactivés en
 * environnement de production.
 * 
 * <p>
 * Nous n'appelons même pas la méthode android.util.Log.* s'il est sûr que cet
 * appel n'imprimera rien.
 */
public abstract class SdkLogging {
	
	/**
	 * flag qui indique si on doit logguer.
	 */
	private static Boolean LOG_ENABLED = true;
		
	/**
	 * met à jour l'activation des logs selon l'environnement (désactivés en
	 * PROD).
	 * 
	 * @param context
	 */
	public static void refreshStatus(Context context) {
		// Only the exact string "PROD" turns logging off. Any other value, null included, turns it
		// on. Until this runs, the field's default keeps logging on.
		if ("PROD".equals(PassManager.getEnv(context))) {
			LOG_ENABLED = false;
		} else {
			LOG_ENABLED = true;
		}
	}
	
	/**
	 * indique si un log est enregistré pour la priorité demandée.
	 * @param level valeur de l'une des constantes android.util.Log.[LEVEL]
	 * @return vrai si un log va être enregistré pour la priorité demandée.
	 */
	@SuppressWarnings("unused")
	public static boolean isLoggingEnabled(int level) {
		// The level is not consulted, so all levels are switched together.
		return LOG_ENABLED;
	}

	public static void verbose(String tag, String msg) {
		if (isLoggingEnabled(Log.VERBOSE)) {
			Log.v(tag, msg);
		}
	}

	public static void verbose(String tag, String msg, Throwable tr) {
		if (isLoggingEnabled(Log.VERBOSE)) {
			Log.v(tag, msg, tr);
		}
	}
	
	public static void debug(String tag, String msg) {
		if (isLoggingEnabled(Log.DEBUG)) {
			Log.d(tag, msg);
		}
	}

	public static void debug(String tag, String msg, Throwable tr) {
		if (isLoggingEnabled(Log.DEBUG)) {
			Log.d(tag, msg, tr);
		}
	}
	
	public static void info(String tag, String msg) {
		if (isLoggingEnabled(Log.INFO)) {
			Log.i(tag, msg);
		}
	}
	
	public static void info(String tag, String msg, Throwable tr) {
		if (isLoggingEnabled(Log.INFO)) {
			Log.i(tag, msg, tr);
		}
	}
	
	public static void warn(String tag, String msg) {
		if (isLoggingEnabled(Log.WARN)) {
			Log.w(tag, msg);
		}
	}
	
	public static void warn(String tag, Throwable tr) {
		if (isLoggingEnabled(Log.WARN)) {
			Log.w(tag, tr);
		}
	}
	
	public static void warn(String tag, String msg, Throwable tr) {
		if (isLoggingEnabled(Log.WARN)) {
			Log.w(tag, msg, tr);
		}
	}
	
	public static void error(String tag, String msg) {
		if (isLoggingEnabled(Log.ERROR)) {
			Log.e(tag, msg);
		}
	}
	
	public static void error(String tag, String msg, Throwable tr) {
		if (isLoggingEnabled(Log.ERROR)) {
			Log.e(tag, msg, tr);
		}
	}
	
	public static void wtf(String tag, String msg) {
		// The wtf variants use the same check, so they follow LOG_ENABLED like every other level.
		if (isLoggingEnabled(Log.WARN)) {
			Log.wtf(tag, msg);
		}
	}
	
	public static void wtf(String tag, Throwable tr) {
		if (isLoggingEnabled(Log.WARN)) {
			Log.wtf(tag, tr);
		}
	}
	
	public static void wtf(String tag, String msg, Throwable tr) {
		if (isLoggingEnabled(Log.WARN)) {
			Log.wtf(tag, msg, tr);
		}
	}
}
