/*
 * Extends Player with one MatchCenterStat2 parsed from the same JSON object and parcels that stat
 * after the Player fields. Any exception while building the stat is swallowed, leaving stat null.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MatchCenterTopPlayer extends Player implements Parcelable {
    public MatchCenterStat2 stat;

    public MatchCenterTopPlayer(JSONObject json) {
        super(json);
        try {
            stat = new MatchCenterStat2(json);
        } catch (Exception ex) {
        }
    }

    public MatchCenterTopPlayer(Parcel in) {
        super(in);
        // Must come after super(in) because writeToParcel writes the stat after the Player fields.
        // The class loader lets the Parcel locate MatchCenterStat2.CREATOR.
        stat = (MatchCenterStat2) in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null stat is written as a null parcelable, and the constructor reads it back as null.
        dest.writeParcelable(stat, 0);
    }

    public static final Parcelable.Creator<MatchCenterTopPlayer> CREATOR = new Parcelable.Creator<MatchCenterTopPlayer>() {
        public MatchCenterTopPlayer createFromParcel(Parcel in) {
            return new MatchCenterTopPlayer(in);
        }

        public MatchCenterTopPlayer[] newArray(int size) {
            return new MatchCenterTopPlayer[size];
        }
    };
}
