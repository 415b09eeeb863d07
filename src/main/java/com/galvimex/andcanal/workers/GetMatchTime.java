/*
 * Fetches the match-time configuration for one football match, caches the parsed Match through
 * CacheHelper, and returns it together with the start time stored under "dateDebut". getUrl puts
 * the request's match id into the sports path.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.db.CacheHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchTime extends BaseJsonObjectWorker {

    private static final String URL = AppSettings.concatBaseURL("/loadconfig/sports/foot/2/matchtime/%s.ijson");

    private static final String URL_NICE_LILLE = AppSettings.concatBaseURL("/loadconfig/matchtime/37.ijson");
    private static final String URL_PARIS_LILLE = AppSettings.concatBaseURL("/loadconfig/matchtime/40.ijson");
    private static final String URL_MONTP_EVIAN = AppSettings.concatBaseURL("/loadconfig/matchtime/49.ijson");

    private static final String MATCH = "match";
    private static final String DATEDEBUT = "datedebut";

    public GetMatchTime(Context mContext) {
        super(mContext);
    }

    @Override
    public String getUrl(Bundle bundle) {
        return String.format(URL, bundle.getLong("matchId"));
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        Bundle bundle2 = new Bundle();

        try {
            // The match is saved to the cache before dateDebut is read, so the save has already
            // happened even if a later step throws and the method returns null.
            Match match = new Match(json.getJSONObject(MATCH));
            bundle2.putParcelable("Match", match);
            CacheHelper.saveMatch(mContext, match);
            bundle2.putLong("dateDebut", DataUtil.manageLong(json, DATEDEBUT));
        } catch (JSONException e) {
            // Here null, rather than an empty bundle, signals a parse failure.
            bundle2 = null;
        }

        return bundle2;

    }
}
