/*
 * Builds one player's comparison data from JSON: the player's match item, a list of stats, an
 * optional last x/y position, and two lists of related players built from the d and r arrays
 * inside pos. Parsing runs top to bottom in one try block. The first missing required key (infos,
 * list or pos) therefore leaves every later field at its default: null for the lists and -1 for x
 * and y. The Parcel constructor and writeToParcel carry the same six values in the same order.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchCenterComparatifPlayer implements Parcelable {

    private static final String LAST = "last";

    private static final String POS = "pos";

    public static final Parcelable.Creator<MatchCenterComparatifPlayer> CREATOR = new Parcelable.Creator<MatchCenterComparatifPlayer>() {

        @Override
        public MatchCenterComparatifPlayer createFromParcel(final Parcel in) {
            return new MatchCenterComparatifPlayer(in);
        }

        @Override
        public MatchCenterComparatifPlayer[] newArray(final int size) {
            return new MatchCenterComparatifPlayer[size];
        }

    };

    public MatchCenterMatchItem infos;

    public ArrayList<MatchCenterStat2> statsList;

    /**
     * -1 stands for an unknown coordinate. It stays -1 when the JSON has no last object or when
     * parsing stops earlier.
     */
    public int x = -1;

    public int y = -1;

    public ArrayList<ComparativeRelatedPlayer> donnes;

    public ArrayList<ComparativeRelatedPlayer> recus;

    public MatchCenterComparatifPlayer(final Parcel in) {
        infos = in.readParcelable(getClass().getClassLoader());

        // Each list is created before readList fills it, so after unparcelling statsList, donnes
        // and recus are non-null.
        statsList = new ArrayList<MatchCenterStat2>();
        in.readList(statsList, getClass().getClassLoader());

        x = in.readInt();
        y = in.readInt();

        donnes = new ArrayList<ComparativeRelatedPlayer>();
        in.readList(donnes, getClass().getClassLoader());

        recus = new ArrayList<ComparativeRelatedPlayer>();
        in.readList(recus, getClass().getClassLoader());
    }

    public MatchCenterComparatifPlayer(final JSONObject json) {
        try {
            infos = new MatchCenterMatchItem(json.getJSONObject("infos"));

            statsList = new ArrayList<MatchCenterStat2>();
            final JSONArray list = json.getJSONArray("list");
            if (list != null && list.length() != 0) {
                for (int i = 0; i < list.length(); i++) {
                    statsList.add(new MatchCenterStat2(list.getJSONObject(i)));
                }
            }

            // pos is fetched before last is checked, so a missing pos stops parsing before x and y
            // can be set.
            final JSONObject pos = json.getJSONObject(POS);

            if (json.has(LAST)) {
                final JSONObject last = json.getJSONObject(LAST);
                // The -1 fallback matches the fields' initial value, so an absent coordinate reads
                // the same as an absent last object.
                x = DataUtil.manageInt(last, "x", -1);
                y = DataUtil.manageInt(last, "y", -1);
            }

            // The d and r arrays are each optional. Each entry is built with its own array index,
            // so the entries of d get 0, 1, 2 and so on, and r starts again at 0.
            donnes = new ArrayList<ComparativeRelatedPlayer>();
            if (pos.has("d")) {
                final JSONArray d = pos.getJSONArray("d");
                if (d != null && d.length() != 0) {
                    for (int i = 0; i < d.length(); i++) {
                        donnes.add(new ComparativeRelatedPlayer(d.getJSONObject(i), i));
                    }
                }
            }
            recus = new ArrayList<ComparativeRelatedPlayer>();
            if (pos.has("r")) {
                final JSONArray r = pos.getJSONArray("r");
                if (r != null && r.length() != 0) {
                    for (int i = 0; i < r.length(); i++) {
                        recus.add(new ComparativeRelatedPlayer(r.getJSONObject(i), i));
                    }
                }
            }

        } catch (final Exception e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(infos, 0);

        dest.writeList(statsList);

        dest.writeInt(x);
        dest.writeInt(y);

        dest.writeList(donnes);
        dest.writeList(recus);
    }

}
