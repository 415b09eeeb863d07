/*
 * Fetches a stat playlist whose path comes from the "url" string in the request bundle, and
 * returns it parsed as a StatPlaylist under "result".
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.StatPlaylist;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStatWorker extends BaseJsonObjectWorker {

    private static final String PLAYLIST = "playlist";
    private static final String DATA = "data";
    private static final String SLASH = "/";
    private static final String ENCODED_SLASH = "%252f";
    private static final String STRING = ":";
    private static final String ENCODED_COLON = "%253a";
    private static final String GET_STAT = AppSettings.concatBaseURL("/live/getplaylist/%s.ijson");

    public GetStatWorker(Context mContext) {
        super(mContext);
    }

    @Override
    public String getUrl(Bundle bundle) {
        final String url = bundle.getString("url");
        // Slashes and colons become "%252f" and "%253a", the percent-encoded forms of "%2f" and
        // "%3a". For example, "a/b:c" becomes "a%252fb%253ac". Neither replacement adds a slash or
        // colon, so their order does not matter.
        final String url2 = url.replace(SLASH, ENCODED_SLASH);
        return String.format(GET_STAT, url2.replace(STRING, ENCODED_COLON));
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        Bundle bundle2 = new Bundle();

        // A missing "data" or "playlist" key leaves the bundle empty instead of returning null.
        try {
            JSONObject data = json.getJSONObject(DATA);
            StatPlaylist result = new StatPlaylist(data.getJSONObject(PLAYLIST));
            bundle2.putParcelable("result", result);
        } catch (JSONException e) {
        }

        return bundle2;
    }

}
