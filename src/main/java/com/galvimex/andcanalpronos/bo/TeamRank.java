/*
 * Pairs a team id with its ranking position, built directly, from JSON, or from a Parcel.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class TeamRank implements Parcelable {
    private static final String ID_TEAM = "id_team";
    private static final String POS = "pos";

    public final long id_team;

    public final int position;

    /**
     * Arguments come as id then position, while the Parcel layout puts position first.
     */
    public TeamRank(long id, int position) {
        this.position = position;
        this.id_team = id;
    }

    public TeamRank(JSONObject json) {
        position = DataUtil.manageInt(json, POS);
        id_team = DataUtil.manageLong(json, ID_TEAM);
    }

    /**
     * Must read position then id_team, the same order writeToParcel uses; swapping them would mix
     * an int and a long and corrupt both values.
     */
    public TeamRank(Parcel in) {
        position = in.readInt();
        id_team = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeLong(id_team);
    }


    public static final Parcelable.Creator<TeamRank> CREATOR = new Parcelable.Creator<TeamRank>() {
        public TeamRank createFromParcel(Parcel in) {
            return new TeamRank(in);
        }

        public TeamRank[] newArray(int size) {
            return new TeamRank[size];
        }
    };
}
