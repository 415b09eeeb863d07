/*
 * Fetches the play-volume dashboard for one match. parseJson reads "t1", "t2" and "match" from the
 * "tableaudebord" object and stores them as team1, team2 and Match in a new bundle.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterVolumeSetItem;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterVolumeJeuWorker extends BaseJsonObjectWorker {

    private static final String TABLEAUDEBORD = "tableaudebord";
    private static final String MATCH = "match";
    private static final String T1 = "t1";
    private static final String T2 = "t2";

    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/getvolumejeux/%s.ijson");

    public GetMatchCenterVolumeJeuWorker(Context mContext) {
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
            JSONObject tabl = json.getJSONObject(TABLEAUDEBORD);
            // Both sides are built before anything is stored, so a failure on either leaves the
            // bundle empty. A failure on "match" alone keeps team1 and team2, because the
            // JSONException is caught and the bundle is still returned.
            MatchCenterVolumeSetItem mcvsi1 = new MatchCenterVolumeSetItem(tabl.getJSONObject(T1));
            MatchCenterVolumeSetItem mcvsi2 = new MatchCenterVolumeSetItem(tabl.getJSONObject(T2));

            bundle2.putParcelable("team1", mcvsi1);
            bundle2.putParcelable("team2", mcvsi2);

            bundle2.putParcelable("Match", new Match(tabl.getJSONObject(MATCH)));
        } catch (JSONException e) {
        }

        return bundle2;
    }

}
