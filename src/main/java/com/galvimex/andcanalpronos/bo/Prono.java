/*
 * Holds one user's forecast for a match, read from JSON or from a Parcel: two predicted scores,
 * the points it earned, the predicting User and a 1/N/2 bet status. Match uses the isProno helpers
 * and the scores to judge forecasts and to fill its own outcome flags.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Prono implements Parcelable {

    private static final String USER = "user";

    private static final String SCORE_2 = "score_2";

    private static final String SCORE_1 = "score_1";

    private static final String POINTS = "points";

    private static final String BET_STATUS = "bet_status";
    
    /**
     * The bet_status codes are 1 for a first-team win, 2 for a draw and 3 for a second-team win;
     * any other value makes all three helpers return false.
     */
    public static final int BET_STATUS_1 = 1;
    
    public static final int BET_STATUS_N = 2;
    
    public static final int BET_STATUS_2 = 3;

    public final int score_2;

    public final int score_1;

    public final int points;

    public final User user;

    public final int bet_status; // 1-Nul-2

    public boolean isProno1() {
    	return bet_status == BET_STATUS_1;
    }
    
    public boolean isPronoN() {
    	return bet_status == BET_STATUS_N;
    }
    
    public boolean isProno2() {
    	return bet_status == BET_STATUS_2;
    }
    
    public static final Creator<Prono> CREATOR = new Creator<Prono>() {

		@Override
		public Prono createFromParcel(Parcel source) {
			return new Prono(source);
		}

		@Override
		public Prono[] newArray(int size) {
			return new Prono[size];
		}
	};

    public Prono(JSONObject jsonObjectProno) {
        score_2 = DataUtil.manageInt(jsonObjectProno, SCORE_2);
        score_1 = DataUtil.manageInt(jsonObjectProno, SCORE_1);
        points = DataUtil.manageInt(jsonObjectProno, POINTS);
        // A missing user object reaches User as null, because optJSONObject returns null for an
        // absent key.
        user = new User(jsonObjectProno.optJSONObject(USER));
        bet_status = DataUtil.manageInt(jsonObjectProno, BET_STATUS);
    }

	public Prono(Parcel source) {
		// score_2 is read before score_1, mirroring writeToParcel; changing the order on only one
		// side would exchange the two scores.
		score_2 = source.readInt();
        score_1 = source.readInt();
        points = source.readInt();
        user = source.readParcelable(getClass().getClassLoader());
        bet_status = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(score_2);
        dest.writeInt(score_1);
        dest.writeInt(points);
        dest.writeParcelable(user, 0);
        dest.writeInt(bet_status);
	}

}
