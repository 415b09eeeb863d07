/*
 * Holds an account built in one of three ways. The JSON constructor reads the API user object and
 * leaves the token pair null. The empty constructor is filled field by field from a cache row. The
 * Parcel constructor reads all five fields. writeToParcel and the Parcel constructor share the
 * order name, screen_name, profile_image_url, oauthToken, oauthTokenSecret.
 */
package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * A Twitter account. The token pair is not part of the API's user object: it is set for the
 * authenticated user, so that the cached accounts can be switched to.
 */
public class TwitterUser implements Parcelable {

    public String name;
    public String screen_name;
    public String profile_image_url;
    public String oauthToken;
    public String oauthTokenSecret;

    /**
     * Used by TwitterCacheHelper.getTwitterUsers, which sets each field from a database row.
     */
    public TwitterUser() {
    }

    /**
     * The token pair must be set by the caller before saveTwitterUser, since the token is the
     * cache's primary key.
     */
    public TwitterUser(JSONObject json) {
        name = DataUtil.manageString(json, "name");
        screen_name = DataUtil.manageString(json, "screen_name");
        profile_image_url = DataUtil.manageString(json, "profile_image_url");
    }

    /**
     * The token pair is parcelled too, so a cached account passed between components keeps its
     * credentials.
     */
    protected TwitterUser(Parcel in) {
        name = in.readString();
        screen_name = in.readString();
        profile_image_url = in.readString();
        oauthToken = in.readString();
        oauthTokenSecret = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(screen_name);
        dest.writeString(profile_image_url);
        dest.writeString(oauthToken);
        dest.writeString(oauthTokenSecret);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TwitterUser> CREATOR = new Creator<TwitterUser>() {
        public TwitterUser createFromParcel(Parcel in) {
            return new TwitterUser(in);
        }

        public TwitterUser[] newArray(int size) {
            return new TwitterUser[size];
        }
    };
}
