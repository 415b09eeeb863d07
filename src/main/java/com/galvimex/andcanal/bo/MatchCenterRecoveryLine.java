/*
 * Stores one integer for the whole match under "all" and one for each of six fifteen-minute spans
 * from "0_15" to "75_90", all read from JSON, and parcels them. getLine picks the value for a
 * MatchCenterPositionsAverageFragment.MATCH_PERIOD, using the same period-to-span mapping as
 * MatchCenterPositionPlayer.getPosition.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andcanal.fragments.MatchCenterPositionsAverageFragment;

import org.json.JSONObject;

public class MatchCenterRecoveryLine implements Parcelable {
    private static final String M15_30 = "15_30";
    private static final String M0_15 = "0_15";
    private static final String M75_90 = "75_90";
    private static final String M30_45 = "30_45";
    private static final String M45_60 = "45_60";
    private static final String M60_75 = "60_75";
    private static final String ALL = "all";

    public final int m15_30;
    public final int m0_15;
    public final int m75_90;
    public final int m30_45;
    public final int m45_60;
    public final int m60_75;
    public final int all;

    /**
     * Returns the stored value for the period; for example, QUARTER_3 gives m30_45, the "30_45"
     * entry. Unlike getPosition, an unlisted period returns 0 rather than the whole-match value,
     * and a null period throws NullPointerException in the switch.
     */
    public int getLine(final MatchCenterPositionsAverageFragment.MATCH_PERIOD matchPeriod) {
        int response;

        switch (matchPeriod) {
            case MATCH_ENTIER:
                response = all;
                break;
            case QUARTER_1:
                response = m0_15;
                break;
            case QUARTER_2:
                response = m15_30;
                break;
            case QUARTER_3:
                response = m30_45;
                break;
            case QUARTER_4:
                response = m45_60;
                break;
            case QUARTER_5:
                response = m60_75;
                break;
            case QUARTER_6:
                response = m75_90;
                break;
            default:
                // Zero here cannot be told apart from a stored value of 0.
                response = 0;
        }

        return response;
    }

    /**
     * Keys are read one by one, so each field gets whatever DataUtil.manageInt yields for its own
     * key, regardless of the others.
     */
    public MatchCenterRecoveryLine(final JSONObject jsonRecoveryLine) {
        m15_30 = DataUtil.manageInt(jsonRecoveryLine, M15_30);
        m0_15 = DataUtil.manageInt(jsonRecoveryLine, M0_15);
        m75_90 = DataUtil.manageInt(jsonRecoveryLine, M75_90);
        m30_45 = DataUtil.manageInt(jsonRecoveryLine, M30_45);
        m45_60 = DataUtil.manageInt(jsonRecoveryLine, M45_60);
        m60_75 = DataUtil.manageInt(jsonRecoveryLine, M60_75);
        all = DataUtil.manageInt(jsonRecoveryLine, ALL);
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
     * @param in a parcel from which to read this recovery line.
     */
    public MatchCenterRecoveryLine(Parcel in) {
        // The read order starts with m15_30, not m0_15. It must match writeToParcel exactly,
        // because the parcel holds seven unlabeled ints.
        m15_30 = in.readInt();
        m0_15 = in.readInt();
        m75_90 = in.readInt();
        m30_45 = in.readInt();
        m45_60 = in.readInt();
        m60_75 = in.readInt();
        all = in.readInt();
    }

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
    public void writeToParcel(Parcel dest, int flags) {

        // The write order mirrors the Parcel constructor; changing one without the other swaps
        // span values silently.
        dest.writeInt(m15_30);
        dest.writeInt(m0_15);
        dest.writeInt(m75_90);
        dest.writeInt(m30_45);
        dest.writeInt(m45_60);
        dest.writeInt(m60_75);
        dest.writeInt(all);
    }

    /**
     * An object to generate instances of a custom object from a Parcel.
     *
     * @see MatchCenterRecoveryLine
     */
    public static final Parcelable.Creator<MatchCenterRecoveryLine> CREATOR = new Parcelable.Creator<MatchCenterRecoveryLine>() {
        public MatchCenterRecoveryLine createFromParcel(Parcel in) {
            return new MatchCenterRecoveryLine(in);
        }

        public MatchCenterRecoveryLine[] newArray(int size) {
            return new MatchCenterRecoveryLine[size];
        }
    };
}
