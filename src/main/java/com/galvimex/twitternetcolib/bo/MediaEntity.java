/*
 * Reads one media object from the API's JSON into five string fields and carries them across
 * Parcels. writeToParcel and the Parcel constructor must keep the same field order: url,
 * display_url, expanded_url, media_url, type.
 */
package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * A media of a tweet's "entities.media": a link like UrlEntity plus the address of the media
 * itself and its type.
 */
public class MediaEntity implements Parcelable {

    private static final String PHOTO = "photo";

    public final String url;
    public final String display_url;
    public final String expanded_url;
    public final String media_url;
    /**
     * Kept private; isPhoto is the only reading of it.
     */
    private final String type;

    public MediaEntity(JSONObject json) {
        url = DataUtil.manageString(json, "url");
        display_url = DataUtil.manageString(json, "display_url");
        expanded_url = DataUtil.manageString(json, "expanded_url");
        media_url = DataUtil.manageString(json, "media_url");
        type = DataUtil.manageString(json, "type");
    }

    /**
     * Must read in exactly the order writeToParcel writes, or each field would receive its
     * neighbour's value.
     */
    protected MediaEntity(Parcel in) {
        url = in.readString();
        display_url = in.readString();
        expanded_url = in.readString();
        media_url = in.readString();
        type = in.readString();
    }

    public boolean isPhoto() {
        // Constant-first equals, so a null or missing type gives false rather than an exception.
        return PHOTO.equals(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(display_url);
        dest.writeString(expanded_url);
        dest.writeString(media_url);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by TwitterUpdate's readTypedList to rebuild its media_entities.
     */
    public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
        public MediaEntity createFromParcel(Parcel in) {
            return new MediaEntity(in);
        }

        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    };
}
