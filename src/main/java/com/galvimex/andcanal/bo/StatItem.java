/*
 * Holds one statistic row parsed from JSON and carries it through a Parcel. The JSON keys for the
 * first five fields are prefixed with @, and the last three use plain keys.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class StatItem implements Parcelable {

    private static final String NOM = "@nom";
    private static final String FOCUS = "@focus";
    private static final String VALUE1 = "@value1";
    private static final String VALUE2 = "@value2";
    private static final String RK = "@rk";
    private static final String NAME = "name";
    private static final String TEAMID = "teamid";
    private static final String TEAMNAME = "teamname";

    public final String nom;
    /**
     * focus and rk are read as ints and teamid as a long, while value1 and value2 stay strings as
     * they arrive.
     */
    public final int focus;
    public final String value1;
    public final String value2;
    public final int rk;
    public final String name;
    public final long teamid;
    public final String teamname;

    public StatItem(JSONObject jsonObject) {
        this.nom = DataUtil.manageString(jsonObject, NOM);
        this.focus = DataUtil.manageInt(jsonObject, FOCUS);
        this.value1 = DataUtil.manageString(jsonObject, VALUE1);
        this.value2 = DataUtil.manageString(jsonObject, VALUE2);
        this.rk = DataUtil.manageInt(jsonObject, RK);
        this.name = DataUtil.manageString(jsonObject, NAME);
        // Read as a long, so team ids beyond the int range still fit.
        this.teamid = DataUtil.manageLong(jsonObject, TEAMID);
        this.teamname = DataUtil.manageString(jsonObject, TEAMNAME);
    }

    ///////////////////////////////////////////////////////////////////////////
    // PARCELABLE
    ///////////////////////////////////////////////////////////////////////////

    public static final Creator<StatItem> CREATOR = new Creator<StatItem>() {
        @Override
        public StatItem createFromParcel(Parcel source) {
            return new StatItem(source);
        }

        @Override
        public StatItem[] newArray(int size) {
            return new StatItem[size];
        }
    };

    public StatItem(Parcel p) {
        // Read order must match writeToParcel field by field and type by type (string, int,
        // string, string, int, string, long, string); a mismatch shifts every later value.
        nom = p.readString();
        focus = p.readInt();
        value1 = p.readString();
        value2 = p.readString();
        rk = p.readInt();
        name = p.readString();
        teamid = p.readLong();
        teamname = p.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(nom);
        dest.writeInt(focus);
        dest.writeString(value1);
        dest.writeString(value2);
        dest.writeInt(rk);
        dest.writeString(name);
        dest.writeLong(teamid);
        dest.writeString(teamname);
    }
}
