/*
 * Holds one key/value string pair from a tab's metaData JSON array and carries it through a
 * Parcel; RibbonTab.getMetadata matches on key and returns value.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class RibbonTabMetaData implements Parcelable {

    private static final String KEY = "key";
    private static final String VALUE = "value";

    public final String key;
    public final String value;

    public RibbonTabMetaData(JSONObject jsonObject) {
        // Both fields stay strings even when the value holds a number or flag; RibbonTab parses
        // them where needed.
        this.key = DataUtil.manageString(jsonObject, KEY);
        this.value = DataUtil.manageString(jsonObject, VALUE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // PARCELABLE
    ///////////////////////////////////////////////////////////////////////////

    public static final Parcelable.Creator<RibbonTabMetaData> CREATOR = new Parcelable.Creator<RibbonTabMetaData>() {
        @Override
        public RibbonTabMetaData createFromParcel(Parcel source) {
            return new RibbonTabMetaData(source);
        }

        @Override
        public RibbonTabMetaData[] newArray(int size) {
            return new RibbonTabMetaData[size];
        }
    };

    public RibbonTabMetaData(Parcel p) {
        // Reads key then value, the same order writeToParcel writes them; swapping one side would
        // exchange the two fields.
        key = p.readString();
        value = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(key);
        dest.writeString(value);
    }
}
