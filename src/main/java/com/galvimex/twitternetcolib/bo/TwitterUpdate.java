/*
 * Builds a status from a JSON object, either alone or through parseList for a timeline array, or
 * from a Parcel. The JSON constructor parses the user into a TwitterUser, recurses for the
 * retweeted status, and fills the two entity lists from "entities". writeToParcel and the Parcel
 * constructor must keep the same field order, nested user and retweet included.
 */
package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A tweet (REST v1.1 status). A retweet carries the original in retweeted_status. created_at is in
 * milliseconds.
 */
public class TwitterUpdate implements Parcelable {

    /** The API's date form, e.g. "Wed Aug 27 13:08:45 +0000 2008". */
    private static final String DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";

    public long id;
    public String text;
    public long created_at;
    public boolean retweeted;
    public boolean favorited;
    public int retweet_count;
    public TwitterUser user;
    public TwitterUpdate retweeted_status;
    /**
     * Created at declaration so both constructors fill the existing lists in place; a status
     * without entities keeps two empty lists, never null.
     */
    public ArrayList<MediaEntity> media_entities = new ArrayList<MediaEntity>();
    public ArrayList<UrlEntity> url_entities = new ArrayList<UrlEntity>();
    /** Id of the authenticated user's retweet of this tweet ("current_user_retweet"), else 0. */
    private long current_user_retweet;

    public TwitterUpdate(JSONObject json) {
        id = DataUtil.manageLong(json, "id");
        text = DataUtil.manageString(json, "text");
        try {
            // Locale.US makes the English day and month names parse whatever the device's
            // language. For example, "Wed Aug 27 13:08:45 +0000 2008" becomes milliseconds since
            // the epoch. A missing key gives "" from optString, which makes parse throw
            // ParseException.
            created_at = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(json.optString("created_at")).getTime();
        } catch (ParseException e) {
            // A missing or malformed date leaves 0.
            created_at = 0;
        }
        retweeted = DataUtil.manageBoolean(json, "retweeted", false);
        favorited = DataUtil.manageBoolean(json, "favorited", false);
        retweet_count = DataUtil.manageInt(json, "retweet_count", 0);
        JSONObject object = json.optJSONObject("user");
        // The user stays null when the JSON has no user object.
        user = object == null ? null : new TwitterUser(object);
        object = json.optJSONObject("retweeted_status");
        // The nested status is parsed by this same constructor, so it gets its own user, date and
        // entities.
        retweeted_status = object == null ? null : new TwitterUpdate(object);
        object = json.optJSONObject("current_user_retweet");
        // optLong returns 0 when the nested object lacks an id, the same value as when the object
        // is absent.
        current_user_retweet = object == null ? 0 : object.optLong("id");
        final JSONObject entities = json.optJSONObject("entities");
        if (entities != null) {
            JSONArray array = entities.optJSONArray("media");
            for (int i = 0; array != null && i < array.length(); i++) {
                media_entities.add(new MediaEntity(array.optJSONObject(i)));
            }
            array = entities.optJSONArray("urls");
            for (int i = 0; array != null && i < array.length(); i++) {
                url_entities.add(new UrlEntity(array.optJSONObject(i)));
            }
        }
    }

    protected TwitterUpdate(Parcel in) {
        id = in.readLong();
        text = in.readString();
        created_at = in.readLong();
        // Booleans travel as bytes, 1 for true, as written in writeToParcel.
        retweeted = in.readByte() == 1;
        favorited = in.readByte() == 1;
        retweet_count = in.readInt();
        // readParcelable returns null where writeToParcel wrote a null user or retweet.
        user = in.readParcelable(TwitterUser.class.getClassLoader());
        retweeted_status = in.readParcelable(TwitterUpdate.class.getClassLoader());
        in.readTypedList(media_entities, MediaEntity.CREATOR);
        in.readTypedList(url_entities, UrlEntity.CREATOR);
        current_user_retweet = in.readLong();
    }

    /**
     * Whether the authenticated user retweeted this tweet.
     */
    public boolean isRetweetedByUser() {
        // For example, retweeted false with current_user_retweet 123 gives true; both false and 0
        // give false.
        return retweeted || current_user_retweet != 0;
    }

    /**
     * The statuses of a timeline answer.
     */
    public static ArrayList<TwitterUpdate> parseList(JSONArray array) {
        // The array must not be null; an empty array yields an empty list, and statuses keep the
        // array's order.
        final ArrayList<TwitterUpdate> list = new ArrayList<TwitterUpdate>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new TwitterUpdate(array.optJSONObject(i)));
        }
        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(text);
        dest.writeLong(created_at);
        dest.writeByte((byte) (retweeted ? 1 : 0));
        dest.writeByte((byte) (favorited ? 1 : 0));
        dest.writeInt(retweet_count);
        // writeParcelable accepts null, and the Parcel constructor reads it back as null.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(retweeted_status, flags);
        dest.writeTypedList(media_entities);
        dest.writeTypedList(url_entities);
        dest.writeLong(current_user_retweet);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TwitterUpdate> CREATOR = new Creator<TwitterUpdate>() {
        public TwitterUpdate createFromParcel(Parcel in) {
            return new TwitterUpdate(in);
        }

        public TwitterUpdate[] newArray(int size) {
            return new TwitterUpdate[size];
        }
    };
}
