/*
 * Holds a member's id and name for a league creation request, built from the JSON keys "id" and
 * "name" or from plain strings, and is parcelable. CreateLeagueItem fills its members list with
 * these.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class LeagueUserJsonObject implements Parcelable
{
	public final String name;
	public final String id;
	private static final String NAME = "name";
	private static final String ID = "id";

	public LeagueUserJsonObject(JSONObject object)
	{
		name = DataUtil.manageString(object, NAME);
		id = DataUtil.manageString(object, ID);
	}

	/**
	 * The id comes first in the arguments, the opposite of the name-then-id parcel order.
	 */
	public LeagueUserJsonObject(String id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public LeagueUserJsonObject(Parcel in)
	{
		// Reads the name, then the id, matching writeToParcel, so the two must stay in step.
		name = in.readString();
		id = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(name);
		dest.writeString(id);
	}

	public static final Parcelable.Creator<LeagueUserJsonObject> CREATOR = new Parcelable.Creator<LeagueUserJsonObject>()
	{
		public LeagueUserJsonObject createFromParcel(Parcel in)
		{
			return new LeagueUserJsonObject(in);
		}

		public LeagueUserJsonObject[] newArray(int size)
		{
			return new LeagueUserJsonObject[size];
		}
	};
}
