/*
 * Holds one camera entry parsed from JSON and passes it between components as a Parcelable. Every
 * field except is_new is final and comes from the JSON keys named by the constants. is_new is
 * local state: it starts true for each JSON-built camera, can be changed afterwards, and is
 * carried through a Parcel along with the rest.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Camera implements Parcelable {

	private final static String CAM_SORTINDICE = "cam_sortindice";
	private final static String CAM_AVAILABLE = "cam_available";
	private final static String CAM_AVAILABLE_ANDROID = "is_android";
	private final static String CAM_RATE_TOTAL = "cam_rate_total";
	private final static String CAM_NUMERO = "cam_numero";
	private final static String CAM_RATE_VOTE = "cam_rate_vote";
	private final static String CAM_ID = "cam_id";
	private final static String CAM_PUBLISHED = "cam_published";
	private final static String FK_EVENT_ID = "fk_event_id";
	private final static String CAM_VIDEO = "cam_video";

	public final int cam_sortindice;
	public final boolean cam_available;
	public final boolean cam_available_android;
	public final int cam_rate_total;
	public final String cam_numero;
	public final int cam_rate_vote;
	public final long cam_id;
	public final boolean cam_published;
	public final long fk_event_id;
	public final String cam_video;
	
	/**
	 * Not read from JSON; only the Parcel constructor restores it, so a freshly parsed Camera
	 * always starts as new.
	 */
	public boolean is_new = true;

	public Camera(Parcel in) {
		cam_sortindice = in.readInt();
		// Booleans are stored as single bytes, 1 for true and 0 for false, matching writeToParcel;
		// any other byte reads as false.
		cam_available = in.readByte() == 1;
		cam_available_android = in.readByte() == 1;
		cam_rate_total = in.readInt();
		cam_numero = in.readString();
		cam_rate_vote = in.readInt();
		cam_id = in.readLong();
		cam_published = in.readByte() == 1;
		fk_event_id = in.readLong();
		cam_video = in.readString();
		// Read last because writeToParcel writes it last; the read order must mirror the write
		// order exactly.
		is_new = in.readByte() == 1;
	}

	public Camera(JSONObject json) {
		cam_sortindice = DataUtil.manageInt(json, CAM_SORTINDICE);
		cam_available = DataUtil.manageBoolean(json, CAM_AVAILABLE, false);
		// Unlike cam_available and cam_published, is_android is parsed with true rather than false
		// as the last argument.
		cam_available_android = DataUtil.manageBoolean(json, CAM_AVAILABLE_ANDROID, true);
		cam_rate_total = DataUtil.manageInt(json, CAM_RATE_TOTAL);
		cam_numero = DataUtil.manageString(json, CAM_NUMERO);
		cam_rate_vote = DataUtil.manageInt(json, CAM_RATE_VOTE);
		cam_id = DataUtil.manageLong(json, CAM_ID);
		cam_published = DataUtil.manageBoolean(json, CAM_PUBLISHED, false);
		fk_event_id = DataUtil.manageLong(json, FK_EVENT_ID);
		cam_video = DataUtil.manageString(json, CAM_VIDEO);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cam_sortindice);
		dest.writeByte((byte) (cam_available ? 1 : 0));
		dest.writeByte((byte) (cam_available_android ? 1 : 0));
		dest.writeInt(cam_rate_total);
		dest.writeString(cam_numero);
		dest.writeInt(cam_rate_vote);
		dest.writeLong(cam_id);
		dest.writeByte((byte) (cam_published ? 1 : 0));
		dest.writeLong(fk_event_id);
		dest.writeString(cam_video);
		dest.writeByte((byte) (is_new ? 1 : 0));
	}

	public static final Parcelable.Creator<Camera> CREATOR = new Parcelable.Creator<Camera>() {
		public Camera createFromParcel(Parcel in) {
			return new Camera(in);
		}

		public Camera[] newArray(int size) {
			return new Camera[size];
		}
	};

}
