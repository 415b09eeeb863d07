/*
 * Holds one statistic row parsed from a JSON object and passes it between Android components as a
 * Parcelable. The row has long ids, many int counters and three string fields. The JSON
 * constructor fills each final field by key. The Parcel constructor fills them by position and
 * mirrors writeToParcel. The display label is built on demand by StatsHelper from the raw text and
 * unit, then cached in a field that is never parceled.
 */
package com.galvimex.andcanal.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andcanal.helpers.StatsHelper;

import org.json.JSONObject;

/**
 * Team's stat for a match center.
 * 
 */
public class MatchCenterStat implements Parcelable {
    /**
     * JSON keys used by the JSON constructor, each matching the field of the same name.
     */
    private static final String STAT_M_FOCUS = "stat_m_focus";
    private static final String STAT_M_MOY_E = "stat_m_moy_e";
    private static final String STAT_M_ID = "stat_m_id";
    private static final String FK_MATCH_ID = "fk_match_id";
    private static final String FK_EQUIPE_ID = "fk_equipe_id";
    private static final String STAT_M_KEY = "stat_m_key";
    private static final String STAT_M_MOY_C = "stat_m_moy_c";
    private static final String STAT_M_ORDRE = "stat_m_ordre";
    private static final String STAT_M_MT1 = "stat_m_mt1";
    private static final String STAT_M_MT2 = "stat_m_mt2";
    private static final String STAT_M_VALUE = "stat_m_value";
    private static final String STAT_M_MAX_E = "stat_m_max_e";
    private static final String STAT_M_QHF = "stat_m_qhf";
    private static final String STAT_M_TEXTE = "stat_m_texte";
    private static final String STAT_M_MAX_C = "stat_m_max_c";
    private static final String STAT_M_UNITE = "stat_m_unite";
    private static final String STAT_M_TOTAL = "stat_m_total";
    private static final String STAT_M_GROUPE = "stat_m_groupe";

    public final int stat_m_focus;
    public final int stat_m_moy_e;
    public final long stat_m_id;
    public final long fk_match_id;
    public final long fk_equipe_id;
    public final int stat_m_key;
    public final int stat_m_moy_c;
    public final int stat_m_ordre;
    public final int stat_m_mt1;
    public final int stat_m_mt2;
    public final int stat_m_value;
    public final int stat_m_max_e;
    public final int stat_m_qhf;
    /**
     * Read only through getText, which combines it with stat_m_unite to build the label shown to
     * callers.
     */
    private final String stat_m_texte;
    public final int stat_m_max_c;
    public final String stat_m_unite;
    public final String stat_m_total;
    public final int stat_m_groupe;

    /**
     * Cached result of getText. It is not written to the parcel, so an instance rebuilt from a
     * Parcel computes it again on first use.
     */
    private String mTexte;

    /**
     * Each field is looked up by its own key through DataUtil, so the order of these assignments
     * has no effect. The handling of missing or mistyped keys is left to DataUtil.
     */
    public MatchCenterStat(JSONObject json) {
        stat_m_focus = DataUtil.manageInt(json, STAT_M_FOCUS);
        stat_m_moy_e = DataUtil.manageInt(json, STAT_M_MOY_E);
        stat_m_id = DataUtil.manageLong(json, STAT_M_ID);
        fk_match_id = DataUtil.manageLong(json, FK_MATCH_ID);
        fk_equipe_id = DataUtil.manageLong(json, FK_EQUIPE_ID);
        stat_m_key = DataUtil.manageInt(json, STAT_M_KEY);
        stat_m_moy_c = DataUtil.manageInt(json, STAT_M_MOY_C);
        stat_m_ordre = DataUtil.manageInt(json, STAT_M_ORDRE);
        stat_m_mt1 = DataUtil.manageInt(json, STAT_M_MT1);
        stat_m_mt2 = DataUtil.manageInt(json, STAT_M_MT2);
        stat_m_value = DataUtil.manageInt(json, STAT_M_VALUE);
        stat_m_max_e = DataUtil.manageInt(json, STAT_M_MAX_E);
        stat_m_qhf = DataUtil.manageInt(json, STAT_M_QHF);
        stat_m_texte = DataUtil.manageString(json, STAT_M_TEXTE);
        stat_m_max_c = DataUtil.manageInt(json, STAT_M_MAX_C);
        stat_m_unite = DataUtil.manageString(json, STAT_M_UNITE);
        stat_m_total = DataUtil.manageString(json, STAT_M_TOTAL);
        stat_m_groupe = DataUtil.manageInt(json, STAT_M_GROUPE);
    }

    /**
     * Fields are read by position, so this sequence must match writeToParcel exactly. The string
     * stat_m_texte sits between stat_m_qhf and stat_m_max_c. Adding or moving a field in only one
     * of the two methods shifts every later read.
     */
    public MatchCenterStat(Parcel in) {
        stat_m_focus = in.readInt();
        stat_m_moy_e = in.readInt();
        stat_m_id = in.readLong();
        fk_match_id = in.readLong();
        fk_equipe_id = in.readLong();
        stat_m_key = in.readInt();
        stat_m_moy_c = in.readInt();
        stat_m_ordre = in.readInt();
        stat_m_mt1 = in.readInt();
        stat_m_mt2 = in.readInt();
        stat_m_value = in.readInt();
        stat_m_max_e = in.readInt();
        stat_m_qhf = in.readInt();
        stat_m_texte = in.readString();
        stat_m_max_c = in.readInt();
        stat_m_unite = in.readString();
        stat_m_total = in.readString();
        stat_m_groupe = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stat_m_focus);
        dest.writeInt(stat_m_moy_e);
        dest.writeLong(stat_m_id);
        dest.writeLong(fk_match_id);
        dest.writeLong(fk_equipe_id);
        dest.writeInt(stat_m_key);
        dest.writeInt(stat_m_moy_c);
        dest.writeInt(stat_m_ordre);
        dest.writeInt(stat_m_mt1);
        dest.writeInt(stat_m_mt2);
        dest.writeInt(stat_m_value);
        dest.writeInt(stat_m_max_e);
        dest.writeInt(stat_m_qhf);
        dest.writeString(stat_m_texte);
        dest.writeInt(stat_m_max_c);
        dest.writeString(stat_m_unite);
        dest.writeString(stat_m_total);
        dest.writeInt(stat_m_groupe);
    }

    /**
     * Lets Android rebuild single instances and arrays of this class from a Parcel.
     */
    public static final Parcelable.Creator<MatchCenterStat> CREATOR = new Parcelable.Creator<MatchCenterStat>() {
        public MatchCenterStat createFromParcel(Parcel in) {
            return new MatchCenterStat(in);
        }

        public MatchCenterStat[] newArray(int size) {
            return new MatchCenterStat[size];
        }
    };

    public String getText(Context context) {
        // The cache is treated as unset while it is null or empty. If StatsHelper returns an empty
        // string, the helper is called again on every later call.
        if (TextUtils.isEmpty(mTexte)) {
            mTexte = StatsHelper.getMatchCenterItemText(stat_m_texte, stat_m_unite,
                    context);
        }
        return mTexte;
    }

    public String getStringValueAndUnit() {
        // Plain string concatenation of the int value and the unit, with no formatting. For
        // example, value 62 and unit "%" give "62%".
        return stat_m_value + stat_m_unite;
    }

    public int getValue() {
        return stat_m_value;
    }
}
