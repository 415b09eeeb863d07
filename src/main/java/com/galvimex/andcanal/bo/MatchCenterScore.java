/*
 * Holds one match's score line parsed from JSON and derives display text and status from it.
 * getScore builds an upper-case "team score - score team" string and drops the numbers when either
 * score is -1. isLive, isFinished and isNotStarted compare the fini text with fixed status
 * phrases, ignoring case. getState turns those checks into a localized label through the Context's
 * string resources. The object travels across Android parcels in a fixed field order shared by
 * writeToParcel and the Parcel constructor.
 */
package com.galvimex.andcanal.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andcanal.R;

import org.json.JSONObject;

public class MatchCenterScore implements Parcelable {
    private static final String T2 = "t2";
    private static final String T1 = "t1";
    private static final String S2 = "s2";
    private static final String S1 = "s1";
    private static final String JOURNEE = "journee";
    private static final String DATA = "data";
    private static final String ID = "id";
    private static final String HEURE = "heure";
    private static final String FINI = "fini";
    private static final String JOUR = "jour";
    private static final String DATETIMEUTC = "datetimeutc";
    private static final String E2NAME = "e2name";
    private static final String E1NAME = "e1name";

    private static final String TERMINE = "termine";
    private static final String EN_COURS = "en cours";
    private static final String PAS_COMMENCE = "pas commence";

    private static final String SPACE = " ";
    private static final String DASH = " - ";

    public final long t2;
    public final long t1;
    public final int s2;
    public final int s1;
    public final int journee;
    public final int data;
    public final long id;
    public final String heure;
    public final String fini;
    public final String jour;
    public final long datetimeutc;
    public final String e2name;
    public final String e1name;

    /**
     * e1name and e2name must be non-null, because toUpperCase is called on both. Example: e1name
     * "red", s1 2, s2 1 and e2name "blue" give "RED 2 - 1 BLUE"; if s1 or s2 is -1, the result is
     * "RED  -  BLUE", with two spaces on each side of the dash.
     */
    public String getScore() {
        String response;
        if (s1 != -1 && s2 != -1) {
            response = e1name.toUpperCase() + SPACE + s1 + DASH + s2 + SPACE + e2name.toUpperCase();
        } else {
            response = e1name.toUpperCase() + "  -  " + e2name.toUpperCase();
        }

        return response;
    }

    public String getState(final Context context) {
        String response;

        // Live is checked first, then finished. Everything else, including null, empty, "pas
        // commence" or any unknown fini text, gets the upcoming label, so isNotStarted is never
        // consulted here.
        if (isLive()) {
            response = context.getString(R.string.match_center_score_en_cours);
        } else if (isFinished()) {
            response = context.getString(R.string.match_center_score_termine);
        } else {
            response = context.getString(R.string.match_center_score_a_venir);
        }

        return response;
    }

    public boolean isLive() {
        // TextUtils.isEmpty screens out null before equalsIgnoreCase runs. "EN COURS" matches, but
        // "en_cours" or text with extra spaces does not.
        return !TextUtils.isEmpty(fini) && fini.equalsIgnoreCase(EN_COURS);
    }

    public boolean isFinished() {
        return !TextUtils.isEmpty(fini) && fini.equalsIgnoreCase(TERMINE);
    }

    public boolean isNotStarted() {
        return !TextUtils.isEmpty(fini) && fini.equalsIgnoreCase(PAS_COMMENCE);
    }

    /**
     * Each field is read on its own key through DataUtil; getScore treats -1 in s1 or s2 as no
     * score.
     */
    public MatchCenterScore(final JSONObject jsonScore) {
        t2 = DataUtil.manageLong(jsonScore, T2);
        t1 = DataUtil.manageLong(jsonScore, T1);
        s2 = DataUtil.manageInt(jsonScore, S2);
        s1 = DataUtil.manageInt(jsonScore, S1);
        journee = DataUtil.manageInt(jsonScore, JOURNEE);
        data = DataUtil.manageInt(jsonScore, DATA);
        id = DataUtil.manageLong(jsonScore, ID);
        heure = DataUtil.manageString(jsonScore, HEURE);
        fini = DataUtil.manageString(jsonScore, FINI);
        jour = DataUtil.manageString(jsonScore, JOUR);
        datetimeutc = DataUtil.manageLong(jsonScore, DATETIMEUTC);
        e2name = DataUtil.manageString(jsonScore, E2NAME);
        e1name = DataUtil.manageString(jsonScore, E1NAME);
    }
	/*
     *
	 * Parcelable
	 * 
	 */

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Constructor.
     *
     * @param in a parcel from which to read this score.
     */
    public MatchCenterScore(Parcel in) {
        // t2 comes before t1 and s2 before s1; this order must match writeToParcel exactly, or
        // values land in the wrong fields.
        t2 = in.readLong();
        t1 = in.readLong();
        s2 = in.readInt();
        s1 = in.readInt();
        journee = in.readInt();
        data = in.readInt();
        id = in.readLong();
        heure = in.readString();
        fini = in.readString();
        jour = in.readString();
        datetimeutc = in.readLong();
        e2name = in.readString();
        e1name = in.readString();
    }

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
    public void writeToParcel(Parcel dest, int flags) {

        // The write order mirrors the Parcel constructor field by field, types included.
        dest.writeLong(t2);
        dest.writeLong(t1);
        dest.writeInt(s2);
        dest.writeInt(s1);
        dest.writeInt(journee);
        dest.writeInt(data);
        dest.writeLong(id);
        dest.writeString(heure);
        dest.writeString(fini);
        dest.writeString(jour);
        dest.writeLong(datetimeutc);
        dest.writeString(e2name);
        dest.writeString(e1name);
    }

    /**
     * An object to generate instances of a custom object from a Parcel.
     *
     * @see MatchCenterScore
     */
    public static final Parcelable.Creator<MatchCenterScore> CREATOR = new Parcelable.Creator<MatchCenterScore>() {
        public MatchCenterScore createFromParcel(Parcel in) {
            return new MatchCenterScore(in);
        }

        public MatchCenterScore[] newArray(int size) {
            return new MatchCenterScore[size];
        }
    };
}
