/*
 * Builds image URLs with String.format: club logos and player photos go through two formatting
 * passes, and Facebook profile pictures go through one.
 */
package com.galvimex.andcanalpronos.helpers;

public class IconHelper {

	public static final String FACEBOOK_IMAGE_URL = "https://graph.facebook.com/%s/picture?width=100&height=100";

	private static String CLUB_LOGO_URL = "http://static.sports.example//%s";
	private static String PLAYER_PHOTO_URL = "http://static.sports.example//%s";
	private static String CLUB_LOGO_URL_SIZE = "http://static.sports.example//%s";

	private static final String FORMAT_LOGO_SMALL = "_42";
	private static final String FORMAT_LOGO_MEDIUM = "_84";

	public static String getClubLogoUrl(String params, long clubId, LOGO_SIZE size) {
		// The first pass puts params into the template, and the second formats the result with the
		// size suffix and clubId. So params must carry the format specifiers for those two values,
		// and any literal percent sign in it is read as a specifier.
		return String.format(String.format(CLUB_LOGO_URL_SIZE, params), size.getFormat(), clubId);
	}

	public static String getClubLogoUrl(String params, long clubId) {
		// Same two passes, with only clubId as the argument of the second pass.
		return String.format(String.format(CLUB_LOGO_URL, params), clubId);
	}

	public static String getPlayerPhotoUrl(String params, long playerId) {
		return String.format(String.format(PLAYER_PHOTO_URL, params), playerId);
	}

	public static String getFacebookUserProfileImage(long res) {
		return String.format(FACEBOOK_IMAGE_URL, res);
	}

	public static String getFacebookUserProfileImage(String res) {
		return String.format(FACEBOOK_IMAGE_URL, res);
	}

	public enum LOGO_SIZE {
		// 42
		SMALL(FORMAT_LOGO_SMALL),
		// 84
		MEDIUM(FORMAT_LOGO_MEDIUM),
		BIG(""),
		HUGE("_big");

		private String format;

		private LOGO_SIZE(String format) {
			this.format = format;
		}

		public String getFormat() {
			return format;
		}

	}
}
