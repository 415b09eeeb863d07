/*
 * Extends Player with three physical stats taken from the first three entries of the JSON stats
 * array. Player's own fields are parsed or unparcelled first through super, and only then the
 * three stats. writeToParcel likewise writes Player's data before the stats, and the Parcel
 * constructor depends on that order. Entries after the third are ignored.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchCenterPlayerDataPhysical extends Player implements Parcelable {

    private static final String STATS = "stats";

    public static final Parcelable.Creator<MatchCenterPlayerDataPhysical> CREATOR = new Parcelable.Creator<MatchCenterPlayerDataPhysical>() {

        @Override
        public MatchCenterPlayerDataPhysical createFromParcel(final Parcel in) {
            return new MatchCenterPlayerDataPhysical(in);
        }

        @Override
        public MatchCenterPlayerDataPhysical[] newArray(final int size) {
            return new MatchCenterPlayerDataPhysical[size];
        }

    };

    public MatchCenterStat2 stat1;

    public MatchCenterStat2 stat2;

    public MatchCenterStat2 stat3;

    public MatchCenterPlayerDataPhysical(final JSONObject json) {
        super(json);
        try {
            // Each index must exist. A stats array with two entries sets stat1 and stat2 and
            // leaves stat3 null, and a missing stats key leaves all three null.
            final JSONArray arrayStat = json.getJSONArray(STATS);
            stat1 = new MatchCenterStat2(arrayStat.getJSONObject(0));
            stat2 = new MatchCenterStat2(arrayStat.getJSONObject(1));
            stat3 = new MatchCenterStat2(arrayStat.getJSONObject(2));
        } catch (final Exception e) {
        }
    }

    public MatchCenterPlayerDataPhysical(final Parcel in) {
        super(in);
        stat1 = in.readParcelable(getClass().getClassLoader());
        stat2 = in.readParcelable(getClass().getClassLoader());
        stat3 = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Player's data goes first so that super(in) in the Parcel constructor reads it before the
        // three stats.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(stat1, 0);
        dest.writeParcelable(stat2, 0);
        dest.writeParcelable(stat3, 0);
    }

}
