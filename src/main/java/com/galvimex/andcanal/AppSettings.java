/*
 * Holds the app's fixed switches and values: server base addresses, refresh periods, testing flags
 * and font choices. getFont reads ready-made typefaces from fields on the application object
 * rather than loading them. The URL helpers form a chain: concatBaseURL and concatStatsCenterURL
 * pick a base, concatURL trims the slashes at the joint, and concat does the null-aware join with
 * a separator.
 */
package com.galvimex.andcanal;

import android.content.Context;
import android.graphics.Typeface;

/**
 * /!\ BE CAREFULL, WHEN DEBUGGING ALWAYS SET THESE VALUES TO FALSE /!\
 * 
 * @see #TESTING_MODE
 * 
 */
public class AppSettings {

    // Filter To override tablet detection (if phone or tablet is not well detected because of metrics detection)
    public static final boolean FORCE_ANDROID_PROFILE = false;
    public static final boolean FORCE_IPAD_PROFILE = false;

    // For test purpose
    public static final boolean FORCE_NOTES_OPEN = false;
    public static final boolean FORCE_NOT_COUNTDOWN = false;
    public static final boolean FORCE_SEASON_END = false;

    // For Samsung
    public static final boolean IS_SAMSUNG_APPS = false;

    /**
     * Both periods evaluate to 60000, written as a product of 1, 60 and 1000 so the factors stay
     * visible.
     */
    public static final int REFRESH_CAN_PERIOD = 1 * 60 * 1000;
    public static final int REFRESH_MATCH_CENTER_PERIOD = 1 * 60 * 1000;

    public static final int MATCH_CENTER_DEFAULT_ALPHA_PERCENT = 80;
    public static final int MATCH_CENTER_DEFAULT_ALPHA_PERCENT_VOLUME_JEU = 40;

    public static final int API_VERSION = 2;

    public static final String APP_SPORT_BASE_URL = "http://sport-app.example/";

    public static final String APP_SPORT_BASE_URL_INTEGRATION = "http://dev-server.example/";

    public static final String BASE_URL_MATCH_CENTER = APP_SPORT_BASE_URL;
    public static final String BASE_URL_AUTH = "https://secure.sport-app.example";
    public static final String BASE_URL_CAN = APP_SPORT_BASE_URL;

    public static final String BASE_URL_MATCH_CENTER_INTEGRATION = APP_SPORT_BASE_URL_INTEGRATION;

    /**
     * Mode Countdown selon la date/heure du JSON, ou est-ce qu'on force a true ?
     */
    public static final boolean COUNTDOWN_MODE = false;
    /**
     * Force la Conference de Presse dans la page Live avec le Message du countdown a true ?
     */

    public static final boolean FORCE_NOT_MSG_COUNTDOWN = false;

    public static final boolean MATCH_CENTER_TESTING_MODE = false;

    public static final boolean MATCH_CENTER_TESTING_MODE_PHONE = false;
    
    
    /** 
     * IS THE APP IN INCREMENTAL MODE ??? <br>
     */
    public static final boolean INCREMENTAL_MODE = false;
    
    public static final boolean PUSH_SERVICE_MODE = false;

    /**
     * Global testing switch, also used for the Twitter and CAN testing modes
     */
    public static final boolean TESTING_MODE = false;
    /**
     * These two flags copy TESTING_MODE, so switching that single flag turns on the Twitter and
     * CAN testing modes too.
     */
    public static final boolean TWITTER_TESTING_MODE = TESTING_MODE;
    public static final boolean CAN_TESTING_MODE = TESTING_MODE;
    public static final boolean TEST_MULTIPLEX = false;

    // Date Testing
    public static final String TESTING_REPRISE_DATE = "2013-05-21";

    public static final String URL_MENTIONS_LEGALES = concatBaseURL("/html/mentions-legales.html");

    public static final boolean SMALLTABLETS_AS_PHONE = true;

    public static final int REFRESH_CONF_DELAY = 120000;
    public static final int REFRESH_SCORE_DELAY = 15000;
    public static final int REFRESH_TIMELINE_DELAY = 15000;

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final boolean MONTP_EVIAN = false;
    public static final boolean LILLE_NICE = false;
    public static final boolean PARIS_LILLE = false;
    public static final boolean NICE_LILLE = false;

    public enum FontType {
        ARIAL, ARIAL_BOLD, BOLD_ITALIQUE, BOLD_ROMAIN, DEMI_ROMAIN, DEMI_ITALIQUE, LIGHT_ITALIQUE, LIGHT_ROMAIN
    }

    /**
     * The application context is cast to NetcoApplication, so this throws ClassCastException under
     * any other application class. A null fontType throws NullPointerException at the switch. The
     * default branch, which returns null, is reached by no current FontType value.
     */
    public static Typeface getFont(Context context, FontType fontType) {
        Typeface typeface = null;

        switch (fontType) {
        case ARIAL:
            typeface = ((NetcoApplication) context.getApplicationContext()).arial;
            break;
        case ARIAL_BOLD:
            typeface = ((NetcoApplication) context.getApplicationContext()).arialBold;
            break;
        case BOLD_ITALIQUE:
            typeface = ((NetcoApplication) context.getApplicationContext()).boldItalique;
            break;
        case BOLD_ROMAIN:
            typeface = ((NetcoApplication) context.getApplicationContext()).boldRomain;
            break;
        case DEMI_ITALIQUE:
            typeface = ((NetcoApplication) context.getApplicationContext()).demiItalique;
            break;
        case DEMI_ROMAIN:
            typeface = ((NetcoApplication) context.getApplicationContext()).demiRomain;
            break;
        case LIGHT_ITALIQUE:
            typeface = ((NetcoApplication) context.getApplicationContext()).lightItalique;
            break;
        case LIGHT_ROMAIN:
            typeface = ((NetcoApplication) context.getApplicationContext()).lightRomain;
            break;
        default:
            break;
        }

        return typeface;
    }

    public static String concat(String psBaseUrl, String psSuffixUrl, String psSeparator) {
        // A null separator is treated as empty, so concat("a", "b", null) gives "ab".
        String sep = psSeparator == null ? "" : psSeparator;
        String res = "";
        // When both parts are present they are joined with the separator. If the base is null the
        // suffix is returned alone, otherwise the base alone. If both are null the result is null,
        // not the initial "".
        if ((psBaseUrl != null) && (psSuffixUrl != null)) {
            res = psBaseUrl + sep + psSuffixUrl;
        } else if (psBaseUrl == null) {
            res = psSuffixUrl;
        } else {
            res = psBaseUrl;
        }

        return res;
    }

    public static String concatURL(String psBaseUrl, String psSuffixUrl) {
        if ((psBaseUrl != null) && psBaseUrl.endsWith("/")) {
            psBaseUrl = psBaseUrl.substring(0, psBaseUrl.length() - 1);
        }

        if ((psSuffixUrl != null) && psSuffixUrl.startsWith("/")) {
            psSuffixUrl = psSuffixUrl.substring(1, psSuffixUrl.length());
        }

        return concat(psBaseUrl, psSuffixUrl, "/");
    }

    /**
     * BASE_URL_MATCH_CENTER and BASE_URL_CAN currently both equal APP_SPORT_BASE_URL, so this
     * method and concatStatsCenterURL return the same URL for the same suffix.
     */
    public static String concatBaseURL(String psSuffixUrl) {
        return concatURL(BASE_URL_MATCH_CENTER, psSuffixUrl);
    }

    public static String concatStatsCenterURL(String psSuffixUrl) {
        return concatURL(BASE_URL_CAN, psSuffixUrl);
    }

}
