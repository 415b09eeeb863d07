/*
 * Holds one video category parsed from JSON and lets it cross component boundaries as a
 * Parcelable; every field is final and set once in either constructor.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class CatVideo implements Parcelable {

	private final static String CATV_HOME = "catv_home";
	private final static String CATV_ORDER = "catv_order";
	private final static String CATV_TITRE = "catv_titre";
	private final static String CATV_ID = "catv_id";
	private final static String CATV_TITREIMPORT = "catv_titreimport";

	public final int catv_home;
	public final int catv_order;
	public final String catv_titre;
	public final long catv_id;
	public final String catv_titreimport;

	/**
	 * Each field comes straight from DataUtil for its key, and no checks are applied to the
	 * values.
	 */
	public CatVideo(JSONObject json) {
		catv_home = DataUtil.manageInt(json, CATV_HOME);
		catv_order = DataUtil.manageInt(json, CATV_ORDER);
		catv_titre = DataUtil.manageString(json, CATV_TITRE);
		catv_id = DataUtil.manageLong(json, CATV_ID);
		catv_titreimport = DataUtil.manageString(json, CATV_TITREIMPORT);
	}

	/**
	 * Reads fields in the same order writeToParcel writes them: two ints, a string, a long, a
	 * string. Changing one side alone corrupts every later value.
	 */
	public CatVideo(Parcel in) {
		catv_home = in.readInt();
		catv_order = in.readInt();
		catv_titre = in.readString();
		catv_id = in.readLong();
		catv_titreimport = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(catv_home);
		dest.writeInt(catv_order);
		dest.writeString(catv_titre);
		dest.writeLong(catv_id);
		dest.writeString(catv_titreimport);
	}

	/**
	 * Used by Android to recreate CatVideo instances from a Parcel and to create arrays of them.
	 */
	public static final Parcelable.Creator<CatVideo> CREATOR = new Parcelable.Creator<CatVideo>() {
		public CatVideo createFromParcel(Parcel in) {
			return new CatVideo(in);
		}

		public CatVideo[] newArray(int size) {
			return new CatVideo[size];
		}
	};
}
