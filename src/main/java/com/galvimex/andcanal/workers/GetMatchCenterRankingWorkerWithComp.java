/*
 * Fetches a competition's ranking table and flattens it into one list of MatchCenterRanking items.
 * It extends BaseWorker, parses the raw JSON string itself, and writes into the Bundle it is given
 * rather than a new one. When the top-level index array is non-empty, the table is grouped: each
 * named group in flux adds a header item followed by its rows, and isGrouped is set. Otherwise
 * flux is read as a flat array of rows.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.MatchCenterRanking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterRankingWorkerWithComp extends BaseWorker {

    /**
     * The %s is filled with the competition id taken from params, not with a match id.
     */
    private final String	URL = AppSettings.concatStatsCenterURL("/matchcenter/getclasseemnt/%s.ijson");
    private final String	FLUX = "flux";

    public static final String		INDEX = "index";

    public GetMatchCenterRankingWorkerWithComp(Context mContext) {
        super(mContext);
    }

    @Override
    public Bundle parseJson(String mJson, Bundle bundle) {
        ArrayList<MatchCenterRanking> items = new ArrayList<>();

        try {
            final JSONObject result = new JSONObject(mJson);
            final JSONArray index = result.optJSONArray(INDEX);

            // An absent or empty index array means an ungrouped table.
            if (index != null && index.length() != 0) {
                // Grouped ranking: a header item per group, followed by that group's rows
                final JSONObject all = result.optJSONObject(FLUX);

                for (int i = 0; i < index.length(); i++) {
                    // optString gives an empty string for a missing entry, and empty names are
                    // skipped.
                    String groupName = index.optString(i);
                    if (!TextUtils.isEmpty(groupName)) {
                        final JSONArray matches = all.optJSONArray(groupName);
                        // A group with no rows gets no header either. For example, index ["A","B"]
                        // with flux {A:[r1,r2], B:[]} gives [header A, r1, r2].
                        if (matches != null && matches.length() > 0) {
                            items.add(new MatchCenterRanking(groupName));
                            for (int j = 0; j < matches.length(); j++) {
                                // A malformed row is skipped on its own, and the other rows and
                                // header of its group stay in place.
                                try {
                                    final MatchCenterRanking ranking = new MatchCenterRanking(matches.getJSONObject(j));
                                    items.add(ranking);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // isGrouped is set only in this branch; the flat branch leaves any value already
                // in the incoming bundle as it was.
                bundle.putBoolean("isGrouped", true);
            } else {
                final JSONArray all = result.optJSONArray(FLUX);
                if (all != null) {
                    for (int i = 0, size = all.length(); i < size; i++) {
                        try {
                            final MatchCenterRanking ranking = new MatchCenterRanking(all.getJSONObject(i));
                            items.add(ranking);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // The list is stored even when empty; it is left out only when the string itself is
            // not valid JSON.
            bundle.putParcelableArrayList("result", items);

        } catch (JSONException e) {
            // Failed to parse JSON.
            e.printStackTrace();
        }

        // The caller's own bundle is returned, now carrying result and possibly isGrouped.
        return bundle;
    }

    @Override
    public String getUrl(Bundle params) {
        return String.format(URL, params.getLong("competition"));
    }
}
