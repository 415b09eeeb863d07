/*
 * Builds a player's on-pitch position data from a JSON object and carries it across Android
 * parcels. The constructor passes the "infos" sub-object to Player. It then reads an optional
 * whole-match position under "last" and up to six per-period positions under "pos", keyed by
 * fifteen-minute spans from "0_15" to "75_90". getPosition maps a
 * MatchCenterPositionsAverageFragment.MATCH_PERIOD to one of these seven fields, and any field
 * whose key was absent stays null. writeToParcel and the Parcel constructor must keep the same
 * field order, with Player's data first.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andcanal.fragments.MatchCenterPositionsAverageFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchCenterPositionPlayer extends Player implements Parcelable {
    private static final String INFOS = "infos";
    private static final String Y = "y";
    private static final String X = "x";
    private static final String LAST = "last";
    private static final String POS = "pos";
    private static final String _0_15 = "0_15";
    private static final String _15_30 = "15_30";
    private static final String _30_45 = "30_45";
    private static final String _45_60 = "45_60";
    private static final String _60_75 = "60_75";
    private static final String _75_90 = "75_90";

    /**
     * Each Coordinates field stays null unless its key was found in the JSON, so callers of
     * getPosition must handle null.
     */
    public Coordinates last;
    public Coordinates quarter1;
    public Coordinates quarter2;
    public Coordinates quarter3;
    public Coordinates quarter4;
    public Coordinates quarter5;
    public Coordinates quarter6;

    public MatchCenterPositionPlayer(final JSONObject jsonPosition) throws JSONException {
        // "infos" is read outside the try block, so if it is missing or not an object,
        // JSONException reaches the caller; failures after this point are swallowed instead.
        super(jsonPosition.getJSONObject(INFOS));

        // Any exception in this block stops parsing where it happened: fields already set keep
        // their values, the rest stay null, and the object is still built. For example, if "pos"
        // is absent, getJSONObject throws, so last may be set while all six quarters are null.
        try {
            if (jsonPosition.has(LAST)) {
                final JSONObject jsonLast = jsonPosition.getJSONObject(LAST);
                last = new Coordinates(DataUtil.manageInt(jsonLast, X), DataUtil.manageInt(jsonLast, Y));
            }

            final JSONObject jsonPos = jsonPosition.getJSONObject(POS);

            // Each span key is optional. has() guards getJSONObject, so a missing span leaves only
            // that field null instead of ending parsing for the later spans.
            if (jsonPos.has(_0_15)) {
                final JSONObject jsonQuarter1 = jsonPos.getJSONObject(_0_15);
                quarter1 = new Coordinates(DataUtil.manageInt(jsonQuarter1, X), DataUtil.manageInt(jsonQuarter1, Y));
            }

            if (jsonPos.has(_15_30)) {
                final JSONObject jsonQuarter2 = jsonPos.getJSONObject(_15_30);
                quarter2 = new Coordinates(DataUtil.manageInt(jsonQuarter2, X), DataUtil.manageInt(jsonQuarter2, Y));
            }

            if (jsonPos.has(_30_45)) {
                final JSONObject jsonQuarter3 = jsonPos.getJSONObject(_30_45);
                quarter3 = new Coordinates(DataUtil.manageInt(jsonQuarter3, X), DataUtil.manageInt(jsonQuarter3, Y));
            }

            if (jsonPos.has(_45_60)) {
                final JSONObject jsonQuarter4 = jsonPos.getJSONObject(_45_60);
                quarter4 = new Coordinates(DataUtil.manageInt(jsonQuarter4, X), DataUtil.manageInt(jsonQuarter4, Y));
            }

            if (jsonPos.has(_60_75)) {
                final JSONObject jsonQuarter5 = jsonPos.getJSONObject(_60_75);
                quarter5 = new Coordinates(DataUtil.manageInt(jsonQuarter5, X), DataUtil.manageInt(jsonQuarter5, Y));
            }

            if (jsonPos.has(_75_90)) {
                final JSONObject jsonQuarter6 = jsonPos.getJSONObject(_75_90);
                quarter6 = new Coordinates(DataUtil.manageInt(jsonQuarter6, X), DataUtil.manageInt(jsonQuarter6, Y));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the stored Coordinates for the period, which can be null when the JSON lacked that
     * key. A null matchPeriod makes the switch throw NullPointerException.
     */
    public Coordinates getPosition(final MatchCenterPositionsAverageFragment.MATCH_PERIOD matchPeriod) {
        Coordinates response;

        switch (matchPeriod) {
            case MATCH_ENTIER:
                response = last;
                break;
            case QUARTER_1:
                response = quarter1;
                break;
            case QUARTER_2:
                response = quarter2;
                break;
            case QUARTER_3:
                response = quarter3;
                break;
            case QUARTER_4:
                response = quarter4;
                break;
            case QUARTER_5:
                response = quarter5;
                break;
            case QUARTER_6:
                response = quarter6;
                break;
            // Any period not listed above falls back to the whole-match position, the same as
            // MATCH_ENTIER.
            default:
                response = last;
        }

        return response;
    }
    /*
     * Parcelable
	 */

    /**
     * {@inheritDoc}
     */
    public int describeContents() {
        return 0;
    }

    public MatchCenterPositionPlayer(Parcel in) {
        // Player reads its own fields first, matching writeToParcel, which writes the superclass
        // data before these seven fields.
        super(in);
        // Each field is read with this class's loader so the Coordinates creator can be found; a
        // null written by writeParcelable comes back as null.
        last = in.readParcelable(getClass().getClassLoader());
        quarter1 = in.readParcelable(getClass().getClassLoader());
        quarter2 = in.readParcelable(getClass().getClassLoader());
        quarter3 = in.readParcelable(getClass().getClassLoader());
        quarter4 = in.readParcelable(getClass().getClassLoader());
        quarter5 = in.readParcelable(getClass().getClassLoader());
        quarter6 = in.readParcelable(getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // The order, last then quarter1 to quarter6, must match the Parcel constructor exactly,
        // because a parcel carries no field names.
        dest.writeParcelable(last, 0);
        dest.writeParcelable(quarter1, 0);
        dest.writeParcelable(quarter2, 0);
        dest.writeParcelable(quarter3, 0);
        dest.writeParcelable(quarter4, 0);
        dest.writeParcelable(quarter5, 0);
        dest.writeParcelable(quarter6, 0);
    }

    public static final Parcelable.Creator<MatchCenterPositionPlayer> CREATOR
            = new Parcelable.Creator<MatchCenterPositionPlayer>() {
        public MatchCenterPositionPlayer createFromParcel(Parcel in) {
            return new MatchCenterPositionPlayer(in);
        }

        public MatchCenterPositionPlayer[] newArray(int size) {
            return new MatchCenterPositionPlayer[size];
        }
    };
}
