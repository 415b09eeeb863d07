/*
 * Holds one configuration record for a match screen. It is built either from a JSON object or from
 * a Parcel, and written back to a Parcel so it can cross Android component boundaries. The JSON
 * constructor copies each keyed value into a final field, stamps the parse time and unescapes the
 * teaser text. The Parcel constructor and writeToParcel must list the fields in the same order.
 * Two helpers derive flags from string fields: whether multiplex ids are present, and whether a
 * resume date is set.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.helpers.TimeAgoHelper;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

import org.json.JSONObject;

public class Conf implements Parcelable {
    public static final String PRONOSTIC_AVAILABLE = "pronostic_available";
    public static final String PRONOSTIC_TEXT = "pronostic_text";
	/**
	 * Value of multiplex_ids that means no multiplex; isMultiplex treats it the same as an empty
	 * string.
	 */
	private static final String EMPTY_IDS = "0";
    private final static String TAB_NOTES = "tab_notes";
    private final static String DURATION = "duration";
    private final static String TAB_LIVE = "tab_live";
    private final static String DECNOTE = "decnote";
    private final static String MATCH_ID = "match_id";
    private final static String DATE_START = "date_start";
    private final static String MENU_DEFAULT = "menu_default";
    private final static String TAB_VIDEOS = "tab_videos";
    private final static String MULTIPLEX_IDS = "multiplex_ids";
    private final static String DATE_REPRISE = "date_reprise";
    private final static String TEAMS_ASSOC_KRDS = "teams_assoc_krds";

    public final static Parcelable.Creator<Conf> CREATOR = new Parcelable.Creator<Conf>() {

        @Override
        public Conf createFromParcel(Parcel source) {
            return new Conf(source);
        }

        @Override
        public Conf[] newArray(int size) {
            return new Conf[size];
        }
    };
    public final String tab_notes;
    public final int duration;
    public final String tab_live;
    public final int decnote;
    public final long match_id;
    public final long date_start;
    public final String menu_default;
    public final String tab_videos;
    public final long last_update_timestamp;
    public final String multiplex_ids;
    public final String date_reprise;
    public final String teams_assoc_krds;
    public final boolean pronosticsAvailable;
    public final String pronosticsTeaserText;

    public Conf(String tabNotes, int duration, String tabLive, int decnote,
                long matchId, long dateStart, String menuDefault,
                String tabVideos, long timestamp, String multiplexIds, String dateReprise,
                String teamsAssoc, boolean pronosticsAvailable, String pronosticsTeaserText
               ) {
        tab_notes = tabNotes;
        this.duration = duration;
        tab_live = tabLive;
        this.decnote = decnote;
        match_id = matchId;
        date_start = dateStart;
        menu_default = menuDefault;
        tab_videos = tabVideos;
        last_update_timestamp = timestamp;
        multiplex_ids = multiplexIds;
        date_reprise = dateReprise;
        teams_assoc_krds = teamsAssoc;
        this.pronosticsAvailable = pronosticsAvailable;
        this.pronosticsTeaserText = pronosticsTeaserText;
    }

    public Conf(JSONObject json) {
        tab_notes = DataUtil.manageString(json, TAB_NOTES);
        duration = DataUtil.manageInt(json, DURATION);
        tab_live = DataUtil.manageString(json, TAB_LIVE);
        decnote = DataUtil.manageInt(json, DECNOTE);
        match_id = DataUtil.manageLong(json, MATCH_ID);
        date_start = DataUtil.manageLong(json, DATE_START);
        menu_default = DataUtil.manageString(json, MENU_DEFAULT);
        tab_videos = DataUtil.manageString(json, TAB_VIDEOS);
        // Records when this object was parsed, not any value from the payload; the Parcel path
        // copies it unchanged, so a recreated object keeps the first parse time.
        last_update_timestamp = TimeAgoHelper.getCurrentTimestamp();
        multiplex_ids = DataUtil.manageString(json, MULTIPLEX_IDS);
        date_reprise = DataUtil.manageString(json, DATE_REPRISE);
        teams_assoc_krds = DataUtil.manageString(json, TEAMS_ASSOC_KRDS);
        // optBoolean yields false when the key is absent or cannot be read as a boolean, so the
        // flag defaults to off.
        pronosticsAvailable = json.optBoolean(PRONOSTIC_AVAILABLE, false);
        pronosticsTeaserText =
                unescapeSpecialCharacters(DataUtil.manageString(json, PRONOSTIC_TEXT));
    }

    /**
     * Treats the text as a quoted literal. When its first token is a double-quoted string,
     * StreamTokenizer strips the quotes, resolves escapes such as backslash-t, and that content is
     * returned. Any other first token (a word, a number, a single-quoted string, or end of input)
     * leaves the original text untouched. Only the first quoted token is kept: for input "A\tB"
     * tail, with its quotes, the result is A, a tab, B, and the tail is dropped.
     */
    private String unescapeSpecialCharacters(String original) {
        StreamTokenizer stk = new StreamTokenizer(new StringReader(original));
        String result = original;
        // If tokenizing throws, result still holds the original text, and that is what is
        // returned.
        try {
            stk.nextToken();
            if (stk.ttype == '\"') {
                result = stk.sval;
            }
        } catch (IOException dontCare) {
        }

        return result;
    }

    /**
     * True only when multiplex_ids is non-null, non-empty and not the sentinel "0". For example,
     * "4,7" gives true, while "0", "" or null give false.
     */
    public boolean isMultiplex() {
        return !TextUtils.isEmpty(multiplex_ids) && !multiplex_ids.equalsIgnoreCase(EMPTY_IDS);
    }

    /**
     * True when a resume date string is present; any non-empty value counts, and its content is
     * not parsed.
     */
    public boolean isCountdownEnd() {
        return !TextUtils.isEmpty(date_reprise);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; values carry no field names in
     * the Parcel, so reordering one side without the other shifts later values into the wrong
     * fields.
     */
    public Conf(Parcel source) {
        tab_notes = source.readString();
        duration = source.readInt();
        tab_live = source.readString();
        decnote = source.readInt();
        match_id = source.readLong();
        date_start = source.readLong();
        menu_default = source.readString();
        tab_videos = source.readString();
        last_update_timestamp = source.readLong();
        multiplex_ids = source.readString();
        date_reprise = source.readString();
        teams_assoc_krds = source.readString();
        // The boolean travels as a single byte, 1 for true and 0 for false, matching the byte
        // written in writeToParcel.
        pronosticsAvailable = source.readByte() == 1;
        pronosticsTeaserText = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tab_notes);
        dest.writeInt(duration);
        dest.writeString(tab_live);
        dest.writeInt(decnote);
        dest.writeLong(match_id);
        dest.writeLong(date_start);
        dest.writeString(menu_default);
        dest.writeString(tab_videos);
        dest.writeLong(last_update_timestamp);
        dest.writeString(multiplex_ids);
        dest.writeString(date_reprise);
        dest.writeString(teams_assoc_krds);
        dest.writeByte((byte) (pronosticsAvailable ? 1 : 0));
        dest.writeString(pronosticsTeaserText);
    }
}
