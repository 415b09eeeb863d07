/*
 * Fetches a match timeline for the id in the request bundle and turns the JSON reply into a Bundle
 * for the caller. getUrl builds the address from "matchId". parseJson reads the main match, the
 * episode, an optional list of related matches and the timeline events. Each kept event is flagged
 * new through the cache, takes its team ids from the related match it points to, and is counted
 * into all events and top events. Sizes and counters that the caller saved in the params give how
 * many events arrived since the last call, and any JSON error yields a null Bundle.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Episode;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.db.CacheHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTimeline extends BaseJsonObjectWorker {

    private static final String TIMELINE = "timeline";
    private static final String MULTIPLEX_IDS = "multiplex_ids";
    private static final String MATCHS = "matchs";
    private static final String MATCH_ITEM  = "Match";
    private static final String EPISODE = "episode";
    private static final String MATCH = "match";

    private static final String GET_TIMELINE_NICE_LILLE = AppSettings.concatBaseURL(
            "/live/gettimeline/0/37.ijson");
    private static final String GET_TIMELINE_PARIS_LILLE = AppSettings.concatBaseURL(
            "/live/gettimeline/0/40.ijson");
    private static final String GET_TIMELINE_SAMEDI = AppSettings.concatBaseURL(
            "/live/gettimeline/0/49.ijson");
    private static final String GET_TIMELINE_LILLE_NICE =
            AppSettings.concatBaseURL("/live/gettimeline/0/59.ijson");
    private static final String GET_TIMELINE           = AppSettings.concatBaseURL(
            "/live/gettimeline/%s.ijson");
    private static final String TEST_IDS = "105,106,108";

    public GetTimeline(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        // The id is read as a long, so a missing "matchId" formats as 0.
        return String.format(GET_TIMELINE, bundle.getLong("matchId"));
    }

    @Override
    public Bundle parseJson(JSONObject response, Bundle savedParams) {
        Bundle parsedData = new Bundle();
        try {
            // Parsing of json data
            JSONArray jsonTimeline = response.optJSONArray(TIMELINE);
            // The match and episode objects are both required: if either is missing, getJSONObject
            // throws and the whole result becomes null.
            Match mainMatch = new Match(response.getJSONObject(MATCH));
            Episode episode = new Episode(response.getJSONObject(EPISODE));
            parsedData.putParcelable("Episode", episode);
            // Previous list sizes from the caller. Bundle.getInt gives 0 when a key is absent,
            // while -1 means there is no earlier count and leaves the new-event counts below at 0.
            int oldEventsSize = savedParams.getInt("Events");
            int oldEventsTempsFortsSize = savedParams.getInt("EVENTS_TEMPS_FORTS");
            TimelineEvent selectedEvent = savedParams.getParcelable("Event");
            TimelineEvent newSelectedEvent = null;
            int diff = 0;
            int diffTempsForts = 0;
            // Counters carried over from the previous result, so the count of unseen events keeps
            // adding up across refreshes.
            int number = savedParams.getInt("EVENTS_-NUMBER", 0);
            int numberTempsForts = savedParams.getInt("EVENTS_TEMPS_FORTS_NUMBER", 0);
            String mids = DataUtil.manageString(response, MULTIPLEX_IDS);
            if (!TextUtils.isEmpty(mids)) {
                parsedData.putString("multiplex_ids", mids);
            }
            ArrayList<Match> matchsresult = new ArrayList<Match>();
            HashMap<String, Match> matchSorted = new HashMap<String, Match>();
            if (response.has(MATCHS)) {
                // When a match list is present, an entry built only from null, -1 and 0 values
                // sits at index 0, ahead of the parsed matches, so the list is never empty in that
                // case.
                matchsresult.add(new Match(
                        null, null, null, null, null, -1, null, -1, -1, 0, 0, 0, null, null, 0, 0, null,
                        0, -1, null, null, null, null, 0, null, 0, null, null, null, null, -1, -1));
                JSONArray jsonmatchs = response.getJSONArray(MATCHS);
                for (int i = 0; i < jsonmatchs.length(); i++) {
                    JSONObject jsonmatch = jsonmatchs.getJSONObject(i);
                    if (jsonmatch.has(MATCH_ITEM)) {
                        JSONObject jm = jsonmatch.getJSONObject(MATCH_ITEM);
                        Match m = new Match(jm);
                        String key = String.valueOf(m.match_id);
                        // Only the first match seen for an id is used for the team lookup, but
                        // every parsed match, duplicates included, goes into the list.
                        if (!matchSorted.containsKey(key)) {
                            matchSorted.put(key, m);
                        }
                        matchsresult.add(m);
                    }
                }
            }
            if (jsonTimeline != null && jsonTimeline.length() != 0) {
                ArrayList<Long> ids = new ArrayList<Long>();
                ArrayList<TimelineEvent> events = new ArrayList<TimelineEvent>();
                ArrayList<TimelineEvent> enventsTempsForts =
                        new ArrayList<TimelineEvent>();
                int nbrOfNewEvents = 0;
                int nbrOfNewTempsForts = 0;
                int total = jsonTimeline.length();

                for (int i = 0; i < total; i++) {
                    TimelineEvent event = new TimelineEvent(mContext, jsonTimeline.getJSONObject(i),
                            mainMatch);
                    String key = String.valueOf(event.fk_match_id);
                    // An event that points at a listed match takes that match's two team ids,
                    // replacing those set when the event was built.
                    if (matchSorted.containsKey(key)) {
                        Match m = matchSorted.get(key);
                        event.fk_equipe_id1 = m.fk_equipe_id1;
                        event.fk_equipe_id2 = m.fk_equipe_id2;
                    }

                    // Events for which isAvailable() is false are dropped entirely: they are not
                    // counted or listed, and they cannot become the selected event.
                    if (event.isAvailable()) {
                        event.is_new = CacheHelper.isTimelineNew(mContext, event);

                        // The previously selected event is found again by ev_id so the caller gets
                        // the fresh copy; it stays null if that id is gone.
                        if (selectedEvent != null && selectedEvent.ev_id == event.ev_id) {
                            newSelectedEvent = event;
                        }

                        events.add(event);
                        ids.add(event.ev_id);
                        if (event.ev_top == 1) {
                            enventsTempsForts.add(event);
                            nbrOfNewTempsForts++;
                        }
                        nbrOfNewEvents++;
                    }
                }
                // New top events = current top events - previous size + carried count, floored at
                // 0. Example: 4 now, 3 before and 1 carried gives 2.
                if (oldEventsTempsFortsSize != -1) {
                    diffTempsForts = nbrOfNewTempsForts - oldEventsTempsFortsSize + numberTempsForts;
                }
                if (diffTempsForts < 0) {
                    diffTempsForts = 0;
                }
                // The same rule applies to all events: 13 now, 10 before and 2 carried gives 5,
                // while 7 now gives -1, which is clamped to 0.
                if (oldEventsSize != -1) {
                    diff = nbrOfNewEvents - oldEventsSize + number;
                }
                if (diff < 0) {
                    diff = 0;
                }

                // This is true only when the response had a match list, because of the entry added
                // at index 0.
                if (matchsresult.size() > 0) {
                    HashMap<String, ArrayList<TimelineEvent>> eventsSorted = new HashMap<String, ArrayList<TimelineEvent>>();
                    for (int i = 0; i < events.size(); i++) {
                        TimelineEvent event = events.get(i);
                        // Events with a match id below 1 are left out of the per-match groups but
                        // stay in the full list.
                        if (event.fk_match_id >= 1) {
                            String key = String.valueOf(event.fk_match_id);
                            if (eventsSorted.containsKey(key)) {
                                eventsSorted.get(key).add(event);
                            } else {
                                ArrayList<TimelineEvent> ar = new ArrayList<TimelineEvent>();
                                ar.add(event);
                                eventsSorted.put(key, ar);
                            }
                        }
                    }
                    for (String key : eventsSorted.keySet()) {
                        ArrayList<TimelineEvent> l = eventsSorted.get(key);
                        // Each group is stored under its match id as a string key, e.g. the events
                        // of match 812 under "812", next to the fixed keys.
                        parsedData.putParcelableArrayList(key, l);
                    }
                }

                // These keys are written only when the timeline held at least one entry. Otherwise
                // the caller gets just the episode, the multiplex ids and the match list.
                parsedData.putParcelable("Event", newSelectedEvent);
                parsedData.putParcelableArrayList("Events", events);
                parsedData.putParcelableArrayList("EVENTS_TEMPS_FORTS",
                        enventsTempsForts);
                parsedData.putInt("EVENTS_-NUMBER", diff);
                parsedData.putInt("EVENTS_TEMPS_FORTS_NUMBER", diffTempsForts);
                parsedData.putParcelable("Match", mainMatch);
            }
            // Written even when the response had no match list, in which case the list is empty.
            parsedData.putParcelableArrayList(MATCHS, matchsresult);
        } catch (JSONException e) {
            // The response is not a valid json Object. We set the parseData to null
            parsedData = null;
        }
        return parsedData;
    }
}
