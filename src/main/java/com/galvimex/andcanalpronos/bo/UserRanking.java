/*
 * Combines a ranking position and point total with the User they belong to, plus an isUser flag.
 * Only the four-argument constructor sets the flag, or it is restored from a Parcel; the JSON
 * constructor leaves it false.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class UserRanking implements Parcelable {

    private static final String POSITION = "position";
    private static final String POINTS = "points";
    public static final String USER = "user";
    public boolean isUser = false;

    public final int position;

    public final int points;

    public final User user;

    public UserRanking(int position, int points, User user, boolean isUser) {
        this.position = position;
        this.points = points;
        this.user = user;
        this.isUser = isUser;
    }

    public UserRanking(Parcel in) {
        position = in.readInt();
        points = in.readInt();
        // The nested User is read back with User's class loader so the Parcel can rebuild the
        // object written by writeParcelable.
        user = in.readParcelable(User.class.getClassLoader());
        isUser = in.readInt() == 1;
    }

    public UserRanking(JSONObject o) {
        position = DataUtil.manageInt(o, POSITION);
        points = DataUtil.manageInt(o, POINTS);
        // The user comes from the nested "user" object of the same JSON node.
        user = new User(o.optJSONObject(USER));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(points);
        dest.writeParcelable(user, 0);
        // The flag travels as an int, 1 for true, and is written and read last.
        dest.writeInt(isUser ? 1 : 0);
    }


    public static final Parcelable.Creator<UserRanking> CREATOR = new Parcelable.Creator<UserRanking>() {
        public UserRanking createFromParcel(Parcel in) {
            return new UserRanking(in);
        }

        public UserRanking[] newArray(int size) {
            return new UserRanking[size];
        }
    };
}
