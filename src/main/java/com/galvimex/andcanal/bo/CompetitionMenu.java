/*
 * Holds one competition menu entry parsed from JSON and moves it between components as a
 * Parcelable. isCalendar and isRanking classify the entry by comparing menu_key with the fixed
 * keys "prog" and "result".
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class CompetitionMenu implements Parcelable {

	private final static String MENU_KEY = "menu_key";
	private final static String MENU_ID = "menu_id";
	private final static String MENU_ORDER = "menu_order";
	private final static String MENU_TITRE = "menu_titre";
	private final static String MENU_VISIBLE = "menu_visible";
	/**
	 * Menu key values recognised by isCalendar and isRanking; these are values, not JSON field
	 * names.
	 */
	private final static String CALENDAR = "prog";
	private final static String RANKING = "result";

	public final String menu_key;
	public final long menu_id;
	public final int menu_order;
	public final String menu_titre;
	public final int menu_visible;

	public CompetitionMenu(JSONObject json) {
		menu_key = DataUtil.manageString(json, MENU_KEY);
		menu_id = DataUtil.manageLong(json, MENU_ID);
		menu_order = DataUtil.manageInt(json, MENU_ORDER);
		menu_titre = DataUtil.manageString(json, MENU_TITRE);
		menu_visible = DataUtil.manageInt(json, MENU_VISIBLE);
	}
	
	public boolean isCalendar() {
		// The isEmpty check makes a null or empty menu_key return false instead of calling equals
		// on null. For example, menu_key "prog" gives true here, while "result" gives false.
		return !TextUtils.isEmpty(menu_key) ? menu_key.equals(CALENDAR) : false;
	}
	
	public boolean isRanking() {
		return !TextUtils.isEmpty(menu_key) ? menu_key.equals(RANKING) : false;
	}

	/**
	 * Reads in the same order writeToParcel writes: string, long, int, string, int.
	 */
	public CompetitionMenu(Parcel in) {
		menu_key = in.readString();
		menu_id = in.readLong();
		menu_order = in.readInt();
		menu_titre = in.readString();
		menu_visible = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(menu_key);
		dest.writeLong(menu_id);
		dest.writeInt(menu_order);
		dest.writeString(menu_titre);
		dest.writeInt(menu_visible);
	}

	public static final Parcelable.Creator<CompetitionMenu> CREATOR = new Parcelable.Creator<CompetitionMenu>() {
		public CompetitionMenu createFromParcel(Parcel in) {
			return new CompetitionMenu(in);
		}

		public CompetitionMenu[] newArray(int size) {
			return new CompetitionMenu[size];
		}
	};
}
