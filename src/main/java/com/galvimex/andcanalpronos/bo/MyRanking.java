/*
 * Parses a ranking entry from JSON and recursively builds a nested list of per-round rankings of
 * the same type. It also carries the entry through a Parcel. The JSON constructor reads the flat
 * fields first and then walks an optional rounds object. The Parcel constructor reads back exactly
 * what writeToParcel wrote.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class MyRanking implements Parcelable {

    public static final String POINTS = "points";

    public static final String TOTAL = "total";

    private static final String POSITION = "position";

    private static final String NAME = "name";

    private static final String ID_LEAGUE = "id_league";

    public static final String N_ROUND = "n_round";

    public static final String ID_ROUND = "id_round";

    public static final Creator<MyRanking> CREATOR = new Creator<MyRanking>() {

		@Override
		public MyRanking createFromParcel(Parcel source) {
			return new MyRanking(source);
		}

		@Override
		public MyRanking[] newArray(int size) {
			return new MyRanking[size];
		}
	};

    public final int position;

    public final int total;

    public final long id_league;

    public final String name;

    public final int points;

    /**
     * Round number; it is not final because the constructor may overwrite it from a second key.
     */
    public int n_round;

    public ArrayList<MyRanking> rounds;

    public MyRanking(JSONObject jsonRanking) {
        position = DataUtil.manageInt(jsonRanking, POSITION);
        total = DataUtil.manageInt(jsonRanking, TOTAL);
        id_league = DataUtil.manageLong(jsonRanking, ID_LEAGUE);
        name = DataUtil.manageString(jsonRanking, NAME);
        points = DataUtil.manageInt(jsonRanking, POINTS);
        n_round = DataUtil.manageInt(jsonRanking,  N_ROUND);
        // When n_round reads as -1, the id_round key is tried instead, so either key can supply
        // the round number.
        if (n_round == -1) {
            n_round = DataUtil.manageInt(jsonRanking,  ID_ROUND);
        }

        rounds = new ArrayList<MyRanking>();
        // rounds is a JSON object, not an array. Each of its values is parsed as another MyRanking
        // in the order the keys iterator returns, and the keys themselves are discarded. A missing
        // rounds object leaves the list empty.
        JSONObject jsonRounds = jsonRanking.optJSONObject("rounds");
        if ( jsonRounds != null ) {
            Iterator<?> iter = jsonRounds.keys();
            while(iter.hasNext()) {
                String key = (String) iter.next();
                MyRanking ranking = new MyRanking(jsonRounds.optJSONObject(key));
                rounds.add(ranking);
            }
        }
    }

	public MyRanking(Parcel source) {
		position = source.readInt();
        total = source.readInt();
		id_league = source.readLong();
        name = source.readString();
        points = source.readInt();
        n_round = source.readInt();

        // The nested list is read with this class's loader so that its elements are rebuilt as
        // MyRanking through CREATOR.
        rounds = new ArrayList<MyRanking>();
        source.readList(rounds, getClass().getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(total);
        dest.writeLong(id_league);
        dest.writeString(name);
        dest.writeInt(points);
        dest.writeInt(n_round);
        dest.writeList(rounds);
	}
}
