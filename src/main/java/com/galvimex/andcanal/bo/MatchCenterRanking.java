/*
 * Holds either one row of a ranking table parsed from JSON or a group heading row, and moves both
 * kinds across Android parcels. The JSON constructor fills every team and table value and marks
 * the row as not a group. The String constructor builds a heading that carries only group_name,
 * with numbers set to zero and strings to null. Callers tell the two apart through is_group.
 * writeToParcel and the Parcel constructor share one fixed field order, with is_group and
 * group_name last.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class MatchCenterRanking implements Parcelable {
    private static final String CLASS_JOUE = "class_joue";
    private static final String EQUIPE_SHORTNAME = "equipe_shortname";
    private static final String FK_EQUIPE_ID = "fk_equipe_id";
    private static final String CLASS_BC = "class_bc";
    private static final String FK_COMP_ID = "fk_comp_id";
    private static final String EQUIPE_STADE = "equipe_stade";
    private static final String EQUIPE_NAME = "equipe_name";
    private static final String CLASS_RANG = "class_rang";
    private static final String EQUIPE_ID = "equipe_id";
    private static final String CLASS_ID = "class_id";
    private static final String CLASS_BP = "class_bp";
    private static final String CLASS_NUL = "class_nul";
    private static final String CLASS_DIFF = "class_diff";
    private static final String EQUIPE_FULLNAME = "equipe_fullname";
    private static final String CLASS_GAGNE = "class_gagne";
    private static final String EQUIPE_VILLE = "equipe_ville";
    private static final String CLASS_POINTS = "class_points";
    private static final String CLASS_PERDU = "class_perdu";
    private static final String EQUIPE_COLOR2 = "equipe_color2";
    private static final String EQUIPE_COLOR1 = "equipe_color1";

    /**
     * All fields are public and final, so each of the three constructors must assign every one of
     * them exactly once.
     */
    public final int class_joue;
    public final String equipe_shortname;
    public final long fk_equipe_id;
    public final int class_bc;
    public final long fk_comp_id;
    public final int equipe_stade;
    public final String equipe_name;
    public final int class_rang;
    public final long equipe_id;
    public final long class_id;
    public final int class_bp;
    public final int class_nul;
    public final int class_diff;
    public final String equipe_fullname;
    public final int class_gagne;
    public final String equipe_ville;
    public final int class_points;
    public final int class_perdu;
    public final int equipe_color2;
    public final int equipe_color1;
    /**
     * Only the heading constructor and the parcel path set this to a value; rows parsed from JSON
     * leave it null.
     */
    public final String group_name;
    /**
     * True only for heading rows built from a group name, and this stays true after a parcel round
     * trip.
     */
    public final boolean is_group;

    /**
     * Each value is looked up by its JSON key through DataUtil, and the key constants match the
     * field names one to one. Adding a field therefore needs a constant, a line here, a zero or
     * null in the heading constructor, and a matching read and write in the parcel methods.
     */
    public MatchCenterRanking(final JSONObject jsonRanking) {
        class_joue = DataUtil.manageInt(jsonRanking, CLASS_JOUE);
        equipe_shortname = DataUtil.manageString(jsonRanking, EQUIPE_SHORTNAME);
        fk_equipe_id = DataUtil.manageLong(jsonRanking, FK_EQUIPE_ID);
        class_bc = DataUtil.manageInt(jsonRanking, CLASS_BC);
        fk_comp_id = DataUtil.manageLong(jsonRanking, FK_COMP_ID);
        equipe_stade = DataUtil.manageInt(jsonRanking, EQUIPE_STADE);
        equipe_name = DataUtil.manageString(jsonRanking, EQUIPE_NAME);
        class_rang = DataUtil.manageInt(jsonRanking, CLASS_RANG);
        equipe_id = DataUtil.manageLong(jsonRanking, EQUIPE_ID);
        class_id = DataUtil.manageLong(jsonRanking, CLASS_ID);
        class_bp = DataUtil.manageInt(jsonRanking, CLASS_BP);
        class_nul = DataUtil.manageInt(jsonRanking, CLASS_NUL);
        class_diff = DataUtil.manageInt(jsonRanking, CLASS_DIFF);
        equipe_fullname = DataUtil.manageString(jsonRanking, EQUIPE_FULLNAME);
        class_gagne = DataUtil.manageInt(jsonRanking, CLASS_GAGNE);
        equipe_ville = DataUtil.manageString(jsonRanking, EQUIPE_VILLE);
        class_points = DataUtil.manageInt(jsonRanking, CLASS_POINTS);
        class_perdu = DataUtil.manageInt(jsonRanking, CLASS_PERDU);
        equipe_color2 = DataUtil.manageInt(jsonRanking, EQUIPE_COLOR2);
        equipe_color1 = DataUtil.manageInt(jsonRanking, EQUIPE_COLOR1);
        // A row parsed from JSON is never a group heading, so the group fields are fixed here
        // rather than read.
        group_name = null;
        is_group = false;
    }

    /**
     * Every final field must be assigned here even though a heading uses only its name: numeric
     * fields get 0 and text fields get null. For example, new MatchCenterRanking("A") yields
     * is_group true, group_name "A", class_points 0 and equipe_name null.
     */
    public MatchCenterRanking(final String groupName) {
        this.group_name = groupName;
        this.is_group = true;
        class_joue = 0;
        equipe_shortname = null;
        fk_equipe_id = 0;
        class_bc = 0;
        fk_comp_id = 0;
        equipe_stade = 0;
        equipe_name = null;
        class_rang = 0;
        equipe_id = 0;
        class_id = 0;
        class_bp = 0;
        class_nul = 0;
        class_diff = 0;
        equipe_fullname = null;
        class_gagne = 0;
        equipe_ville = null;
        class_points = 0;
        class_perdu = 0;
        equipe_color2 = 0;
        equipe_color1 = 0;
    }

    /*
     * Parcelable
	 */

    /**
     * {@inheritDoc}
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the exact order writeToParcel writes: twenty row values, then the group flag byte,
     * then the group name.
     */
    public MatchCenterRanking(Parcel in) {
        class_joue = in.readInt();
        equipe_shortname = in.readString();
        fk_equipe_id = in.readLong();
        class_bc = in.readInt();
        fk_comp_id = in.readLong();
        equipe_stade = in.readInt();
        equipe_name = in.readString();
        class_rang = in.readInt();
        equipe_id = in.readLong();
        class_id = in.readLong();
        class_bp = in.readInt();
        class_nul = in.readInt();
        class_diff = in.readInt();
        equipe_fullname = in.readString();
        class_gagne = in.readInt();
        equipe_ville = in.readString();
        class_points = in.readInt();
        class_perdu = in.readInt();
        equipe_color2 = in.readInt();
        equipe_color1 = in.readInt();
        // The flag travels as a byte, 1 for a heading and 0 otherwise, so any other byte value
        // reads back as false.
        is_group = in.readByte() == 1;
        group_name = in.readString();
    }

    /**
     * {@inheritDoc}
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order and types here must mirror the Parcel constructor, since writing a long where an
        // int is read would shift every later value. Null strings are allowed, because
        // Parcel.writeString accepts null and readString returns it.
        dest.writeInt(class_joue);
        dest.writeString(equipe_shortname);
        dest.writeLong(fk_equipe_id);
        dest.writeInt(class_bc);
        dest.writeLong(fk_comp_id);
        dest.writeInt(equipe_stade);
        dest.writeString(equipe_name);
        dest.writeInt(class_rang);
        dest.writeLong(equipe_id);
        dest.writeLong(class_id);
        dest.writeInt(class_bp);
        dest.writeInt(class_nul);
        dest.writeInt(class_diff);
        dest.writeString(equipe_fullname);
        dest.writeInt(class_gagne);
        dest.writeString(equipe_ville);
        dest.writeInt(class_points);
        dest.writeInt(class_perdu);
        dest.writeInt(equipe_color2);
        dest.writeInt(equipe_color1);
        // The boolean is written as a single byte because it is read back by comparing with 1.
        dest.writeByte((byte) (is_group ? 1 : 0));
        dest.writeString(group_name);
    }

    public static final Parcelable.Creator<MatchCenterRanking> CREATOR
            = new Parcelable.Creator<MatchCenterRanking>() {
        public MatchCenterRanking createFromParcel(Parcel in) {
            return new MatchCenterRanking(in);
        }

        public MatchCenterRanking[] newArray(int size) {
            return new MatchCenterRanking[size];
        }
    };
}
