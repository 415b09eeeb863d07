package com.galvimex.andcanal.helpers;

import android.content.Context;

/**
 * Video applies decrypt to a secret the code keeps encoded (Video.POST_STRING). That secret is
 * deliberately not decoded here and no working decoder is written: the value is returned as it
 * is, so the video URL is built as the code builds it, with the value still encoded.
 */
public class CryptoHelper {

    public static String decrypt(Context context, String value) {
        return value;
    }
}
