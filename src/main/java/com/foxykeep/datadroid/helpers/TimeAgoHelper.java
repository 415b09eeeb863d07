package com.foxykeep.datadroid.helpers;

import android.content.Context;

import com.foxykeep.datadroid.R;

/**
 * Current time helpers and the "x minutes ago" phrase.
 */
public final class TimeAgoHelper {

    private static final long MINUTE = 60 * 1000;

    private TimeAgoHelper() {
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds since the epoch, which is counted in GMT whatever the device's time zone.
     */
    public static long getCurrentTimestampGMT() {
        return System.currentTimeMillis();
    }

    /**
     * How long ago the given time (milliseconds since the epoch) was, in words, e.g. "il y a 5
     * minutes". timeagohelper_prefix_order tells whether timeagohelper_suffixAgo goes before the
     * amount or after it. A time in the future counts as now.
     */
    public static String inWordsMillis(Context context, long millis) {
        final long minutes = Math.max(0, getCurrentTimestamp() - millis) / MINUTE;
        final long hours = minutes / 60;
        final long days = hours / 24;
        final String amount;
        if (minutes < 1) {
            amount = context.getString(R.string.timeagohelper_seconds);
        } else if (hours < 1) {
            amount = plural(context, minutes, R.string.timeagohelper_minute, R.string.timeagohelper_minutes);
        } else if (days < 1) {
            amount = plural(context, hours, R.string.timeagohelper_hour, R.string.timeagohelper_hours);
        } else if (days < 30) {
            amount = plural(context, days, R.string.timeagohelper_day, R.string.timeagohelper_days);
        } else if (days < 365) {
            amount = plural(context, days / 30, R.string.timeagohelper_month, R.string.timeagohelper_months);
        } else {
            amount = plural(context, days / 365, R.string.timeagohelper_year, R.string.timeagohelper_years);
        }
        final String ago = context.getString(R.string.timeagohelper_suffixAgo);
        return Boolean.parseBoolean(context.getString(R.string.timeagohelper_prefix_order)) ? ago + " " + amount
                : amount + " " + ago;
    }

    private static String plural(Context context, long count, int one, int many) {
        return count == 1 ? context.getString(one) : context.getString(many, count);
    }
}
