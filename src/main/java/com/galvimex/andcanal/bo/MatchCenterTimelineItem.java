/*
 * Represents one match timeline event parsed from JSON. It holds ids for the match, the team and
 * two players, two player names, a type string, a minute string, a half number and a numeric key.
 * The predicates classify the event by its key. getRealTime parses the minute string into a whole
 * minute, and getTime caches that result. getTimelineMessage joins a localized event label from
 * getEventType with player text from getName into one upper-cased message. The fields travel
 * through a Parcel, but the cached values do not.
 */
package com.galvimex.andcanal.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andcanal.R;

import org.json.JSONObject;

public class MatchCenterTimelineItem implements Parcelable {

    private static final String FK_JOUEUR_ID2 = "fk_joueur_id2";
    private static final String FK_MATCH_ID = "fk_match_id";
    private static final String FK_EQUIPE_ID = "fk_equipe_id";
    private static final String EVENT_JOUEUR_NAME1 = "event_joueur_name1";
    private static final String EVENT_JOUEUR_NAME2 = "event_joueur_name2";
    private static final String FK_JOUEUR_ID1 = "fk_joueur_id1";
    private static final java.lang.String EVENT_TYPE = "event_type";
    private static final String EVENT_ID = "event_id";
    private static final String EVENT_TEMPS_JOUE = "event_temps_joue";
    private static final String EVENT_MI_TEMPS = "event_mi_temps";
    private static final String EVENT_KEY = "event_key";
    public final long fk_joueur_id2;
    public final long fk_match_id;
    public final long fk_equipe_id;
    public final String event_joueur_name1;
    public final String event_joueur_name2;
    public final long fk_joueur_id1;
    public final String event_type;
    public final long event_id;
    public final String event_temps_joue;
    public final int event_mi_temps;
    public final int event_key;

    /**
     * Cache for getTime, where -1 means not yet computed. Like mName, it is not written to the
     * parcel.
     */
    public int time = -1;
    public int realtime = -1;

    /**
     * Cached player text from getName. It stays null when none of the name cases apply.
     */
    private String mName;

    /**
     * Each predicate compares event_key with a fixed code, so a key not listed in any of them
     * matches none.
     */
    public boolean isGoal() {
        return event_key == 5;
    }

    public boolean isGoalCSC() {
        return event_key == 7;
    }

    public boolean isRedCard() {
        return event_key == 18;
    }

    public boolean isYellowCard() {
        return event_key == 17;
    }

    public boolean isSubstitution() {
        // Two different keys, 21 and 22, both count as a substitution, and getName treats them the
        // same way.
        return (event_key == 21 || event_key == 22);
    }

    /**
     * Positional read that must follow writeToParcel: fk_joueur_id2 comes first and event_key
     * last.
     */
    public MatchCenterTimelineItem(Parcel in) {
        this.fk_joueur_id2 = in.readLong();
        this.fk_match_id = in.readLong();
        this.fk_equipe_id = in.readLong();
        this.event_joueur_name1 = in.readString();
        this.event_joueur_name2 = in.readString();
        this.fk_joueur_id1 = in.readLong();
        this.event_type = in.readString();
        this.event_id = in.readLong();
        this.event_temps_joue = in.readString();
        this.event_mi_temps = in.readInt();
        this.event_key = in.readInt();
    }

    /**
     * The fields are read by key, so their order here is free.
     */
    public MatchCenterTimelineItem(JSONObject json) {
        this.fk_joueur_id2 = DataUtil.manageLong(json, FK_JOUEUR_ID2);
        this.fk_match_id = DataUtil.manageLong(json, FK_MATCH_ID);
        this.fk_equipe_id = DataUtil.manageLong(json, FK_EQUIPE_ID);
        this.event_joueur_name1 = DataUtil.manageString(json, EVENT_JOUEUR_NAME1);
        this.event_joueur_name2 = DataUtil.manageString(json, EVENT_JOUEUR_NAME2);
        this.fk_joueur_id1 = DataUtil.manageLong(json, FK_JOUEUR_ID1);
        this.event_type = DataUtil.manageString(json, EVENT_TYPE);
        this.event_id = DataUtil.manageLong(json, EVENT_ID);
        this.event_temps_joue = DataUtil.manageString(json, EVENT_TEMPS_JOUE);
        this.event_mi_temps = DataUtil.manageInt(json, EVENT_MI_TEMPS);
        this.event_key = DataUtil.manageInt(json, EVENT_KEY);
    }

    public int getTime() {
        // getRealTime also returns -1 for an empty minute string. In that case the string is
        // parsed again on every call.
        if (time == -1) {
            time = getRealTime();
        }
        return time;
    }

    /**
     * Keeps the integer before the first separator: "23:15" gives 23, "45+2" gives 45 and "67"
     * gives 67. The colon is tested before the plus. Text that is not an integer makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getRealTime() {
        int realTime = -1;
        if (!TextUtils.isEmpty(event_temps_joue)) {
            if (event_temps_joue.contains(":")) {
                String[] times = event_temps_joue.split(":");
                realTime = Integer.parseInt(times[0]);
            } else if (event_temps_joue.contains("+")) {
                String[] times = event_temps_joue.split("\\+");
                realTime = Integer.parseInt(times[0]);
            } else {
                realTime = Integer.parseInt(event_temps_joue);
            }
        }
        return realTime;
    }

    public String getName() {
        if (TextUtils.isEmpty(mName)) {
            // Substitutions show both players as "first - second" when the second name exists,
            // otherwise only the first name. Other events show only the first name. If the needed
            // name is empty, mName stays null and the check is repeated on the next call.
            if (isSubstitution()) {
                // in some cases, we don't have to add name_joueur2 at the end of
                // the string
                if (!TextUtils.isEmpty(event_joueur_name2)) {
                    mName = event_joueur_name1 + " - " + event_joueur_name2;
                } else if (!TextUtils.isEmpty(event_joueur_name1)) {
                    mName = event_joueur_name1;
                }
            } else if (!TextUtils.isEmpty(event_joueur_name1)) {
                mName = event_joueur_name1;
            }
        }
        return mName;
    }

    /**
     * Two type values, compared ignoring case, are swapped for localized strings. Every other type
     * is returned as is.
     */
    private String getEventType(Context context) {
        String event = event_type;

        if (event_type.equalsIgnoreCase("sortie")) {
            event = context.getString(R.string.match_center_timeline_changement);
        } else if (event_type.equalsIgnoreCase("but csc")) {
            event = context.getString(R.string.match_center_timeline_goal_csc);
        }

        return event;
    }

    /**
     * When a name exists, the event label and the name are placed on separate lines. For example,
     * label "but" and name "Doe" give "BUT\nDOE". Upper-casing uses the default locale.
     */
    public String getTimelineMessage(Context context) {
        StringBuilder builder = new StringBuilder();

        String name = getName();

        if (!TextUtils.isEmpty(name)) {
            builder.append(getEventType(context));
            builder.append("\n");
            builder.append(name);
        } else {
            builder.append(getEventType(context));
        }

        // Returns null only when neither the label nor the name added any characters.
        if (!TextUtils.isEmpty(builder)) {
            return builder.toString().toUpperCase();
        } else {
            return null;
        }
    }

    public static final Parcelable.Creator<MatchCenterTimelineItem> CREATOR = new Parcelable.Creator<MatchCenterTimelineItem>() {
        public MatchCenterTimelineItem createFromParcel(Parcel in) {
            return new MatchCenterTimelineItem(in);
        }

        public MatchCenterTimelineItem[] newArray(int size) {
            return new MatchCenterTimelineItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fk_joueur_id2);
        dest.writeLong(fk_match_id);
        dest.writeLong(fk_equipe_id);
        dest.writeString(event_joueur_name1);
        dest.writeString(event_joueur_name2);
        dest.writeLong(fk_joueur_id1);
        dest.writeString(event_type);
        dest.writeLong(event_id);
        dest.writeString(event_temps_joue);
        dest.writeInt(event_mi_temps);
        dest.writeInt(event_key);
    }
}
