/*
 * Fetches the master calendar of a competition, optionally for one given round. Each label in the
 * "index" array names an array in "flux", and the matches of that array are put under the same
 * label. Three label lists, a grouping flag, the position of the next round and its raw label are
 * also added. Labels count as groups when any of them contains a non-digit, and numeric round
 * labels get a localized prefix for display. A JSON error returns null.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Match;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterCalendarWithComp extends BaseJsonObjectWorker {
    public static final String RESULT = "result";
    public static final String RANK = "rank";
    private static final String INDEX = "index";
    private static final String FLUX = "flux";
    private static final String CURRENT = "current";
    private static final String PROCHAINEJOURNEE = "prochainejournee";

    private static final String URL = AppSettings.concatStatsCenterURL("matchcenter/getmastercalendrier/%s.ijson");
    private static final String URL_DAY = AppSettings.concatStatsCenterURL("matchcenter/getmastercalendrier/%s/%s.ijson");

    public GetMatchCenterCalendarWithComp(final Context context) {
        super(context);
    }

    @Override
    public String getUrl(final Bundle bundle) {
        // A null or empty "journee" selects the competition-only URL. Competition 5 with journee
        // "12" gives a path ending in 5/12.ijson.
        final String journee = bundle.getString("journee", null);
        final long compId = bundle.getLong("competition");
        return !TextUtils.isEmpty(journee) ? String.format(URL_DAY, compId, journee) : String.format(URL, compId);
    }
    
    /**
     * A label is a group name when it contains any non-digit, such as "A". A label like "12" is a
     * round number.
     */
    private boolean isGroup(final String index) {
    	return index != null && !TextUtils.isDigitsOnly(index);
    }

    @Override
    public Bundle parseJson(final JSONObject json, final Bundle bundle) {
        Bundle data = new Bundle();
        final ArrayList<String> indexes = new ArrayList<String>();
        final ArrayList<String> indexes2 = new ArrayList<String>();
        final ArrayList<String> indexes2reverse = new ArrayList<String>();
        try {
        	boolean isGroup = false;
            final JSONArray indexesArray = json.getJSONArray(INDEX);
            final JSONObject flux = json.getJSONObject(FLUX);
            final String currentIndex = DataUtil.manageString(json, PROCHAINEJOURNEE);
            // Stays 0 when no label equals "prochainejournee", so the first label is the default.
            // If that label appears twice, the last occurrence wins.
            int currentPosition = 0;
            for (int i = 0; i < indexesArray.length(); ++i) {
                final String index = indexesArray.getString(i);
                if (index.equals(currentIndex)) {
                	currentPosition = i;
                }
                indexes.add(index);
                if (isGroup(index)) {
                	isGroup = true;
                	indexes2.add(index);
                	indexes2reverse.add(index);
                } else {
	                // Round labels get the localized prefix, so "12" is shown as the prefix
	                // followed by 12. Group labels are shown as they are.
	                indexes2.add(mContext.getString(R.string.match_center_calendar_journee) + index);
	                indexes2reverse.add(mContext.getString(R.string.match_center_calendar_journee) + index);
                }

                // getJSONArray throws when a label has no array in flux, so every label needs one
                // or the whole result becomes null.
                final JSONArray array = flux.getJSONArray(index);
                if (array != null) {
                    final ArrayList<Match> matches = new ArrayList<Match>();
                    for (int j = 0; j < array.length(); ++j) {
                        final Match match = new Match(array.getJSONObject(j));
                        matches.add(match);
                    }
                    // Match lists are keyed by the raw label, so callers must look them up with
                    // entries of "indexes", not the prefixed display labels.
                    data.putParcelableArrayList(index, matches);
                }
            }
            
            // Only an all-numeric calendar gets a reversed display list. Labels 1, 2 and 3 give
            // indexes2reverse in the order 3, 2, 1. Once any label is a group name, both display
            // lists keep feed order.
            if (!isGroup) {
            	Collections.reverse(indexes2reverse);
            }

            data.putStringArrayList("indexes", indexes);
            data.putStringArrayList("indexes2", indexes2);
            data.putStringArrayList("indexes2reverse", indexes2reverse);
            data.putBoolean("isGrouped", isGroup);
            // currentPosition counts in feed order. It matches "indexes" and "indexes2", but not
            // "indexes2reverse" when that list was reversed.
            data.putInt(CURRENT, currentPosition);
            data.putString("next", DataUtil.manageString(json, PROCHAINEJOURNEE));

        } catch (JSONException e) {
            data = null;
        }
        return data;
    }
}
