/*
 * Models one row of an event listing, which may be a section header, a match, a multiplex entry or
 * a status line. The JSON constructor first reads raw values, then picks the row type from which
 * keys are present. Only then does it derive display strings (day label, kick-off hour, minute
 * marker, matchday label) and logo references, because the date and hour helpers produce text only
 * for matches. The derived strings are stored and carried through the Parcel as they are, so
 * rebuilding from a Parcel needs no Context and reproduces the text formatted at parse time.
 */
package com.galvimex.andcanal.bo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.helpers.IconHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Event implements Parcelable {

    /**
     * Row kinds held in type; getType checks keys in the order header, multiplex, match, then
     * status.
     */
    public static final byte TYPE_HEADER = 0;
    public static final byte TYPE_MATCH = 1;
    public static final byte TYPE_MULTIPLEX = 2;
    public static final byte TYPE_STATUS = 3;

    public final long match_id;
    public final String competition;
    public final String competition_logo;
    public final long fk_equipe_id1;
    public final long fk_equipe_id2;
    public final long match_official_date;
    public final String match_t1_fullname;
    public final String match_t2_fullname;
    public final String match_t1_shortname;
    public final String match_t2_shortname;
    public final int match_sf1;
    public final int match_sf2;
    public final String multiplex_competition;
    public final long competition_id;
    public final int match_journee;
    public final String match_diffuseur;
    public final String diff;
    public final String time_remaining;
    public final String match_formated_date;
    public final String match_journee_formated;
    public final String multiplex_comp_logo;
    public final String hour;
    public final long match_visible_date;
    /**
     * Not final, so it can be changed after construction; the preformatted date and hour are not
     * recomputed when it changes.
     */
    public byte type;

    public static final String MATCH_T_1_SHORTNAME = "match_t1_shortname";
    public static final String MATCH_T_2_SHORTNAME = "match_t2_shortname";
    public static final String FK_EQUIPE_ID_2 = "fk_equipe_id2";
    public static final String MATCH_OFFICIAL_DATE = "match_official_date";
    public static final String SUB_TREE = "subTree";
    public static final String TIME_REMAINING = "time_remaining";
    private static final String COMPETITION = "competition";
    private static final String MATCH_ID = "match_id";
    private static final String MATCH_T_2_FULLNAME1 = "match_t2_fullname";
    private static final String FK_EQUIPE_ID_1 = "fk_equipe_id1";
    private static final String MATCH_T_1_FULLNAME = "match_t1_fullname";
    private static final String MATCH_T_2_FULLNAME = "match_t2_fullname";
    private static final String MATCH_SF_1 = "match_sf1";
    private static final String MATCH_SF_2 = "match_sf2";
    private static final String MULTIPLEX_COMPETITION = "multiplex_competition";
    private static final String COMPETITION_ID = "competition_id";
    private static final String MATCH_JOURNEE = "match_journee";
    private static final String MATCH_DIFFUSEUR = "match_diffuseur";
    private static final String DIFF = "diff";
    private static final String MATCH_VISIBLE_DATE = "match_visible_date";

    public Event(Context context, JSONObject json) {
        match_id = DataUtil.manageLong(json, MATCH_ID);
        competition = DataUtil.manageString(json, COMPETITION);
        fk_equipe_id1 = DataUtil.manageLong(json, FK_EQUIPE_ID_1);
        fk_equipe_id2 = DataUtil.manageLong(json, FK_EQUIPE_ID_2);
        match_official_date = DataUtil.manageLong(json, MATCH_OFFICIAL_DATE);
        match_t1_fullname = DataUtil.manageString(json, MATCH_T_1_FULLNAME);
        match_t2_fullname = DataUtil.manageString(json, MATCH_T_2_FULLNAME);
        match_t1_shortname = DataUtil.manageString(json, MATCH_T_1_SHORTNAME);
        match_t2_shortname = DataUtil.manageString(json, MATCH_T_2_SHORTNAME);
        // A default of 0 is passed for both scores.
        match_sf1 = DataUtil.manageInt(json, MATCH_SF_1, 0);
        match_sf2 = DataUtil.manageInt(json, MATCH_SF_2, 0);
        multiplex_competition = DataUtil.manageString(json, MULTIPLEX_COMPETITION);
        competition_id = DataUtil.manageLong(json, COMPETITION_ID);
        // Derived from competition_id, so it must come after that field is read.
        competition_logo = IconHelper.getCompitionLogo(competition_id);
        match_journee = DataUtil.manageInt(json, MATCH_JOURNEE);
        match_diffuseur = DataUtil.manageString(json, MATCH_DIFFUSEUR);
        diff = DataUtil.manageString(json, DIFF);
        // type must be set before getDate and getHour run on the next lines, since both return
        // null unless type is TYPE_MATCH.
        type = getType(json);
        match_formated_date = getDate(context);
        hour = getHour(context);
        time_remaining = getTimeRemaining(DataUtil.manageString(json, TIME_REMAINING));
        // The plural resource is chosen by match_journee, which is also passed as the format
        // argument. For example, 3 selects the plural form for three and inserts 3. A zero or
        // negative matchday leaves the label null.
        match_journee_formated = match_journee > 0 ?
                context.getResources().getQuantityString(
                        R.plurals.multicam_match_day, match_journee, match_journee) : null;
        multiplex_comp_logo = IconHelper.getCompitionMultiplexLogo(competition_id);
        // optLong returns 0 when the key is missing or cannot be read as a number.
        match_visible_date = json.optLong(MATCH_VISIBLE_DATE);
    }

    /**
     * Appends an apostrophe as a minute marker, so "72" becomes "72'"; a null input stays null
     * rather than becoming "null'".
     */
    private String getTimeRemaining(String timeRemaining) {
        return timeRemaining != null ? timeRemaining + "'" : null;
    }

    /**
     * Formats match_official_date with the hour pattern from resources, using SimpleDateFormat's
     * default locale and time zone. The date is in seconds and so is multiplied by 1000. Non-match
     * rows get null, and a pattern that SimpleDateFormat rejects is swallowed, which also gives
     * null.
     */
    private String getHour(Context context) {
        String date = null;
        if (type == TYPE_MATCH) {
            final Resources resources = context.getResources();
            final Date d = new Date(match_official_date * 1000);
            try {
                final SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern(resources.getString(R.string.multicam_hour_format));
                date = sdf.format(d);
            } catch (Exception dontCare) {
            }
        }
        return date;
    }

    /**
     * Labels a match day: today yields the today string, the next day the tomorrow string, and any
     * other day the resource date pattern applied to match_official_date (in seconds). Non-match
     * rows and rejected patterns give null.
     */
    private String getDate(Context context) {
        String date = null;
        if (type == TYPE_MATCH) {
            final Resources resources = context.getResources();
            final Date d = new Date(match_official_date * 1000);
            // DateUtils.isToday compares against the device's current local day, so the label
            // depends on when the object is built, and that text is then fixed in the Parcel.
            if (DateUtils.isToday(match_official_date * 1000)) {
                date = resources.getString(R.string.multicam_today);
            } else if (isTomorrow(match_official_date * 1000)) {
                date = resources.getString(R.string.multicam_tomorrow);
            } else {
                try {
                    final SimpleDateFormat sdf = new SimpleDateFormat();
                    sdf.applyPattern(resources.getString(R.string.multicam_date_format));
                    date = sdf.format(d);
                } catch (Exception dontCare) {
                }
            }
        }
        return date;
    }

    /**
     * Takes milliseconds: it shifts the instant back exactly 86400000 ms (24 hours) and asks
     * whether that falls today. For example, 20:00 tomorrow minus 24 hours is 20:00 today, so the
     * result is true.
     */
    public static boolean isTomorrow(long timestamp) {
        long yesterday = timestamp - 86400000;
        return DateUtils.isToday(yesterday);
    }

    /**
     * The check order decides overlaps. An object with both competition and match_id is a header,
     * and one with multiplex_competition and match_id is a multiplex row. Only key presence is
     * checked, not values, so a key holding JSON null still counts.
     */
    private byte getType(JSONObject json) {
        if (json.has(COMPETITION)) {
            return TYPE_HEADER;
        } else if (json.has(MULTIPLEX_COMPETITION)) {
            return TYPE_MULTIPLEX;
        } else if (json.has(MATCH_ID)) {
            return TYPE_MATCH;
        } else {
            return TYPE_STATUS;
        }
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {

        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Reads fields in exactly writeToParcel's order, including the derived strings and the type
     * byte, so nothing is recomputed and no Context is needed.
     */
    public Event(Parcel source) {
        match_id = source.readLong();
        competition = source.readString();
        competition_logo = source.readString();
        fk_equipe_id1 = source.readLong();
        fk_equipe_id2 = source.readLong();
        match_official_date = source.readLong();
        match_t1_fullname = source.readString();
        match_t2_fullname = source.readString();
        match_t1_shortname = source.readString();
        match_t2_shortname = source.readString();
        match_sf1 = source.readInt();
        match_sf2 = source.readInt();
        multiplex_competition = source.readString();
        competition_id = source.readLong();
        match_journee = source.readInt();
        match_diffuseur = source.readString();
        diff = source.readString();
        type = source.readByte();
        match_formated_date = source.readString();
        hour = source.readString();
        time_remaining = source.readString();
        match_journee_formated = source.readString();
        multiplex_comp_logo = source.readString();
        match_visible_date = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(match_id);
        dest.writeString(competition);
        dest.writeString(competition_logo);
        dest.writeLong(fk_equipe_id1);
        dest.writeLong(fk_equipe_id2);
        dest.writeLong(match_official_date);
        dest.writeString(match_t1_fullname);
        dest.writeString(match_t2_fullname);
        dest.writeString(match_t1_shortname);
        dest.writeString(match_t2_shortname);
        dest.writeInt(match_sf1);
        dest.writeInt(match_sf2);
        dest.writeString(multiplex_competition);
        dest.writeLong(competition_id);
        dest.writeInt(match_journee);
        dest.writeString(match_diffuseur);
        dest.writeString(diff);
        dest.writeByte(type);
        dest.writeString(match_formated_date);
        dest.writeString(hour);
        dest.writeString(time_remaining);
        dest.writeString(match_journee_formated);
        dest.writeString(multiplex_comp_logo);
        dest.writeLong(match_visible_date);
    }
}
