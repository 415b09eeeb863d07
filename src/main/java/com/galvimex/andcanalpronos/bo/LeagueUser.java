/*
 * A league member holding a name and id_user_fb. It can be built from JSON or directly, is
 * parcelable, and is ordered by name.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class LeagueUser implements Parcelable, Comparable<LeagueUser>
{
	private static final String NAME = "name";
	private static final String ID_USER_FB = "id_user_fb";
	public final String name;
	public final String id_user_fb;

	public LeagueUser(JSONObject object)
	{
		name = DataUtil.manageString(object, NAME);
		id_user_fb = DataUtil.manageString(object, ID_USER_FB);
	}

	/**
	 * The arguments come id first, then name, which is the reverse of the parcel field order.
	 */
	public LeagueUser(String id, String name)
	{
		id_user_fb = id;
		this.name = name;
	}

	public LeagueUser(Parcel in)
	{
		// Must mirror writeToParcel: the name first, then id_user_fb.
		name = in.readString();
		id_user_fb = in.readString();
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
		dest.writeString(id_user_fb);
	}

	public String getName()
	{
		return name;
	}

	public static final Parcelable.Creator<LeagueUser> CREATOR = new Parcelable.Creator<LeagueUser>()
	{
		public LeagueUser createFromParcel(Parcel in)
		{
			return new LeagueUser(in);
		}

		public LeagueUser[] newArray(int size)
		{
			return new LeagueUser[size];
		}
	};

	@Override
	public int compareTo(LeagueUser another)
	{
		// Ordering uses getName alone, so sorting puts members in String's case-sensitive name
		// order.
		return getName().compareTo(another.getName());
	}
}
