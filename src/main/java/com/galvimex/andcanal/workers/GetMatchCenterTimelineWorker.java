/*
 * Fetches the match-centre summary for one match and splits its event feed by kind and by side.
 * getUrl puts the request's match id into the stats-centre path. parseJson reads the "match"
 * object and the "flux" array, builds one MatchCenterTimelineItem per entry, and sorts each into
 * per-team lists for red cards, yellow cards, goals and substitutions, plus two combined per-team
 * lists. The side comes from comparing the item's team id with the match's first team id, and own
 * goals are credited to the opposing side.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterTimelineItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterTimelineWorker extends BaseJsonObjectWorker {

    private static final String FLUX = "flux";
    private static final String MATCH = "match";

    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/getresume/%s.ijson");

    public GetMatchCenterTimelineWorker(Context mContext) {
        super(mContext);
    }

    @Override
    public String getUrl(Bundle bundle) {
        // The id is read with getLong, so a missing "matchId" key puts 0 into the URL instead of
        // raising an error.
        return String.format(URL, bundle.getLong("matchId"));
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {

        // A new bundle is returned and the incoming one is left unchanged. On a JSONException,
        // keys stored before the failure stay and the rest are absent, so a missing "flux" or
        // "match" key leaves the bundle empty.
        Bundle bundle2 = new Bundle();

        try {
            JSONArray jsonArray = json.getJSONArray(FLUX);
            JSONObject match = json.getJSONObject(MATCH);

            Match matchObject = new Match(match);
            bundle2.putParcelable("Match", matchObject);

            // result keeps every feed entry in feed order. team1 and team2 keep, in the same
            // order, only the entries that matched at least one of the five kinds below.
            ArrayList<MatchCenterTimelineItem> result = new ArrayList<MatchCenterTimelineItem>();
            ArrayList<MatchCenterTimelineItem> team1 = new ArrayList<MatchCenterTimelineItem>();
            ArrayList<MatchCenterTimelineItem> team2 = new ArrayList<MatchCenterTimelineItem>();

            ArrayList<MatchCenterTimelineItem> BOOKINGS_1 = new ArrayList<MatchCenterTimelineItem>();
            ArrayList<MatchCenterTimelineItem> BOOKINGS_2 = new ArrayList<MatchCenterTimelineItem>();

            ArrayList<MatchCenterTimelineItem> BOOKINGS_RED_1 = new ArrayList<MatchCenterTimelineItem>();
            ArrayList<MatchCenterTimelineItem> BOOKINGS_RED_2 = new ArrayList<MatchCenterTimelineItem>();

            ArrayList<MatchCenterTimelineItem> GOAL_1 = new ArrayList<MatchCenterTimelineItem>();
            ArrayList<MatchCenterTimelineItem> GOAL_2 = new ArrayList<MatchCenterTimelineItem>();

            ArrayList<MatchCenterTimelineItem> SUBS_1 = new ArrayList<MatchCenterTimelineItem>();
            ArrayList<MatchCenterTimelineItem> SUBS_2 = new ArrayList<MatchCenterTimelineItem>();


            // Any matching kind sets this flag, and it is cleared after each entry. As a result,
            // an entry goes into team1 or team2 only once, even when several kind checks match it.
            boolean added = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                MatchCenterTimelineItem item = new MatchCenterTimelineItem(jsonArray.getJSONObject(i));
                result.add(item);
                if (item.isRedCard()) {
                    added = true;
                    // Any team id other than fk_equipe_id1 is treated as the second side.
                    if (item.fk_equipe_id == matchObject.fk_equipe_id1) {
                        BOOKINGS_RED_1.add(item);
                    } else {
                        BOOKINGS_RED_2.add(item);
                    }
                }
                if (item.isSubstitution()) {
                    added = true;
                    if (item.fk_equipe_id == matchObject.fk_equipe_id1) {
                        SUBS_1.add(item);
                    } else {
                        SUBS_2.add(item);
                    }
                }
                if (item.isGoal()) {
                    added = true;
                    if (item.fk_equipe_id == matchObject.fk_equipe_id1) {
                        GOAL_1.add(item);
                    } else {
                        GOAL_2.add(item);
                    }
                }
                // An own goal is listed under the team it scores for. An item from team 1 with
                // isGoalCSC goes to GOAL_2, and one from the other side goes to GOAL_1.
                if (item.isGoalCSC()) {
                    added = true;
                    if (item.fk_equipe_id == matchObject.fk_equipe_id1) {
                        GOAL_2.add(item);
                    } else {
                        GOAL_1.add(item);
                    }
                }
                if (item.isYellowCard()) {
                    added = true;
                    if (item.fk_equipe_id == matchObject.fk_equipe_id1) {
                        BOOKINGS_1.add(item);
                    } else {
                        BOOKINGS_2.add(item);
                    }
                }
                // Uses the same side rule as the kind lists and repeats the own-goal swap, so
                // team1 and team2 agree with GOAL_1 and GOAL_2. For example, an own goal by a
                // first-team player lands in both team2 and GOAL_2.
                if (added) {
                    if (item.fk_equipe_id == matchObject.fk_equipe_id1) {
                        if (item.isGoalCSC()) {
                            team2.add(item);
                        } else {
                            team1.add(item);
                        }
                    } else {
                        if (item.isGoalCSC()) {
                            team1.add(item);
                        } else {
                            team2.add(item);
                        }
                    }
                }
                added = false;
            }
            // Each list is stored even when empty, so every key is present after a successful
            // parse.
            bundle2.putParcelableArrayList("result", result);
            bundle2.putParcelableArrayList("team1", team1);
            bundle2.putParcelableArrayList("team2", team2);
            bundle2.putParcelableArrayList("BOOKINGS_RED_1", BOOKINGS_RED_1);
            bundle2.putParcelableArrayList("BOOKINGS_RED_2", BOOKINGS_RED_2);
            bundle2.putParcelableArrayList("BOOKINGS_1", BOOKINGS_1);
            bundle2.putParcelableArrayList("BOOKINGS_2", BOOKINGS_2);
            bundle2.putParcelableArrayList("GOAL_1", GOAL_1);
            bundle2.putParcelableArrayList("GOAL_2", GOAL_2);
            bundle2.putParcelableArrayList("SUBS_1", SUBS_1);
            bundle2.putParcelableArrayList("SUBS_2", SUBS_2);
        } catch (JSONException e) {
        }

        return bundle2;
    }

}
