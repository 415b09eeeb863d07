/*
 * Models one ribbon tab parsed from JSON. Each tab has three strings, a list of key/value metadata
 * entries and a list of child tabs built recursively by the same constructor. The comp id, match
 * id, auth flag and image URL accessors all go through getMetadata, a linear scan of those
 * entries, and only getCompId also searches child tabs. The whole tree can travel through a
 * Parcel, with writeToParcel and the Parcel constructor keeping one field order.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RibbonTab implements Parcelable {

    private static final String KEY = "key";
    private static final String TYPE = "type";
    private static final String NOM = "nom";
    public static final String META_DATA = "metaData";
    public static final String SUB_TREE = "subTree";

    public final String key;
    public final String type;
    public final String nom;
    public final ArrayList<RibbonTabMetaData> metaDatas;
    public final ArrayList<RibbonTab> subTree;
    /**
     * Stays -1 for a tab built directly from JSON unless a caller changes it; the constructor sets
     * it for child tabs, and parcelling keeps it.
     */
    public int id = -1;

    public RibbonTab(JSONObject jsonObject) {
        this.key = DataUtil.manageString(jsonObject, KEY);
        this.type = DataUtil.manageString(jsonObject, TYPE);
        this.nom = DataUtil.manageString(jsonObject, NOM);

        // Get the array of MetaData
        this.metaDatas = new ArrayList<RibbonTabMetaData>();
        // A missing, non-array or empty metaData value leaves the list empty rather than null, so
        // callers can iterate without a null check.
        if (jsonObject.has(META_DATA)) {
            JSONArray metaDataJSONArray = jsonObject.optJSONArray(META_DATA);
            if ((metaDataJSONArray != null) && (metaDataJSONArray.length() != 0)) {
                for (int i = 0, length = metaDataJSONArray.length(); i < length; i++) {
                    this.metaDatas.add(new RibbonTabMetaData(metaDataJSONArray.optJSONObject(i)));
                }
            }
        }

        // Get the array of RibbonTab
        this.subTree = new ArrayList<RibbonTab>();
        if (jsonObject.has(SUB_TREE)) {
            JSONArray subTreeJSONArray = jsonObject.optJSONArray(SUB_TREE);
            if ((subTreeJSONArray != null) && (subTreeJSONArray.length() != 0)) {
                for (int i = 0, length = subTreeJSONArray.length(); i < length; i++) {
                    final RibbonTab tab = new RibbonTab(subTreeJSONArray.optJSONObject(i));
                    // fake id : sub tabs get negative ids starting at -12
                    tab.id = -12-i;
                    this.subTree.add(tab);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // METHODS
    ///////////////////////////////////////////////////////////////////////////

    public static final String IMG_IPHONE = "img_iphone";
    public static final String IMG_BG_PHONE = "img_and_bg";
    public static final String IMG_LOGO_PHONE = "img_and_logo";
    public static final String IMG_BG_TABLET = "img_and_bg";
    public static final String IMG_LOGO_TABLET = "img_and_logo";
    public static final String ONE = "1";
    public static final String AUTH_REQUIRE_TO_ENTER = "auth_require_to_enter";
    public static final String COMP_ID = "comp_id";
    public static final String MATCH_ID = "match_id";

    /**
     * Returns this tab's numeric comp_id if it is set. Otherwise it searches child tabs
     * depth-first in list order and returns the first value other than -1, or -1 if there is none.
     * A non-numeric comp_id here makes parseLong throw, and the catch returns -1 without visiting
     * the children; a bad value in a child only makes that child report -1, and the search moves
     * on.
     */
    public long getCompId() {
        try {
            String compIdStr = getMetadata(COMP_ID);
            if (!TextUtils.isEmpty(compIdStr)) {
                return Long.parseLong(compIdStr);
            } else if (subTree != null && subTree.size() != 0) {
                for (int i = 0; i < subTree.size(); i++) {
                    final RibbonTab tab = subTree.get(i);
                    if (tab != null) {
                        final long compId = tab.getCompId();
                        if (compId != -1) {
                            return compId;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Only this tab's own metadata counts here; an absent or non-numeric value gives -1.
     */
    public long getMatchId() {
        try {
            String matchIdStr = getMetadata(MATCH_ID);
            if (!TextUtils.isEmpty(matchIdStr)) {
                return Long.parseLong(matchIdStr);
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    public boolean getAuthRequiredToEnter() {
        String metadata = getMetadata(AUTH_REQUIRE_TO_ENTER);
        // Only the exact string "1" means required; "true", "0" or a missing entry give false.
        if (!TextUtils.isEmpty(metadata) && metadata.equals(ONE)) {
            return true;
        }
        return false;
    }

    public String getLogoUrl(boolean forPhone) {
        return getMetadata(forPhone ? IMG_LOGO_PHONE : IMG_LOGO_TABLET);
    }

    /**
     * IMG_BG_PHONE and IMG_BG_TABLET hold the same string, so both branches read the same key, as
     * with the logo constants.
     */
    public String getBgUrl(boolean forPhone) {
        return getMetadata(forPhone ? IMG_BG_PHONE : IMG_BG_TABLET);
    }

    /**
     * Returns the value of the first entry whose key matches, so a duplicated key yields its
     * earliest value. Entries with a null key are skipped, and null comes back for no match or an
     * empty list.
     */
    public String getMetadata(final String key) {
        if ((metaDatas == null) || (metaDatas.size() == 0)) {
            return null;
        }
        for (RibbonTabMetaData metaData : metaDatas) {
            if (metaData.key != null) {
                if (metaData.key.equals(key)) {
                    return metaData.value;
                }
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // PARCELABLE
    ///////////////////////////////////////////////////////////////////////////

    public static final Parcelable.Creator<RibbonTab> CREATOR = new Parcelable.Creator<RibbonTab>() {
        @Override
        public RibbonTab createFromParcel(Parcel source) {
            return new RibbonTab(source);
        }

        @Override
        public RibbonTab[] newArray(int size) {
            return new RibbonTab[size];
        }
    };

    public RibbonTab(Parcel p) {
        // Reads mirror writeToParcel: key, type, nom, metadata list, sub tree, id. A new field
        // must go in at the same position on both sides.
        key = p.readString();
        type = p.readString();
        nom = p.readString();

        // metadatas
        metaDatas = new ArrayList<RibbonTabMetaData>();
        p.readList(metaDatas, RibbonTabMetaData.class.getClassLoader());

        // subTree
        subTree = new ArrayList<RibbonTab>();
        p.readList(subTree, RibbonTab .class.getClassLoader());

        // id
        id = p.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeString(nom);
        dest.writeList(metaDatas);
        dest.writeList(subTree);
        dest.writeInt(id);
    }
}
