/*
 * Holds a three-by-three grid of statistics and an ordered list of further statistics, all
 * MatchCenterStat values, and lets the whole set cross Android component boundaries as a
 * Parcelable. The JSON constructor reads the grid from the "map" object and the list from the
 * "list" array. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them: nine cells row by row, then the list. Adding or reordering a field means changing
 * both methods together.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchCenterVolumeSetItem implements Parcelable {

    private static final String A1 = "A1";
    private static final String A2 = "A2";
    private static final String A3 = "A3";

    private static final String B1 = "B1";
    private static final String B2 = "B2";
    private static final String B3 = "B3";

    private static final String C1 = "C1";
    private static final String C2 = "C2";
    private static final String C3 = "C3";

    private static final String MAP = "map";
    private static final String LIST = "list";

    public MatchCenterStat a1;
    public MatchCenterStat a2;
    public MatchCenterStat a3;

    public MatchCenterStat b1;
    public MatchCenterStat b2;
    public MatchCenterStat b3;

    public MatchCenterStat c1;
    public MatchCenterStat c2;
    public MatchCenterStat c3;

    public ArrayList<MatchCenterStat> list;

    /**
     * Fills the cells in order a1 to c3 and then the list, and swallows any failure such as a
     * missing key or a wrong type; fields set before the failure keep their values and later ones
     * stay null, so a missing "B2" leaves a1 to b1 set and b2 to c3 plus list null.
     */
    public MatchCenterVolumeSetItem(JSONObject jsonObject) {
        try {
            JSONObject equ = jsonObject.getJSONObject(MAP);
            a1 = new MatchCenterStat(equ.getJSONObject(A1));
            a2 = new MatchCenterStat(equ.getJSONObject(A2));
            a3 = new MatchCenterStat(equ.getJSONObject(A3));
            b1 = new MatchCenterStat(equ.getJSONObject(B1));
            b2 = new MatchCenterStat(equ.getJSONObject(B2));
            b3 = new MatchCenterStat(equ.getJSONObject(B3));
            c1 = new MatchCenterStat(equ.getJSONObject(C1));
            c2 = new MatchCenterStat(equ.getJSONObject(C2));
            c3 = new MatchCenterStat(equ.getJSONObject(C3));

            // The list is created only after all nine cells parse, so a failure in the grid leaves
            // it null rather than empty; callers must handle both.
            list = new ArrayList<MatchCenterStat>();
            JSONArray listStats = jsonObject.getJSONArray(LIST);
            for (int i = 0; i < listStats.length(); i++) {
                list.add(new MatchCenterStat(listStats.getJSONObject(i)));
            }
        } catch (Exception e) {
            // manage nothing
        }
    }

    /**
     * Reads back in writeToParcel's order, using this class's loader so the nested MatchCenterStat
     * parcelables and list entries can be resolved.
     */
    public MatchCenterVolumeSetItem(Parcel in) {
        a1 = in.readParcelable(getClass().getClassLoader());
        a2 = in.readParcelable(getClass().getClassLoader());
        a3 = in.readParcelable(getClass().getClassLoader());
        b1 = in.readParcelable(getClass().getClassLoader());
        b2 = in.readParcelable(getClass().getClassLoader());
        b3 = in.readParcelable(getClass().getClassLoader());
        c1 = in.readParcelable(getClass().getClassLoader());
        c2 = in.readParcelable(getClass().getClassLoader());
        c3 = in.readParcelable(getClass().getClassLoader());
        list = in.readArrayList(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null cell is written as a null marker and comes back as null, so a partly parsed item
        // survives the round trip unchanged.
        dest.writeParcelable(a1, 0);
        dest.writeParcelable(a2, 0);
        dest.writeParcelable(a3, 0);
        dest.writeParcelable(b1, 0);
        dest.writeParcelable(b2, 0);
        dest.writeParcelable(b3, 0);
        dest.writeParcelable(c1, 0);
        dest.writeParcelable(c2, 0);
        dest.writeParcelable(c3, 0);
        dest.writeList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR, which delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MatchCenterVolumeSetItem> CREATOR = new Parcelable.Creator<MatchCenterVolumeSetItem>() {

        @Override
        public MatchCenterVolumeSetItem createFromParcel(Parcel source) {
            return new MatchCenterVolumeSetItem(source);
        }

        @Override
        public MatchCenterVolumeSetItem[] newArray(int size) {
            return new MatchCenterVolumeSetItem[size];
        }

    };
}
