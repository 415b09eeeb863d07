/*
 * Holds one player entry from JSON and carries it through a Parcel. The entry includes an
 * animation slot index supplied by the caller and optional x and y coordinates. The coordinates
 * start at -1 and are replaced only from a nested "pos" object; all other fields are final.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ComparativeRelatedPlayer implements Parcelable {

	private final static String POSITION = "position";
	private final static String ID = "id";
	private final static String FK_MATCH_ID = "fk_match_id";
	private final static String ID_FROM = "id_from";
	private final static String ID_TO = "id_to";
	private final static String TEXTE = "texte";
	private final static String RECU = "recu";
	private final static String JOUEUR_NOM_USUEL = "joueur_nom_usuel";

	public final int position;
	/**
	 * Not part of the JSON; it is passed into the JSON constructor and preserved through the
	 * Parcel.
	 */
	public final int position_anim;
	public final long id;
	public final long fk_match_id;
	public final long id_from;
	public final long id_to;
	public final int texte;
	public final int recu;
	public final String joueur_nom_usuel;
	/**
	 * -1 marks a coordinate that was not supplied; both fields stay public and writable after
	 * construction.
	 */
	public int x = -1;
	public int y = -1;

	public ComparativeRelatedPlayer(Parcel in) {
		position = in.readInt();
		position_anim = in.readInt();
		id = in.readLong();
		fk_match_id = in.readLong();
		id_from = in.readLong();
		id_to = in.readLong();
		texte = in.readInt();
		recu = in.readInt();
		joueur_nom_usuel = in.readString();
		x = in.readInt();
		y = in.readInt();
	}

	public ComparativeRelatedPlayer(JSONObject json, int position_anim) {
		position = DataUtil.manageInt(json, POSITION);
		this.position_anim = position_anim;
		id = DataUtil.manageLong(json, ID);
		fk_match_id = DataUtil.manageLong(json, FK_MATCH_ID);
		id_from = DataUtil.manageLong(json, ID_FROM);
		id_to = DataUtil.manageLong(json, ID_TO);
		texte = DataUtil.manageInt(json, TEXTE);
		recu = DataUtil.manageInt(json, RECU);
		joueur_nom_usuel = DataUtil.manageString(json, JOUEUR_NOM_USUEL);
		// getJSONObject throws when "pos" is absent or not an object, which leaves x and y at -1.
		// When "pos" exists, each read passes -1 as its last argument, matching the field default.
		try {
			JSONObject pos = json.getJSONObject("pos");
			x = DataUtil.manageInt(pos, "x", -1);
			y = DataUtil.manageInt(pos, "y", -1);
		} catch (JSONException e) {
			// no "pos" object: x and y stay -1
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor, with x and y last. For example, a
		// player parsed without "pos" is written and read back with x = y = -1.
		dest.writeInt(position);
		dest.writeInt(position_anim);
		dest.writeLong(id);
		dest.writeLong(fk_match_id);
		dest.writeLong(id_from);
		dest.writeLong(id_to);
		dest.writeInt(texte);
		dest.writeInt(recu);
		dest.writeString(joueur_nom_usuel);
		dest.writeInt(x);
		dest.writeInt(y);
	}

	public static final Parcelable.Creator<ComparativeRelatedPlayer> CREATOR = new Parcelable.Creator<ComparativeRelatedPlayer>() {
		public ComparativeRelatedPlayer createFromParcel(Parcel in) {
			return new ComparativeRelatedPlayer(in);
		}

		public ComparativeRelatedPlayer[] newArray(int size) {
			return new ComparativeRelatedPlayer[size];
		}
	};

}
