/*
 * Reads the three link fields of one "urls" entity from JSON and round-trips them through a
 * Parcel. The field order url, display_url, expanded_url must match in writeToParcel and the
 * Parcel constructor.
 */
package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * A link of a tweet's "entities.urls": the t.co url as it stands in the text, its short display
 * form and the full target.
 */
public class UrlEntity implements Parcelable {

    public final String url;
    public final String display_url;
    public final String expanded_url;

    public UrlEntity(JSONObject json) {
        url = DataUtil.manageString(json, "url");
        display_url = DataUtil.manageString(json, "display_url");
        expanded_url = DataUtil.manageString(json, "expanded_url");
    }

    /**
     * Same order as writeToParcel; changing one without the other swaps the strings.
     */
    protected UrlEntity(Parcel in) {
        url = in.readString();
        display_url = in.readString();
        expanded_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(display_url);
        dest.writeString(expanded_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by TwitterUpdate's readTypedList to rebuild its url_entities.
     */
    public static final Creator<UrlEntity> CREATOR = new Creator<UrlEntity>() {
        public UrlEntity createFromParcel(Parcel in) {
            return new UrlEntity(in);
        }

        public UrlEntity[] newArray(int size) {
            return new UrlEntity[size];
        }
    };
}
