/*
 * Holds one user's bonus points, built either from a JSON object of the server answer or from a
 * Parcel. The Parcel constructor must read the fields in the order writeToParcel writes them:
 * points, then user.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * The bonus points one user earned on a round.
 */
public class Bonus implements Parcelable {

    private static final String USER = "user";

    private static final String POINTS = "points";

    public final int points;

    public final User user;

    public static final Creator<Bonus> CREATOR = new Creator<Bonus>() {

		@Override
		public Bonus createFromParcel(Parcel source) {
			return new Bonus(source);
		}

		@Override
		public Bonus[] newArray(int size) {
			return new Bonus[size];
		}
	};

    public Bonus(JSONObject jsonObjectBonus) {
        points = DataUtil.manageInt(jsonObjectBonus, POINTS);
        // optJSONObject gives null when "user" is missing or is not an object, and User's
        // constructor then receives that null.
        user = new User(jsonObjectBonus.optJSONObject(USER));
    }

	public Bonus(Parcel source) {
        points = source.readInt();
        // The class loader of Bonus is passed so that the User Parcelable class can be found while
        // unparcelling.
        user = source.readParcelable(getClass().getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(points);
        dest.writeParcelable(user, 0);
	}

}
