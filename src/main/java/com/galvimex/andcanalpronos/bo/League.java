/*
 * Builds a league from JSON with its id, owner id, name and member list, wrapping each member in a
 * SelectableGraphUser, and carries the result as a Parcelable.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class League implements Parcelable
{
	private static final String ID_LEAGUE = "id_league";
	private static final String ID_OWNER_FB = "id_owner_fb";
	private static final String NAME = "name";
	private static final String MEMBERS = "members";
	public final long id_league;
	public final long id_owner_fb;
	public final String name;
	public ArrayList<SelectableGraphUser> users;

	public League(JSONObject object)
	{
		id_league = DataUtil.manageLong(object, ID_LEAGUE);
		id_owner_fb = DataUtil.manageLong(object, ID_OWNER_FB);
		name = DataUtil.manageString(object, NAME);
		// optJSONArray returns null when "members" is missing or is not an array, and in that case
		// users stays an empty list.
		JSONArray data = object.optJSONArray(MEMBERS);
		users = new ArrayList<SelectableGraphUser>();
		if (data != null && data.length() != 0)
		{
			for (int i = 0; i < data.length(); i++)
			{
				// Each entry is parsed as a LeagueUser first, then wrapped in a
				// SelectableGraphUser for selection lists.
				LeagueUser user = new LeagueUser(data.optJSONObject(i));
				users.add(new SelectableGraphUser(user));
			}
		}
	}

	public League(Parcel in)
	{
		// Reads in the order writeToParcel writes: id_league, id_owner_fb, name, users.
		id_league = in.readLong();
		id_owner_fb = in.readLong();
		name = in.readString();
		users = new ArrayList<SelectableGraphUser>();
		// readList needs the SelectableGraphUser class loader to rebuild the entries.
		in.readList(users, SelectableGraphUser.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(id_league);
		dest.writeLong(id_owner_fb);
		dest.writeString(name);
		dest.writeList(users);
	}

	public static final Parcelable.Creator<League> CREATOR = new Parcelable.Creator<League>()
	{
		public League createFromParcel(Parcel in)
		{
			return new League(in);
		}

		public League[] newArray(int size)
		{
			return new League[size];
		}
	};
}
