/*
 * Keeps a few app values in the private SharedPreferences file named by PREFS and reads account
 * data from the PassManager SDK's static getters. The device UUID, the zone id, an offset stored
 * under AKAMAI_OFFSET and the first-launch flag are stored locally; the token, login, names,
 * subscriber id and eligibility strings come straight from PassManager. Eligibility strings are
 * searched for substring codes to decide premium status, a displayable subscription label and
 * football eligibility.
 */
package com.galvimex.andcanal.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.galvimex.andcanal.R;

import fr.evrenex.cansso.sdkandroid.PassManager;

import java.util.UUID;

public class PrefsHelper {
    /**
     * Substring codes searched for inside the macro eligibility string; each offer is matched by
     * either its TV_ code or its prefixed variant.
     */
    private static final String MACRO_CANALSAT = "TV_CS";
    private static final String MACRO_SERVICES = "SERVICES";
    private static final String MACRO_CANAL_PLUS = "TV_CP";
    private static final String MACRO_CANALSAT_COS = "TVCSAT_";
    private static final String MACRO_CANAL_PLUS_COS = "TVCP_";
    public static String  MICRO_FOOT           = "RAPP_FOOT";

    public static final String PREFS          = "PREFS";
    public static final String TOKEN          = "TOKEN";
    public static final String LOGIN         = "LOGIN";
    public static final String USERID      = "USERID";
    public static final String USERIDCANAL    = "USERIDCANAL";
    public static final String UUID_PREF      = "UUID_PREF";
    public static final String ZONE_ID       = "ZONE_ID";
    public static final String AKAMAI_OFFSET = "AKAMAI_OFFSET";
    /**
     * Read with a default of true, so a fresh install reports a first launch until
     * setFirstLaunch(false) has been stored.
     */
    private static final String IS_FIRST_LAUNCH = "isFirstLaunch";

    /**
     * Returns the stored install UUID and creates and stores one when none exists. A missing value
     * and an empty value both lead to a new UUID, so later calls return that same string.
     */
    public static String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = preferences.getString(UUID_PREF, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = createUUID(context);
        }
        return uuid;
    }

    public static long getAkamaiOffset(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return preferences.getLong(AKAMAI_OFFSET, 0);
    }

    /**
     * commit writes synchronously before returning, so a getAkamaiOffset call made right after
     * this one sees the new value, and 0 is returned if nothing was ever saved.
     */
    public static void setAkamaiOffset(Context context, long offset) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(AKAMAI_OFFSET, offset);
        editor.commit();

    }

    public static void setFirstLaunch(Context context, boolean isFirstLaunch) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_FIRST_LAUNCH, isFirstLaunch);
        editor.commit();
    }

    private static String createUUID(Context context) {
        String uuid = UUID.randomUUID().toString();
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(UUID_PREF, uuid);
        editor.commit();
        return uuid;
    }

    public static void setZoneId(Context context, int zoneId) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ZONE_ID, zoneId);
        editor.commit();
    }

    /**
     * Defaults to ID_METROPOLE (1) when setZoneId has never stored a zone.
     */
    public static int getZoneId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int zoneId = preferences.getInt(ZONE_ID, PassManagerHelper.ID_METROPOLE);
        return zoneId;
    }

    /**
     * The Context argument is not consulted; the result is whatever the PassManager SDK currently
     * holds.
     */
    public static String getToken(Context context) {
        return PassManager.getAccess_token();
    }

    public static String getLogin(Context context) {
        return PassManager.getEmail();
    }

    public static String getFirstName(Context context) {
        return PassManager.getFname();
    }

    public static String getLastName(Context context) {
        return PassManager.getLname();
    }

    public static int getUserId(Context context) {
        return PassManager.getSubscriberId();
    }

    public static String getCgaNumber(Context context) {
        return PassManager.getCgaNumber();
    }

    /**
     * Premium needs the macro string to contain SERVICES together with TV_CP or TVCP_. For
     * example, "SERVICES|TV_CP" gives true, while "TV_CP" alone, an empty string or null gives
     * false.
     */
    public static boolean isPremium() {
        String macro = PassManager.getMacroEligibility();
        if (!TextUtils.isEmpty(macro)) {
            return macro.contains(MACRO_SERVICES)
                    && (macro.contains(MACRO_CANAL_PLUS) || macro.contains(MACRO_CANAL_PLUS_COS));
        }
        return false;
    }

    public static String getMacroEligibility(Context context) {
        return PassManager.getMacroEligibility();
    }

    public static String getMicroEligibility(Context context) {
        return PassManager.getMicroEligibility();
    }

    public static boolean getIsFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return preferences.getBoolean(IS_FIRST_LAUNCH, true);
    }

    /**
     * Starts from the non-subscriber label and changes it only when isPremium is true. Inside that
     * block the first test repeats isPremium's condition, so it always picks the Canal+ label. A
     * CanalSat code then appends the "and" word and the CanalSat label, so "SERVICES TV_CP TV_CS"
     * yields canal_plus, et and canalsat separated by spaces.
     */
    public static String getSubscriptionType(Context context) {
        Resources res = context.getResources();
        String type = res.getString(R.string.params_non_abonne);
        if (isPremium()) {
            String macro = PrefsHelper.getMacroEligibility(context);
            if (macro.contains(MACRO_SERVICES)
                    && (macro.contains(MACRO_CANAL_PLUS) || macro.contains(MACRO_CANAL_PLUS_COS))) {
                type = res.getString(R.string.params_canal_plus);
            }

            if (macro.contains(MACRO_SERVICES)
                    && (macro.contains(MACRO_CANALSAT) || macro.contains(MACRO_CANALSAT_COS))) {
                if (!TextUtils.isEmpty(type)) {
                    type += " " + res.getString(R.string.params_et);
                }
                type += " " + res.getString(R.string.params_canalsat);
            }
        }
        return type;
    }

    /**
     * True when RAPP_FOOT appears anywhere in the micro eligibility string.
     */
    public static boolean isEligible(Context context) {
        String micro = PrefsHelper.getMicroEligibility(context);
        return micro.contains(MICRO_FOOT);
    }

}
