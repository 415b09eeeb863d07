/*
 * Calls a configuration address built from the app's package name and reports success without
 * reading the reply.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;

import org.json.JSONObject;

public class MediametrieWorker extends BaseJsonObjectWorker {

    private static final String URL       = AppSettings.concatBaseURL(
            "/loadconfig/mediametrie/%s.ijson");

    public MediametrieWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        // The package name fills the %s, so a package a.b.c gives
        // /loadconfig/mediametrie/a.b.c.ijson on the base URL.
        return String.format(URL, mContext.getPackageName());
    }

    @Override
    public Bundle parseJson(JSONObject response, Bundle savedParams) {
        Bundle parsedData = new Bundle();
        // The result is true whenever parsing is reached, whatever the response holds.
        parsedData.putBoolean("result", true);
        return parsedData;
    }
}
