/*
 * Holds a league name and its member list for league creation. It is built from selected users and
 * can be passed between components as a Parcelable.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CreateLeagueItem implements Parcelable
{
	public final ArrayList<LeagueUserJsonObject> members;
	public final String name;

	public CreateLeagueItem(ArrayList<SelectableGraphUser> ids, String name)
	{
		members = new ArrayList<LeagueUserJsonObject>();
		// A null list gives an empty members list, not a null one.
		if (ids != null)
		{
			for (SelectableGraphUser graphUser : ids)
			{
				// status 0: invited user, identified by the invitation id
				if (graphUser.getStatus() == 0)
				{
					members.add(new LeagueUserJsonObject(graphUser.getInvitedId(), graphUser.getName()));
				}
				else
				{
					members.add(new LeagueUserJsonObject(graphUser.getId(), graphUser.getName()));
				}
			}
		}
		this.name = name;
	}

	public CreateLeagueItem(Parcel in)
	{
		// Reads the name, then the members, in the same order that writeToParcel writes them.
		// Changing one without the other breaks unparcelling.
		name = in.readString();
		members = new ArrayList<LeagueUserJsonObject>();
		// readList needs the LeagueUserJsonObject class loader to rebuild the Parcelable entries.
		in.readList(members, LeagueUserJsonObject.class.getClassLoader());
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
		dest.writeList(members);
	}

	public static final Parcelable.Creator<CreateLeagueItem> CREATOR = new Parcelable.Creator<CreateLeagueItem>()
	{
		public CreateLeagueItem createFromParcel(Parcel in)
		{
			return new CreateLeagueItem(in);
		}

		public CreateLeagueItem[] newArray(int size)
		{
			return new CreateLeagueItem[size];
		}
	};
}
