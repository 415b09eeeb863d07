/*
 * Holds one block of offensive match statistics parsed from a JSON object. The block has two
 * optional shot-position stats, three stats read from fixed numeric keys of the equilibre object,
 * and a list of any length. The JSON constructor fills the fields in that order and stops at the
 * first missing key or malformed value, which leaves every later field null. The Parcel
 * constructor and writeToParcel pass the same six fields through a Parcel in one fixed order, and
 * both sides must keep that order.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchCenterAttitudeOffensiveItem implements Parcelable {

    private static final String EQUILIBRE = "equilibre";

    private static final String LIST = "list";

    private static final String POS_TIRS = "pos_tirs";

    public static final Parcelable.Creator<MatchCenterAttitudeOffensiveItem> CREATOR = new Parcelable.Creator<MatchCenterAttitudeOffensiveItem>() {

        @Override
        public MatchCenterAttitudeOffensiveItem createFromParcel(final Parcel in) {
            return new MatchCenterAttitudeOffensiveItem(in);
        }

        @Override
        public MatchCenterAttitudeOffensiveItem[] newArray(final int size) {
            return new MatchCenterAttitudeOffensiveItem[size];
        }

    };

    public MatchCenterStat posTirSurface;

    public MatchCenterStat posTirHorsSurface;

    public MatchCenterStat eqRight;

    public MatchCenterStat eqLeft;

    public MatchCenterStat eqCenter;

    public ArrayList<MatchCenterStat> list;

    public MatchCenterAttitudeOffensiveItem(final JSONObject json) {
        try {
            // The shot-position object is optional. When it is absent, posTirSurface and
            // posTirHorsSurface stay null and parsing goes on with equilibre. When it is present,
            // both numbered keys must exist, or the exception skips everything below.
            if (json.has(POS_TIRS)) {
                final JSONObject pos_tirs = json.getJSONObject(POS_TIRS);
                posTirSurface = new MatchCenterStat(pos_tirs.getJSONObject("98"));
                posTirHorsSurface = new MatchCenterStat(pos_tirs.getJSONObject("96"));
            }

            // From here on every key is required. A missing equilibre or list key leaves the
            // remaining fields null, including list itself.
            final JSONObject equ = json.getJSONObject(EQUILIBRE);
            eqRight = new MatchCenterStat(equ.getJSONObject("166"));
            eqCenter = new MatchCenterStat(equ.getJSONObject("168"));
            eqLeft = new MatchCenterStat(equ.getJSONObject("170"));

            list = new ArrayList<MatchCenterStat>();

            final JSONArray listStats = json.getJSONArray(LIST);
            for (int i = 0; i < listStats.length(); i++) {
                list.add(new MatchCenterStat(listStats.getJSONObject(i)));
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Here eqLeft comes before
     * eqCenter, unlike the JSON parse order.
     */
    public MatchCenterAttitudeOffensiveItem(final Parcel in) {
        posTirSurface = in.readParcelable(getClass().getClassLoader());
        posTirHorsSurface = in.readParcelable(getClass().getClassLoader());
        eqRight = in.readParcelable(getClass().getClassLoader());
        eqLeft = in.readParcelable(getClass().getClassLoader());
        eqCenter = in.readParcelable(getClass().getClassLoader());
        list = in.readArrayList(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(posTirSurface, 0);
        dest.writeParcelable(posTirHorsSurface, 0);
        dest.writeParcelable(eqRight, 0);
        dest.writeParcelable(eqLeft, 0);
        dest.writeParcelable(eqCenter, 0);
        dest.writeList(list);
    }
}
