package com.galvimex.andcanal.helpers;

import android.content.Context;

import com.galvimex.andcanal.bo.Conf;
import com.galvimex.andcanal.db.CacheHelper;

/**
 * Flags of the cached configuration. The Conf is read once and kept until
 * CacheHelper.saveConf stores a new one and calls clearConfiguration. Without a stored
 * configuration the predictions ranking is off and there is no teaser text.
 */
public class ConfHelper {

    private static Conf sConf;

    private static Conf getConf(Context context) {
        if (sConf == null) {
            sConf = CacheHelper.getConf(context);
        }
        return sConf;
    }

    public static boolean isPronosticsRankingEnabled(Context context) {
        final Conf conf = getConf(context);
        return conf != null && conf.pronosticsAvailable;
    }

    public static String getPronosticsTeaserTest(Context context) {
        final Conf conf = getConf(context);
        return conf != null ? conf.pronosticsTeaserText : null;
    }

    public static void clearConfiguration() {
        sConf = null;
    }
}
