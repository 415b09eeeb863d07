/*
 * Holds one statistic row parsed from JSON that carries match, team and player ids, and passes it
 * between components as a Parcelable. Unlike MatchCenterStat, this row keeps stat_j_max,
 * stat_j_value and stat_j_moy as strings, so getValue returns a String. The JSON constructor reads
 * by key, while the Parcel constructor and writeToParcel share one fixed positional order. The
 * display label is built lazily by StatsHelper and cached per instance. MatchCenterTopPlayer
 * embeds one of these rows.
 */
package com.galvimex.andcanal.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andcanal.helpers.StatsHelper;

import org.json.JSONObject;

public class MatchCenterStat2 implements Parcelable {
    /**
     * JSON keys, one per field of the same name. Their declaration order does not affect parsing.
     */
    private static final String STAT_J_60_75 = "stat_j_60_75";
    private static final String STAT_J_0_15 = "stat_j_0_15";
    private static final String FK_MATCH_ID = "fk_match_id";
    private static final String FK_EQUIPE_ID = "fk_equipe_id";
    private static final String STAT_J_QHF = "stat_j_qhf";
    private static final String FK_JOUEUR_ID = "fk_joueur_id";
    private static final String STAT_J_MT1 = "stat_j_mt1";
    private static final String STAT_J_75_90 = "stat_j_75_90";
    private static final String STAT_J_MT2 = "stat_j_mt2";
    private static final String STAT_J_MAX = "stat_j_max";
    private static final String STAT_J_VALUE = "stat_j_value";
    private static final String STAT_J_MOY_C = "stat_j_moy_c";
    private static final String STAT_J_45_60 = "stat_j_45_60";
    private static final String STAT_J_ID = "stat_j_id";
    private static final String STAT_J_KEY = "stat_j_key";
    private static final String STAT_J_MOY = "stat_j_moy";
    private static final String STAT_J_30_45 = "stat_j_30_45";
    private static final String STAT_J_TEXTE = "stat_j_texte";
    private static final String STAT_J_ORDRE = "stat_j_ordre";
    private static final String STAT_J_GROUPE = "stat_j_groupe";
    private static final String STAT_J_TOTAL = "stat_j_total";
    private static final String STAT_J_15_30 = "stat_j_15_30";
    private static final String STAT_J_UNITE = "stat_j_unite";

    public final int stat_j_60_75;
    public final int stat_j_0_15;
    public final long fk_match_id;
    public final long fk_equipe_id;
    public final int stat_j_qhf;
    public final long fk_joueur_id;
    public final int stat_j_mt1;
    public final int stat_j_75_90;
    public final int stat_j_mt2;
    /**
     * This field and the next are strings, both read with manageString and written with
     * writeString. stat_j_total, by contrast, is an int here.
     */
    public final String stat_j_max;
    public final String stat_j_value;
    public final int stat_j_moy_c;
    public final int stat_j_45_60;
    public final long stat_j_id;
    public final int stat_j_key;
    public final String stat_j_moy;
    public final int stat_j_30_45;
    public final String stat_j_texte;
    public final int stat_j_ordre;
    public final int stat_j_groupe;
    public final int stat_j_total;
    public final int stat_j_15_30;
    public final String stat_j_unite;

    /**
     * Cached label from getText. It is not parceled, so an unparceled copy recomputes it.
     */
    private String mTexte;

    /**
     * Each value is fetched by key, so these lines can be reordered freely, unlike in the Parcel
     * constructor.
     */
    public MatchCenterStat2(JSONObject json) {
        stat_j_60_75 = DataUtil.manageInt(json, STAT_J_60_75);
        stat_j_0_15 = DataUtil.manageInt(json, STAT_J_0_15);
        fk_match_id = DataUtil.manageLong(json, FK_MATCH_ID);
        fk_equipe_id = DataUtil.manageLong(json, FK_EQUIPE_ID);
        stat_j_qhf = DataUtil.manageInt(json, STAT_J_QHF);
        fk_joueur_id = DataUtil.manageLong(json, FK_JOUEUR_ID);
        stat_j_mt1 = DataUtil.manageInt(json, STAT_J_MT1);
        stat_j_75_90 = DataUtil.manageInt(json, STAT_J_75_90);
        stat_j_mt2 = DataUtil.manageInt(json, STAT_J_MT2);
        stat_j_max = DataUtil.manageString(json, STAT_J_MAX);
        stat_j_value = DataUtil.manageString(json, STAT_J_VALUE);
        stat_j_moy_c = DataUtil.manageInt(json, STAT_J_MOY_C);
        stat_j_45_60 = DataUtil.manageInt(json, STAT_J_45_60);
        stat_j_id = DataUtil.manageLong(json, STAT_J_ID);
        stat_j_key = DataUtil.manageInt(json, STAT_J_KEY);
        stat_j_moy = DataUtil.manageString(json, STAT_J_MOY);
        stat_j_30_45 = DataUtil.manageInt(json, STAT_J_30_45);
        stat_j_texte = DataUtil.manageString(json, STAT_J_TEXTE);
        stat_j_ordre = DataUtil.manageInt(json, STAT_J_ORDRE);
        stat_j_groupe = DataUtil.manageInt(json, STAT_J_GROUPE);
        stat_j_total = DataUtil.manageInt(json, STAT_J_TOTAL);
        stat_j_15_30 = DataUtil.manageInt(json, STAT_J_15_30);
        stat_j_unite = DataUtil.manageString(json, STAT_J_UNITE);
    }

    /**
     * Reads by position in the exact order of writeToParcel. The longs fk_joueur_id and stat_j_id
     * are mixed in among the ints, and the strings sit at their own slots. A mismatch in type or
     * order with the writer corrupts every later field.
     */
    public MatchCenterStat2(Parcel in) {
        stat_j_60_75 = in.readInt();
        stat_j_0_15 = in.readInt();
        fk_match_id = in.readLong();
        fk_equipe_id = in.readLong();
        stat_j_qhf = in.readInt();
        fk_joueur_id = in.readLong();
        stat_j_mt1 = in.readInt();
        stat_j_75_90 = in.readInt();
        stat_j_mt2 = in.readInt();
        stat_j_max = in.readString();
        stat_j_value = in.readString();
        stat_j_moy_c = in.readInt();
        stat_j_45_60 = in.readInt();
        stat_j_id = in.readLong();
        stat_j_key = in.readInt();
        stat_j_moy = in.readString();
        stat_j_30_45 = in.readInt();
        stat_j_texte = in.readString();
        stat_j_ordre = in.readInt();
        stat_j_groupe = in.readInt();
        stat_j_total = in.readInt();
        stat_j_15_30 = in.readInt();
        stat_j_unite = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stat_j_60_75);
        dest.writeInt(stat_j_0_15);
        dest.writeLong(fk_match_id);
        dest.writeLong(fk_equipe_id);
        dest.writeInt(stat_j_qhf);
        dest.writeLong(fk_joueur_id);
        dest.writeInt(stat_j_mt1);
        dest.writeInt(stat_j_75_90);
        dest.writeInt(stat_j_mt2);
        dest.writeString(stat_j_max);
        dest.writeString(stat_j_value);
        dest.writeInt(stat_j_moy_c);
        dest.writeInt(stat_j_45_60);
        dest.writeLong(stat_j_id);
        dest.writeInt(stat_j_key);
        dest.writeString(stat_j_moy);
        dest.writeInt(stat_j_30_45);
        dest.writeString(stat_j_texte);
        dest.writeInt(stat_j_ordre);
        dest.writeInt(stat_j_groupe);
        dest.writeInt(stat_j_total);
        dest.writeInt(stat_j_15_30);
        dest.writeString(stat_j_unite);
    }

    /**
     * Found by reflection when MatchCenterTopPlayer calls readParcelable on its nested stat, so it
     * must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<MatchCenterStat2> CREATOR = new Parcelable.Creator<MatchCenterStat2>() {
        public MatchCenterStat2 createFromParcel(Parcel in) {
            return new MatchCenterStat2(in);
        }

        public MatchCenterStat2[] newArray(int size) {
            return new MatchCenterStat2[size];
        }
    };

    public String getText(Context context) {
        // An empty or null cache triggers the StatsHelper call. An empty result is therefore
        // recomputed on each call.
        if (TextUtils.isEmpty(mTexte)) {
            mTexte = StatsHelper.getMatchCenterItemText(stat_j_texte, stat_j_unite,
                    context);
        }
        return mTexte;
    }

    public String getStringValueAndUnit() {
        // Both operands are already strings, so nothing is formatted. For example, value "3" and
        // unit "%" give "3%".
        return stat_j_value + stat_j_unite;
    }

    /**
     * Returns the raw string, whereas MatchCenterStat.getValue returns an int.
     */
    public String getValue() {
        return stat_j_value;
    }
}
