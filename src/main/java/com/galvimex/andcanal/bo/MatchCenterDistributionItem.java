/*
 * Holds pass-distribution statistics parsed from JSON: three stats read from fixed numeric keys of
 * the map object, plus a list of stats of any length. Any missing key or malformed value ends the
 * JSON parse and leaves that field and all later ones null. writeToParcel and the Parcel
 * constructor carry the three stats and the list in one shared order.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchCenterDistributionItem implements Parcelable {

    private static final String LIST = "list";

    private static final String MAP = "map";

    public static final Parcelable.Creator<MatchCenterDistributionItem> CREATOR = new Parcelable.Creator<MatchCenterDistributionItem>() {

        @Override
        public MatchCenterDistributionItem createFromParcel(final Parcel in) {
            return new MatchCenterDistributionItem(in);
        }

        @Override
        public MatchCenterDistributionItem[] newArray(final int size) {
            return new MatchCenterDistributionItem[size];
        }

    };

    public MatchCenterStat passesAvant;

    public MatchCenterStat passesLat;

    public MatchCenterStat passesArriere;

    public ArrayList<MatchCenterStat> list;

    public MatchCenterDistributionItem(final JSONObject json) {
        try {
            final JSONObject equ = json.getJSONObject(MAP);
            // Keys are read in the order forward, backward, lateral. For example, if key 137 is
            // missing, passesAvant is set but passesArriere, passesLat and list all stay null.
            passesAvant = new MatchCenterStat(equ.getJSONObject("135"));
            passesArriere = new MatchCenterStat(equ.getJSONObject("137"));
            passesLat = new MatchCenterStat(equ.getJSONObject("136"));

            list = new ArrayList<MatchCenterStat>();

            final JSONArray listStats = json.getJSONArray(LIST);
            for (int i = 0; i < listStats.length(); i++) {
                list.add(new MatchCenterStat(listStats.getJSONObject(i)));
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Reads lateral before backward to match writeToParcel, not the JSON parse order. Changing
     * only one side would swap the two values.
     */
    public MatchCenterDistributionItem(final Parcel in) {
        passesAvant = in.readParcelable(getClass().getClassLoader());
        passesLat = in.readParcelable(getClass().getClassLoader());
        passesArriere = in.readParcelable(getClass().getClassLoader());
        list = in.readArrayList(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(passesAvant, 0);
        dest.writeParcelable(passesLat, 0);
        dest.writeParcelable(passesArriere, 0);
        dest.writeList(list);
    }
}
