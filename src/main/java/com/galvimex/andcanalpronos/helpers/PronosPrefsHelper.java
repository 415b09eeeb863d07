/*
 * Keeps login state, the favorite team and settings in the private PronosPrefs SharedPreferences
 * file. Two logins share it: the Facebook keys ACCESS_TOKEN and USER_ID and the canal keys
 * ACCESS_TOKEN_CANAL and USER_ID_CANAL, while both use USER_NAME and FAV_TEAM_ID. Each writer
 * commits synchronously and does nothing for a null context. Each reader returns a fixed default
 * for a null context. isLogged combines the user ids, the favorite team and TOKEN_EXPIRED into a
 * LOGIN_STATUS.
 */
package com.galvimex.andcanalpronos.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper managing the preferences of the application
 * 
 */
public class PronosPrefsHelper {
	public static final String PRONOS_PREFS = "PronosPrefs";

	public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
	public static final String ACCESS_TOKEN_CANAL = "ACCESS_TOKEN_CANAL";
	public static final String USER_ID = "USER_ID";
	public static final String USER_ID_CANAL = "USER_ID_CANAL";
	public static final String USER_NAME = "USER_NAME";
	/**
	 * Stored as a long, where -1 means no favorite team; isLogged treats -1 as not logged in,
	 * whichever user id is stored.
	 */
	public static final String FAV_TEAM_ID = "FAV_TEAM_ID";
	public static final String FIRST_LAUNCH = "FIRST_LAUNCH";
	/**
	 * Set to true by ActivityHelper.isFacebookSessionValid and cleared by setAccessTokenAndUserId
	 * or by setTokenExpired with false; isLogged checks it only on the Facebook path.
	 */
	public static final String TOKEN_EXPIRED = "TOKEN_EXPIRED";
	public static final String TEAMS_ASSOC = "TEAMS_ASSOC";
	public static final String ZONE_ID = "ZONE_ID";

	/**
	 * Result of isLogged; a stored Facebook user id is checked before the canal one.
	 */
	public enum LOGIN_STATUS {
		LOGGED_IN_FB,
		LOGGED_IN_CANAL,
		NOT_LOGGED_IN
	}

	public static void setTokenExpired(Context context, boolean expired) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();

			editor.putBoolean(TOKEN_EXPIRED, expired);

			// commit writes synchronously and returns a success flag, which is ignored here as in
			// the other setters.
			editor.commit();
		}
	}

	public static boolean isTokenExpired(Context context) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			return settings.getBoolean(TOKEN_EXPIRED, false);
		}
		return false;
	}

	public static void setIsNotFirstLaunch(Context context) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();

			editor.putBoolean(FIRST_LAUNCH, false);

			editor.commit();
		}
	}

	public static boolean isFirstLaunch(Context context) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			// Defaults to true while the key has never been written, so only setIsNotFirstLaunch
			// ends the first-launch state; a null context yields false instead.
			return settings.getBoolean(FIRST_LAUNCH, true);
		}

		return false;
	}

	public static void setAccessToken(Context context, String token) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();

			editor.putString(ACCESS_TOKEN, token);

			editor.commit();
		}
	}

	public static void setAccessTokenAndUserId(Context context, String token, String userId, String userName) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();

			editor.putString(ACCESS_TOKEN, token);
			editor.putString(USER_ID, userId);
			editor.putString(USER_NAME, userName);
			// A new Facebook login clears the expired flag, which lets isLogged report
			// LOGGED_IN_FB again.
			editor.putBoolean(TOKEN_EXPIRED, false);

			editor.commit();
		}
	}

	public static void setAccessTokenAndUserIdCanal(Context context, String canalToken, String userId, String pseudo) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();

			// Unlike the Facebook setter, this leaves TOKEN_EXPIRED as it is; isLogged ignores
			// that flag for canal users anyway.
			editor.putString(ACCESS_TOKEN_CANAL, canalToken);
			editor.putString(USER_ID_CANAL, userId);
			editor.putString(USER_NAME, pseudo);

			editor.commit();
		}
	}

	public static void updateUserCanal(Context context, String token, String userId) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();

			// USER_NAME keeps its current value here.
			editor.putString(ACCESS_TOKEN_CANAL, token);
			editor.putString(USER_ID_CANAL, userId);

			editor.commit();
		}
	}

	public static void disconnectUser(Context context) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();

			// Putting null removes a key, so later getString calls return their null default. Both
			// logins and the favorite team are cleared, while TOKEN_EXPIRED, FIRST_LAUNCH,
			// TEAMS_ASSOC and ZONE_ID stay as they were.
			editor.putString(ACCESS_TOKEN, null);
			editor.putString(USER_ID, null);
			editor.putString(USER_NAME, null);
			editor.putString(ACCESS_TOKEN_CANAL, null);
			editor.putString(USER_ID_CANAL, null);
			editor.putLong(FAV_TEAM_ID, -1);

			editor.commit();
		}
	}

	public static void disconnectUserCanal(Context context) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			final String canalId = settings.getString(USER_ID_CANAL, null);
			// Nothing changes when no canal user is stored. USER_NAME and FAV_TEAM_ID are shared,
			// so a stored Facebook login also loses its name and favorite team, and isLogged then
			// reports NOT_LOGGED_IN for it.
			if (canalId != null) {
				final SharedPreferences.Editor editor = settings.edit();

				editor.putString(ACCESS_TOKEN_CANAL, null);
				editor.putString(USER_ID_CANAL, null);
				editor.putString(USER_NAME, null);
				editor.putLong(FAV_TEAM_ID, -1);

				editor.commit();
			}
		}
	}

	public static String getAccessToken(Context context) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);

			return settings.getString(ACCESS_TOKEN, null);
		}
		return null;
	}

	public static String getAccessTokenCanal(Context context) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);

			return settings.getString(ACCESS_TOKEN_CANAL, null);
		}
		return null;
	}

	/**
	 * Only the Facebook user id changes; the token and name stay as they are.
	 */
	public static void setUserId(Context context, String userId) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();

			editor.putString(USER_ID, userId);

			editor.commit();
		}
	}

	public static void setFavoriteTeamId(Context context, long teamId) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();

			editor.putLong(FAV_TEAM_ID, teamId);

			editor.commit();
		}
	}

	public static long getFavoriteTeamId(Context context) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			return settings.getLong(FAV_TEAM_ID, -1);
		}
		return -1;
	}

	public static LOGIN_STATUS isLogged(Context context) {
		LOGIN_STATUS status = LOGIN_STATUS.NOT_LOGGED_IN;
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			// The Facebook path comes first. With USER_ID set and a favorite team of, say, 12, the
			// result is LOGGED_IN_FB, or NOT_LOGGED_IN when the token is marked expired; in that
			// expired case the canal keys are never checked.
			if ((settings.getString(USER_ID, null) != null) && settings.getLong(FAV_TEAM_ID, -1) != -1) {
				if (settings.getBoolean(TOKEN_EXPIRED, false)) {
					status = LOGIN_STATUS.NOT_LOGGED_IN;
				} else {
					status = LOGIN_STATUS.LOGGED_IN_FB;
				}
			} else {

				// Reached only when the Facebook user id is missing or no favorite team is set; a
				// canal user id with a favorite team other than -1 gives LOGGED_IN_CANAL.
				if ((settings.getString(USER_ID_CANAL, null) != null) && settings.getLong(FAV_TEAM_ID, -1) != -1) {
					status = LOGIN_STATUS.LOGGED_IN_CANAL;
				}
			}
		}

		return status;
	}

	public static String getUserId(Context context) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);

			return settings.getString(USER_ID, null);
		}
		return null;
	}

	public static String getUserIdCanal(Context context) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);

			return settings.getString(USER_ID_CANAL, null);
		}
		return null;
	}

	public static String getUserName(Context context) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);

			return settings.getString(USER_NAME, null);
		}
		return null;
	}

	public static void setTeamsAssoc(Context context, String teamsAssoc) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();

			// The value is stored and returned unchanged; this class never parses it.
			editor.putString(TEAMS_ASSOC, teamsAssoc);

			editor.commit();
		}
	}

	public static String getTeamsAssoc(Context context) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);

			return settings.getString(TEAMS_ASSOC, null);
		}
		return null;
	}

	public static void setZoneId(Context context, int zoneID) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();

			editor.putInt(ZONE_ID, zoneID);

			editor.commit();
		}
	}

	public static int getZoneId(Context context) {
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PRONOS_PREFS, Context.MODE_PRIVATE);

			// Zone 1 is the default both when nothing is stored and for a null context.
			return settings.getInt(ZONE_ID, 1);
		}
		return 1;
	}
}
