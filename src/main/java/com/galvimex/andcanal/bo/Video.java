/*
 * Holds one video item read from a JSON object or restored from a Parcel. The JSON constructor
 * builds v_videos from three parts: the feed value, then the SECRET prefix, then whatever
 * CryptoHelper.decrypt returns for a constant. The parcel carries v_videos as already built, so
 * decryption runs only in the JSON constructor, and both parcel methods keep the same field order.
 */
package com.galvimex.andcanal.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andcanal.helpers.CryptoHelper;

import org.json.JSONObject;

public class Video implements Parcelable {

    private final static String V_IMAGE = "v_image";
    private final static String V_CAT_ID = "v_cat_id";
    private final static String V_ID = "v_id";
    private final static String V_VIDEOS = "v_videos";
    private final static String V_S_TITRE = "v_s_titre";
    private final static String V_TITRE = "v_titre";
    private final static String V_HOME = "v_home";
    private final static String V_DESC = "v_desc";

    public final String v_image;
    public final long v_cat_id;
    public final long v_id;
    /**
     * Not final so the catch in the JSON constructor can fall back to an empty string.
     */
    public String v_videos;
    public final String v_s_titre;
    public final String v_titre;
    public final int v_home;
    public final String v_desc;
    /**
     * Defaults to true for items parsed from JSON; the parcel carries whatever value it holds at
     * write time.
     */
    public boolean is_new = true;

    private static final String SECRET = "?secret=";
    private static final String POST_STRING = "kc3sgM6cmbNTlvIsxIEdUw==\nKKPBJyJPnXZkUbzTQizeQXsVN9/SdRuJqhS5WoHfqFI=";
    private static final String pre_string = "pqzerjlsmdkjfoiuerhsdlfknaes";

    public Video(Context context, JSONObject jsonObject) {
        v_image = DataUtil.manageString(jsonObject, V_IMAGE);
        v_cat_id = DataUtil.manageLong(jsonObject, V_CAT_ID);
        v_id = DataUtil.manageLong(jsonObject, V_ID);
        try {
            // Any exception while building, such as one thrown by CryptoHelper.decrypt, leaves
            // v_videos as an empty string, and the feed value is dropped as well.
            v_videos = new StringBuilder().append(DataUtil.manageString(jsonObject, V_VIDEOS)).append(SECRET).append(CryptoHelper.decrypt(context, POST_STRING)).toString();
        } catch (Exception e) {
            v_videos = "";
        }
        v_s_titre = DataUtil.manageString(jsonObject, V_S_TITRE);
        v_titre = DataUtil.manageString(jsonObject, V_TITRE);
        v_home = DataUtil.manageInt(jsonObject, V_HOME);
        v_desc = DataUtil.manageString(jsonObject, V_DESC);
    }

    /**
     * Reads in writeToParcel's order; is_new arrives as a byte where 1 means true.
     */
    public Video(Parcel parcel) {
        v_image = parcel.readString();
        v_cat_id = parcel.readLong();
        v_id = parcel.readLong();
        v_videos = parcel.readString();
        v_s_titre = parcel.readString();
        v_titre = parcel.readString();
        v_home = parcel.readInt();
        v_desc = parcel.readString();
        is_new = parcel.readByte() == (byte) 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(v_image);
        dest.writeLong(v_cat_id);
        dest.writeLong(v_id);
        dest.writeString(v_videos);
        dest.writeString(v_s_titre);
        dest.writeString(v_titre);
        dest.writeInt(v_home);
        dest.writeString(v_desc);
        dest.writeByte((byte) (is_new ? 1 : 0));
    }

    /**
     * 0 means no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild a Video from a parcel.
     */
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {

        @Override
        public Video createFromParcel(Parcel parcel) {
            return new Video(parcel);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
