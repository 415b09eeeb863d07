/*
 * Holds one set of match statistics read from JSON, with possession and passes rescaled, and
 * passes it between Android components as a Parcelable. Each value is read once in the constructor
 * and is final afterwards. The Parcel constructor and writeToParcel use the same field order and
 * primitive types, so a change to one must be mirrored in the other.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class MatchStats implements Parcelable {

    private static final String DUELS = "duels";
    private static final String OFFSIDES = "offsides";
    private static final String FOULS = "fouls";
    private static final String POSSESSION = "possession";
    private static final String YELLOWCARDS = "yellowCards";
    private static final String SHOTSONTARGET = "shotsOnTarget";
    private static final String CORNERS = "corners";
    private static final String REDCARDS = "redCards";
    private static final String PASSES = "passes";

    public final double duels;
    public final int offsides;
    public final int fouls;
    public final double possession;
    public final int yellowCards;
    public final int shotsOnTarget;
    public final int corners;
    public final int redCards;
    public final double passes;

    /**
     * Reads every key through DataUtil, with no presence checks of its own; the int and double
     * helpers decide what an absent or bad value becomes.
     */
    public MatchStats(JSONObject jsonObject) {
        duels = DataUtil.manageDouble(jsonObject, DUELS);
        offsides = DataUtil.manageInt(jsonObject, OFFSIDES);
        fouls = DataUtil.manageInt(jsonObject, FOULS);
        // Stored multiplied by 100, so an input of 0.55 is kept as 55.0; the same applies to
        // passes, while duels is stored as read.
        possession = DataUtil.manageDouble(jsonObject, POSSESSION) * 100;
        yellowCards = DataUtil.manageInt(jsonObject, YELLOWCARDS);
        shotsOnTarget = DataUtil.manageInt(jsonObject, SHOTSONTARGET);
        corners = DataUtil.manageInt(jsonObject, CORNERS);
        redCards = DataUtil.manageInt(jsonObject, REDCARDS);
        passes = DataUtil.manageDouble(jsonObject, PASSES) * 100;
    }

    /**
     * Values come back already scaled, so no multiplication by 100 happens here; reading them in a
     * different order than writeToParcel would mix up the fields.
     */
    public MatchStats(Parcel in) {
        duels = in.readDouble();
        offsides = in.readInt();
        fouls = in.readInt();
        possession = in.readDouble();
        yellowCards = in.readInt();
        shotsOnTarget = in.readInt();
        corners = in.readInt();
        redCards = in.readInt();
        passes = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types here, with doubles for duels, possession and passes and ints for the
        // rest, define the layout the Parcel constructor reads.
        dest.writeDouble(duels);
        dest.writeInt(offsides);
        dest.writeInt(fouls);
        dest.writeDouble(possession);
        dest.writeInt(yellowCards);
        dest.writeInt(shotsOnTarget);
        dest.writeInt(corners);
        dest.writeInt(redCards);
        dest.writeDouble(passes);
    }

    public static final Parcelable.Creator<MatchStats> CREATOR = new Parcelable.Creator<MatchStats>() {

        @Override
        public MatchStats createFromParcel(Parcel source) {
            return new MatchStats(source);
        }

        @Override
        public MatchStats[] newArray(int size) {
            return new MatchStats[size];
        }

    };
}
