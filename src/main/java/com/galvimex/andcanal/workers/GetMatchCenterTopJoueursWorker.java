/*
 * Fetches the top-player stats for one match and keeps, per team, only entries whose stat key is
 * 102, 6 or 114 and whose value is non-empty, ordered by that key. parseJson reads the arrays "t1"
 * and "t2" from the "top" object, and addInSlot keeps each team list sorted by slotOf as entries
 * arrive. The match is read from top.match. Any JSONException makes parseJson return null.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterTopPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterTopJoueursWorker extends BaseJsonObjectWorker {

    private static final String TOP = "top";
    private static final String MATCH = "match";
    private static final String T1 = "t1";
    private static final String T2 = "t2";

    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/gettopjoueurs/%s.ijson");

    public GetMatchCenterTopJoueursWorker(Context mContext) {
        super(mContext);
    }

    @Override
    public String getUrl(Bundle bundle) {
        return String.format(URL, bundle.getLong("matchId"));
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {

        Bundle bundle2 = new Bundle();

        // Each list holds kept entries only, in slot order 0, 1, 2, and several entries can share
        // a slot.
        ArrayList<MatchCenterTopPlayer> team1 = new ArrayList<MatchCenterTopPlayer>();
        ArrayList<MatchCenterTopPlayer> team2 = new ArrayList<MatchCenterTopPlayer>();

        try {
            JSONObject top = json.getJSONObject(TOP);

            JSONArray jsonArray1 = top.getJSONArray(T1);
            if (jsonArray1 != null) {
                MatchCenterTopPlayer mctp;
                for (int i = 0; i < jsonArray1.length(); i++) {
                    mctp = new MatchCenterTopPlayer(jsonArray1.getJSONObject(i));
                    // Only keys 102, 6 and 114 with a non-empty value are kept. Their target slots
                    // are 0, 1 and 2, and each item is inserted before any kept item with a later
                    // slot, so the final order does not depend on arrival order.
                    if (mctp.stat.stat_j_key == 102 && !TextUtils.isEmpty(mctp.stat.getValue())) {
                        // Slot 0 comes first, so inserting at index 0 keeps the order. A later
                        // key-102 entry goes before earlier ones.
                        team1.add(0, mctp);
                    } else if (mctp.stat.stat_j_key == 6 && !TextUtils.isEmpty(mctp.stat.getValue())) {
                        addInSlot(team1, mctp);
                    } else if (mctp.stat.stat_j_key == 114 && !TextUtils.isEmpty(mctp.stat.getValue())) {
                        addInSlot(team1, mctp);
                    }
                }
            }

            JSONArray jsonArray2 = top.getJSONArray(T2);
            if (jsonArray2 != null) {
                MatchCenterTopPlayer mctp;
                for (int i = 0; i < jsonArray2.length(); i++) {
                    mctp = new MatchCenterTopPlayer(jsonArray2.getJSONObject(i));
                    if (mctp.stat.stat_j_key == 102 && !TextUtils.isEmpty(mctp.stat.getValue())) {
                        team2.add(0, mctp);
                    } else if (mctp.stat.stat_j_key == 6 && !TextUtils.isEmpty(mctp.stat.getValue())) {
                        addInSlot(team2, mctp);
                    } else if (mctp.stat.stat_j_key == 114 && !TextUtils.isEmpty(mctp.stat.getValue())) {
                        addInSlot(team2, mctp);
                    }
                }
            }

            bundle2.putParcelableArrayList("team1", team1);
            bundle2.putParcelableArrayList("team2", team2);
            // The match is read last, so a missing top.match throws away the team lists already
            // parsed by nulling the bundle.
            bundle2.putParcelable("Match", new Match(top.getJSONObject(MATCH)));
        } catch (JSONException e) {
            bundle2 = null;
        }

        return bundle2;
    }

    /**
     * Maps 102 to 0 and 6 to 1. Every other key maps to 2, which for kept entries means 114.
     */
    private static int slotOf(MatchCenterTopPlayer p) {
        return p.stat.stat_j_key == 102 ? 0 : (p.stat.stat_j_key == 6 ? 1 : 2);
    }

    /**
     * Steps past entries with a strictly smaller slot and inserts at the first one with an equal
     * or greater slot, so a new entry goes before existing entries of its own slot. Example:
     * arrivals 114, 6, 102 give [114], then [6, 114], then [102, 6, 114].
     */
    private static void addInSlot(ArrayList<MatchCenterTopPlayer> team, MatchCenterTopPlayer mctp) {
        int pos = 0;
        while (pos < team.size() && slotOf(team.get(pos)) < slotOf(mctp)) {
            pos++;
        }
        team.add(pos, mctp);
    }

}
