/*
 * Holds one match event parsed from a JSON object and lets it travel between Android components as
 * a Parcelable. Every field is final and set once, either from the JSON keys named by the
 * constants or from a Parcel written by writeToParcel. The is* helpers classify the event by
 * comparing event_key with fixed codes.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class ActionEvent implements Parcelable {

	/**
	 * JSON key names read by the JSON constructor; each one maps to the public field of the same
	 * name.
	 */
	private final static String FK_MATCH_ID = "fk_match_id";
	private final static String FK_EQUIPE_ID = "fk_equipe_id";
	private final static String EVENT_TYPE = "event_type";
	private final static String EVENT_ID = "event_id";
	private final static String EVENT_KEY = "event_key";
	private final static String FK_JOUEUR_ID2 = "fk_joueur_id2";
	private final static String TIME = "time";
	private final static String EVENT_JOUEUR_NAME1 = "event_joueur_name1";
	private final static String FK_JOUEUR_ID1 = "fk_joueur_id1";
	private final static String EVENT_JOUEUR_NAME2 = "event_joueur_name2";

	private final static String EVENT_TEMPS_JOUE = "event_temps_joue";
	private final static String TEXTE = "texte";

	private final static String EVENT_MI_TEMPS = "event_mi_temps";

	public final long fk_match_id;
	public final long fk_equipe_id;
	public final String event_type;
	public final long event_id;

	public final int event_key;
	public final long fk_joueur_id2;
	public final String event_joueur_name1;

	public final long fk_joueur_id1;
	public final String event_joueur_name2;
	public final String time;

	public final String event_temps_joue;
	public final String texte;
	public final int event_mi_temps;

	/**
	 * Codes compared with event_key. For example, an event whose event_key is 17 makes
	 * isYellowCard true and the other three helpers false.
	 */
	private final static int BUT = 5;

	private final static int CARTON_JAUNE = 17;
	private final static int CARTON_ROUGE = 18;
	private final static int ENTREE = 21;

	public boolean isGoal() {
		return event_key == BUT;
	}

	public boolean isSubstitution() {
		return event_key == ENTREE;
	}

	public boolean isYellowCard() {
		return event_key == CARTON_JAUNE;
	}

	public boolean isRedCard() {
		return event_key == CARTON_ROUGE;
	}

	/**
	 * Reads each field through DataUtil by its key. No validation is done, so event_key may hold a
	 * code that none of the helpers match.
	 */
	public ActionEvent(JSONObject json) {
		fk_match_id = DataUtil.manageLong(json, FK_MATCH_ID);
		fk_equipe_id = DataUtil.manageLong(json, FK_EQUIPE_ID);
		event_type = DataUtil.manageString(json, EVENT_TYPE);
		event_id = DataUtil.manageLong(json, EVENT_ID);
		event_key = DataUtil.manageInt(json, EVENT_KEY);
		fk_joueur_id2 = DataUtil.manageLong(json, FK_JOUEUR_ID2);
		time = DataUtil.manageString(json, TIME);
		event_joueur_name1 = DataUtil.manageString(json, EVENT_JOUEUR_NAME1);
		fk_joueur_id1 = DataUtil.manageLong(json, FK_JOUEUR_ID1);
		event_joueur_name2 = DataUtil.manageString(json, EVENT_JOUEUR_NAME2);
		event_temps_joue = DataUtil.manageString(json, EVENT_TEMPS_JOUE);
		texte = DataUtil.manageString(json, TEXTE);
		event_mi_temps = DataUtil.manageInt(json, EVENT_MI_TEMPS);
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them, since a Parcel carries no field
	 * names. Adding, removing or reordering a field in one method without the other shifts every
	 * later read.
	 */
	public ActionEvent(Parcel in) {
		fk_match_id = in.readLong();
		fk_equipe_id = in.readLong();
		event_type = in.readString();
		event_id = in.readLong();
		event_key = in.readInt();
		fk_joueur_id2 = in.readLong();
		time = in.readString();
		event_joueur_name1 = in.readString();
		fk_joueur_id1 = in.readLong();
		event_joueur_name2 = in.readString();
		event_temps_joue = in.readString();
		texte = in.readString();
		event_mi_temps = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(fk_match_id);
		dest.writeLong(fk_equipe_id);
		dest.writeString(event_type);
		dest.writeLong(event_id);
		dest.writeInt(event_key);
		dest.writeLong(fk_joueur_id2);
		dest.writeString(time);
		dest.writeString(event_joueur_name1);
		dest.writeLong(fk_joueur_id1);
		dest.writeString(event_joueur_name2);
		dest.writeString(event_temps_joue);
		dest.writeString(texte);
		dest.writeInt(event_mi_temps);
	}

	/**
	 * Required by the Parcelable contract: Android calls it to rebuild an ActionEvent from a
	 * Parcel and to allocate typed arrays.
	 */
	public static final Parcelable.Creator<ActionEvent> CREATOR = new Parcelable.Creator<ActionEvent>() {
		public ActionEvent createFromParcel(Parcel in) {
			return new ActionEvent(in);
		}

		public ActionEvent[] newArray(int size) {
			return new ActionEvent[size];
		}
	};

}
