package com.galvimex.andcanal.helpers;

import android.content.Context;
import android.text.TextUtils;

/**
 * Adds an Akamai edge token to the video URL of a camera that is not Canal's. The token is valid
 * from Akamai's current time, i.e. the device time less the offset GetAkamaiTime stores, for
 * TOKEN_WINDOW seconds. The code holds no token key, so the token carries only its time window.
 */
public class AkamaiHelper {

    private static final String TOKEN = "hdnts=st=%d~exp=%d~acl=/*";
    private static final long TOKEN_WINDOW = 300;

    public static String getTokenizedUrl(Context context, String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return videoUrl;
        }
        final long start = System.currentTimeMillis() / 1000 - PrefsHelper.getAkamaiOffset(context);
        return videoUrl + (videoUrl.contains("?") ? "&" : "?") + String.format(TOKEN, start, start + TOKEN_WINDOW);
    }
}
