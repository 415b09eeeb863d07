/*
 * Loads the multicam configuration, which needs no request parameters, and turns it into an
 * ordered list of EventGroup objects. The "index" array of the "multicam" object names, in order,
 * the keys whose arrays hold each group's events. Each key yields one EventGroup, built with null
 * events when its array is missing or empty. The list is added under "Events" to the bundle passed
 * in, and that same bundle is returned.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Event;
import com.galvimex.andcanal.bo.EventGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMulticamWorker extends BaseJsonObjectWorker {

    public static final String INDEX = "index";
    public static final String MULTICAM = "multicam";
    private static final String URL = AppSettings.concatBaseURL("/loadconfig/multicam.ijson");

    public GetMulticamWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle oldResults) {
        JSONObject data = json.optJSONObject(MULTICAM);
        ArrayList<EventGroup> eventGroups = new ArrayList<EventGroup>();

        JSONArray indexes = data.optJSONArray(INDEX);

        // Groups follow the order of the index array, not the order of keys in the object.
        for (int i = 0; i < indexes.length(); ++i) {
            final String subKey = indexes.optString(i);
            if (subKey != null) {
                final JSONArray subData = data.optJSONArray(subKey);
                if (subData == null || subData.length() == 0) {
                    final EventGroup group = new EventGroup(subKey, null);
                    // empty groups of type 1 are skipped
                    if (group.type != 1) {
                        eventGroups.add(group);
                    }
                } else {
                    final ArrayList<Event> events = new ArrayList<Event>();
                    for (int j = 0; j < subData.length(); ++j) {
                        // Each event receives the worker's context as well as its JSON entry.
                        events.add(new Event(mContext, subData.optJSONObject(j)));
                    }
                    eventGroups.add(new EventGroup(subKey, events));
                }
            }
        }
        oldResults.putParcelableArrayList("Events", eventGroups);

        return oldResults;
    }

    @Override
    public String getUrl(Bundle bundle) {
        return URL;
    }

}
