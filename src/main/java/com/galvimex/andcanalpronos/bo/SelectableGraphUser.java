/*
 * Wraps a Facebook-style user for a selectable list. It can be built from a GraphUser, a
 * LeagueUser, a JSON object or a Parcel, and each source constructor sets its own status code for
 * the is* predicates. compareTo orders users by last name and falls back to name. isSelected
 * records whether the entry is chosen in the list.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.facebook.model.GraphUser;
import com.galvimex.andcanalpronos.helpers.IconHelper;

import org.json.JSONObject;

public class SelectableGraphUser implements Comparable<SelectableGraphUser>, Parcelable {

	private static final String NAME = "name";
	private static final String ID = "id";
	private static final String LAST_NAME = "last_name";
	private static final String PICTURE = "picture";
	private static final String URL = "url";
	private static final String DATA = "data";

	private String id;
	
	private String invited_id;
	
	private String name;
	
	private String last_name;
	
	public boolean isSelected = false;
	
	/**
	 * Profile image address; for GraphUser and LeagueUser it comes from IconHelper using the id,
	 * and for JSON it comes from picture.data.url.
	 */
	private String picture;
	
	private int status = 0; // 0 = invitable, 1 et 2 = user d'application, 2 = user de ligue, 3 = construit depuis un LeagueUser

	public static final Parcelable.Creator<SelectableGraphUser> CREATOR = new Parcelable.Creator<SelectableGraphUser>() {

		@Override
		public SelectableGraphUser createFromParcel(Parcel source) {
			return new SelectableGraphUser(source);
		}

		@Override
		public SelectableGraphUser[] newArray(int size) {
			return new SelectableGraphUser[size];
		}
	};
	
	public SelectableGraphUser(Parcel source) {
		id = source.readString();
		name = source.readString();
		last_name = source.readString();
		picture = source.readString();
		isSelected = source.readByte()==1;
		status = source.readInt();
		invited_id = source.readString();
	}
	
	public SelectableGraphUser(GraphUser user) {
		id = user.getId();
		name = user.getName();
		last_name = user.getLastName();
		picture = IconHelper.getFacebookUserProfileImage(id);
		status = 1;
	}

	/**
	 * No last name is kept, so getCompareKey falls back to getName for these users.
	 */
	public SelectableGraphUser(LeagueUser user) {
		id = user.id_user_fb;
		name = user.getName();
		last_name = null;
		picture = IconHelper.getFacebookUserProfileImage(id);
		status = 3;
	}

	/**
	 * status stays at its default of 0 and invited_id stays null; picture is null when the picture
	 * object or its data object is missing.
	 */
	public SelectableGraphUser(JSONObject user) {
		id = user.optString(ID);
		name = user.optString(NAME);
	    last_name = user.optString(LAST_NAME);
		picture = getPictureFromJSON(user.optJSONObject(PICTURE));
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getStatus() {
		return status;
	}

	/**
	 * Status 3 satisfies none of isAppUser, isLeagueUser or isInvitable.
	 */
	public boolean isAppUser() {
		return status == 1 || status == 2;
	}

	public boolean isLeagueUser() {
		return status == 2;
	}

	public boolean isInvitable() {
		return status == 0;
	}

	public String getPicture() {
		return picture;
	}

	private String getPictureFromJSON(JSONObject picture) {
		String result = null;
		if ( picture != null ) {
			JSONObject data = picture.optJSONObject(DATA);
			if ( data != null ) {
				result = data.optString(URL);
			}
		}
		return result;
	}

	public void setInvitedId(String invited_id) {
		this.invited_id = invited_id;
	}

	public String getInvitedId() {
		return this.invited_id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getId() {
		return id;
	}
	
	public String getLastName() {
		return last_name;
	}
	
	/**
	 * An empty or null last name falls back to name: a user with last name "Bx" and another with
	 * only the name "Ax" sort with "Ax" first.
	 */
	public String getCompareKey() {
		String key;
		if ( !TextUtils.isEmpty(last_name)) {
			key = last_name;
		} else {
			key = name;
		}
		return key;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public int compareTo(SelectableGraphUser another) {
		String key1 = getCompareKey();
		String key2 = another.getCompareKey();
		
		// String.compareTo orders by UTF-16 code units, so case matters and uppercase letters sort
		// before lowercase.
		return key1.compareTo(key2);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(last_name);
		dest.writeString(picture);
		// isSelected travels as a single byte, 1 for true.
		dest.writeByte((byte)(isSelected?1:0));
		dest.writeInt(status);
		dest.writeString(invited_id);
	}
}
