/*
 * Holds one row of a ranking read from JSON, with identifiers held as longs, counts and positions
 * as ints, and names and group labels as strings. Every field is final and set once, either from a
 * JSONObject through DataUtil or from a Parcel. writeToParcel and the Parcel constructor share one
 * field order and one type per field, so adding, removing or retyping a field means editing both
 * methods together with the JSON constructor and the key list.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class RankingItem implements Parcelable {

    /**
     * JSON keys as the feed spells them; several are near alike, such as diff and dif or bp and
     * bpInt, and each maps to its own field, so they must not be merged.
     */
    private static final String NBN = "nbn";
    private static final String COMPNAME = "compname";
    private static final String BCINT = "bcInt";
    private static final String IDCOMP = "idcomp";
    private static final String EV = "ev";
    private static final String DIFF = "diff";
    private static final String NBP = "nbp";
    private static final String CLASSEMENT_ID = "classement_id";
    private static final String NBG = "nbg";
    private static final String FK_COMP_ID = "fk_comp_id";
    private static final String NBJ = "nbj";
    private static final String GROUPE = "groupe";
    private static final String COMP_ISO2 = "comp_iso2";
    private static final String STARTPOS = "startpos";
    private static final String BP = "bp";
    private static final String NAME = "name";
    private static final String DIF = "dif";
    private static final String BPINT = "bpInt";
    private static final String FK_TEAM_ID = "fk_team_id";
    private static final String DAY = "day";
    private static final String PLACE = "place";
    private static final String SAISONID = "saisonid";
    private static final String BC = "bc";
    private static final String PTS = "pts";

    /**
     * Field order matches the key list and both parcel methods, which keeps the three aligned when
     * reading or changing them.
     */
    public final int nbn;
    public final String compname;
    public final int bcInt;
    public final long idcomp;
    public final int ev;
    public final int diff;
    public final int nbp;
    public final long classement_id;
    public final int nbg;
    public final long fk_comp_id;
    public final int nbj;
    public final String groupe;
    public final String comp_iso2;
    public final int startpos;
    public final int bp;
    public final String name;
    public final int dif;
    public final int bpInt;
    public final long fk_team_id;
    public final int day;
    public final int place;
    public final int saisonid;
    public final int bc;
    public final int pts;

    /**
     * Reads each field with the DataUtil helper for its type (manageInt, manageLong or
     * manageString) and checks no key itself, so what an absent key gives depends entirely on
     * those helpers.
     */
    public RankingItem(JSONObject jsonObject) {
        nbn = DataUtil.manageInt(jsonObject, NBN);
        compname = DataUtil.manageString(jsonObject, COMPNAME);
        bcInt = DataUtil.manageInt(jsonObject, BCINT);
        // The identifiers idcomp, classement_id, fk_comp_id and fk_team_id are read as longs,
        // while saisonid is read as an int; a parcel written with one type and read with another
        // would shift every later field.
        idcomp = DataUtil.manageLong(jsonObject, IDCOMP);
        ev = DataUtil.manageInt(jsonObject, EV);
        diff = DataUtil.manageInt(jsonObject, DIFF);
        nbp = DataUtil.manageInt(jsonObject, NBP);
        classement_id = DataUtil.manageLong(jsonObject, CLASSEMENT_ID);
        nbg = DataUtil.manageInt(jsonObject, NBG);
        fk_comp_id = DataUtil.manageLong(jsonObject, FK_COMP_ID);
        nbj = DataUtil.manageInt(jsonObject, NBJ);
        groupe = DataUtil.manageString(jsonObject, GROUPE);
        comp_iso2 = DataUtil.manageString(jsonObject, COMP_ISO2);
        startpos = DataUtil.manageInt(jsonObject, STARTPOS);
        bp = DataUtil.manageInt(jsonObject, BP);
        name = DataUtil.manageString(jsonObject, NAME);
        dif = DataUtil.manageInt(jsonObject, DIF);
        bpInt = DataUtil.manageInt(jsonObject, BPINT);
        fk_team_id = DataUtil.manageLong(jsonObject, FK_TEAM_ID);
        day = DataUtil.manageInt(jsonObject, DAY);
        place = DataUtil.manageInt(jsonObject, PLACE);
        saisonid = DataUtil.manageInt(jsonObject, SAISONID);
        bc = DataUtil.manageInt(jsonObject, BC);
        pts = DataUtil.manageInt(jsonObject, PTS);
    }

    /**
     * Reads in exactly writeToParcel's order, one primitive or string per field with no length
     * prefix or version, so any mismatch silently corrupts all later fields instead of failing.
     */
    public RankingItem(Parcel in) {
        nbn = in.readInt();
        compname = in.readString();
        bcInt = in.readInt();
        idcomp = in.readLong();
        ev = in.readInt();
        diff = in.readInt();
        nbp = in.readInt();
        classement_id = in.readLong();
        nbg = in.readInt();
        fk_comp_id = in.readLong();
        nbj = in.readInt();
        groupe = in.readString();
        comp_iso2 = in.readString();
        startpos = in.readInt();
        bp = in.readInt();
        name = in.readString();
        dif = in.readInt();
        bpInt = in.readInt();
        fk_team_id = in.readLong();
        day = in.readInt();
        place = in.readInt();
        saisonid = in.readInt();
        bc = in.readInt();
        pts = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the parcel layout the Parcel constructor reads back: ints, longs and strings in
     * field declaration order, with no header.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nbn);
        dest.writeString(compname);
        dest.writeInt(bcInt);
        dest.writeLong(idcomp);
        dest.writeInt(ev);
        dest.writeInt(diff);
        dest.writeInt(nbp);
        dest.writeLong(classement_id);
        dest.writeInt(nbg);
        dest.writeLong(fk_comp_id);
        dest.writeInt(nbj);
        dest.writeString(groupe);
        dest.writeString(comp_iso2);
        dest.writeInt(startpos);
        dest.writeInt(bp);
        dest.writeString(name);
        dest.writeInt(dif);
        dest.writeInt(bpInt);
        dest.writeLong(fk_team_id);
        dest.writeInt(day);
        dest.writeInt(place);
        dest.writeInt(saisonid);
        dest.writeInt(bc);
        dest.writeInt(pts);
    }

    /**
     * Android rebuilds instances and arrays through this CREATOR, which delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RankingItem> CREATOR = new Parcelable.Creator<RankingItem>() {

        @Override
        public RankingItem createFromParcel(Parcel source) {
            return new RankingItem(source);
        }

        @Override
        public RankingItem[] newArray(int size) {
            return new RankingItem[size];
        }
    };
}
