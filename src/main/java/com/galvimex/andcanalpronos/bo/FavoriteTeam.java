/*
 * Parses a team from a JSON object and, when a correspondence object is given, attaches the
 * matching Netco id, name and short name. The whole object can travel as a Parcelable.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class FavoriteTeam implements Parcelable
{
	/**
	 * ID and SHORTNAME are keys in the correspondence entry, while ID_TEAM keys the team object,
	 * and NAME is read from both.
	 */
	public final static String ID = "id";
	public final static String SHORTNAME = "shortname";
	private final static String ID_TEAM = "id_team";
	private final static String NAME = "name";

	public final int id_team;
	public final String name;
	public long idNetco;
	public String nameNetco;
	public String shortnameNetco;

	public FavoriteTeam(JSONObject object, JSONObject correspondances)
	{
		id_team = DataUtil.manageInt(object, ID_TEAM);
		name = DataUtil.manageString(object, NAME);
		if (correspondances != null)
		{
			// Entries are keyed by the team id as a string, so id_team 12 looks up key "12".
			// Without a match, the Netco fields keep their defaults of 0 and null.
			JSONObject netco = correspondances.optJSONObject(String.valueOf(id_team));
			if (netco != null)
			{
				idNetco = DataUtil.manageLong(netco, ID);
				nameNetco = DataUtil.manageString(netco, NAME);
				shortnameNetco = DataUtil.manageString(netco, SHORTNAME);
			}
		}
	}

	public FavoriteTeam(Parcel in)
	{
		// The field order matches writeToParcel exactly, so the two must change together.
		id_team = in.readInt();
		name = in.readString();
		idNetco = in.readLong();
		nameNetco = in.readString();
		shortnameNetco = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id_team);
		dest.writeString(name);
		dest.writeLong(idNetco);
		dest.writeString(nameNetco);
		dest.writeString(shortnameNetco);
	}

	public static final Parcelable.Creator<FavoriteTeam> CREATOR = new Parcelable.Creator<FavoriteTeam>()
	{
		public FavoriteTeam createFromParcel(Parcel in)
		{
			return new FavoriteTeam(in);
		}

		public FavoriteTeam[] newArray(int size)
		{
			return new FavoriteTeam[size];
		}
	};
}
