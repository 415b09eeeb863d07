/*
 * Represents one episode entry parsed from a JSON object. It carries identifiers, a date, a live
 * flag, and the base paths, profiles and extensions for its images and video. The JSON constructor
 * reads each field by its key. The Parcel constructor and writeToParcel move the same fields in
 * one fixed order, so an instance can be passed between Android components.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Episode implements Parcelable {

	public final String ep_img_th_profile;
	public final String ep_img_big_profile;
	/**
	 * The only non-final field, so callers may replace it after construction; writeToParcel sends
	 * whatever value it holds at that moment.
	 */
	public String ep_video_profile;
	public final long ep_id;
	public final long ev_idt1;
	public final long ev_idt2;
	public final String ep_base_image_thumbs;
	public final String ev_journee;
	public final String ep_img_th_ext;
	public final String ep_base_video;
	public final int ep_islive;
	public final String ep_video_ext;
	public final long ep_date;
	public final String ep_img_big_ext;
	public final String ep_base_image_big;
	public final int ev_heure;
	public final String ep_name;

	private static final String EP_IMG_TH_PROFILE = "ep_img_th_profile";
	private static final String EP_IMG_BIG_PROFILE = "ep_img_big_profile";
    private static final String EP_VIDEO_PROFILE_IPAD = "ep_video_profile";
	/**
	 * Key read into ep_video_profile: the value comes from this Android-specific entry, not from
	 * the entry whose name matches the field.
	 */
	private static final String EP_VIDEO_PROFILE = "ep_video_profile_android";
	private static final String EP_ID = "ep_id";
    private static final String EV_JOURNEE = "ev_journee";
	private static final String EV_IDT1 = "ev_idt1";
	private static final String EV_IDT2 = "ev_idt2";
	private static final String EP_BASE_IMAGE_THUMBS = "ep_base_image_thumbs";
	private static final String EP_IMG_TH_EXT = "ep_img_th_ext";
	private static final String EP_BASE_VIDEO = "ep_base_video";
	private static final String EP_ISLIVE = "ep_islive";
	private static final String EP_VIDEO_EXT = "ep_video_ext";
	private static final String EP_DATE = "ep_date";
	private static final String EP_IMG_BIG_EXT = "ep_img_big_ext";
	private static final String EP_BASE_IMAGE_BIG = "ep_base_image_big";
	private static final String EV_HEURE = "ev_heure";
	private static final String EP_NAME = "ep_name";

	public static final Parcelable.Creator<Episode> CREATOR = new Parcelable.Creator<Episode>() {

		public Episode createFromParcel(Parcel source) {
			return new Episode(source);
		}

		public Episode[] newArray(int size) {
			return new Episode[size];
		}
	};

	/**
	 * Each field is read independently by key, so the order of these assignments does not matter,
	 * unlike the Parcel constructor.
	 */
	public Episode(JSONObject json) {
		ep_img_th_profile = DataUtil.manageString(json, EP_IMG_TH_PROFILE);
		ep_img_big_profile = DataUtil.manageString(json, EP_IMG_BIG_PROFILE);
        ep_video_profile = DataUtil.manageString(json, EP_VIDEO_PROFILE);
		ep_id = DataUtil.manageLong(json, EP_ID);
		ev_idt1 = DataUtil.manageLong(json, EV_IDT1);
		ev_idt2 = DataUtil.manageLong(json, EV_IDT2);
		ep_base_image_thumbs = DataUtil.manageString(json, EP_BASE_IMAGE_THUMBS);
        ev_journee = DataUtil.manageString(json, EV_JOURNEE);
		ep_img_th_ext = DataUtil.manageString(json, EP_IMG_TH_EXT);
		ep_base_video = DataUtil.manageString(json, EP_BASE_VIDEO);
		ep_islive = DataUtil.manageInt(json, EP_ISLIVE);
		ep_video_ext = DataUtil.manageString(json, EP_VIDEO_EXT);
		ep_date = DataUtil.manageLong(json, EP_DATE);
		ep_img_big_ext = DataUtil.manageString(json, EP_IMG_BIG_EXT);
		ep_base_image_big = DataUtil.manageString(json, EP_BASE_IMAGE_BIG);
		ev_heure = DataUtil.manageInt(json, EV_HEURE);
		ep_name = DataUtil.manageString(json, EP_NAME);
	}

    /**
     * Must read in the same sequence as writeToParcel; values carry no field names in the Parcel,
     * so any mismatch silently assigns values to the wrong fields or misreads the stream.
     */
    public Episode(Parcel source) {
		ep_img_th_profile = source.readString();
		ep_img_big_profile = source.readString();
        ep_video_profile = source.readString();
		ep_id = source.readLong();
		ev_idt1 = source.readLong();
		ev_idt2 = source.readLong();
		ep_base_image_thumbs = source.readString();
        // ev_journee sits between the thumbnail base and the thumbnail extension in both Parcel
        // methods, unlike its place in the JSON constructor; keep the two Parcel methods aligned
        // when adding fields.
        ev_journee = source.readString();
		ep_img_th_ext = source.readString();
		ep_base_video = source.readString();
		// ep_islive stays an int rather than a boolean, both from JSON and through the Parcel, so
		// any numeric value is preserved as read.
		ep_islive = source.readInt();
		ep_video_ext = source.readString();
		ep_date = source.readLong();
		ep_img_big_ext = source.readString();
		ep_base_image_big = source.readString();
		ev_heure = source.readInt();
		ep_name = source.readString();
	}

	@Override
    public int describeContents() {
		return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ep_img_th_profile);
		dest.writeString(ep_img_big_profile);
		dest.writeString(ep_video_profile);
		dest.writeLong(ep_id);
		dest.writeLong(ev_idt1);
		dest.writeLong(ev_idt2);
		dest.writeString(ep_base_image_thumbs);
        dest.writeString(ev_journee);
		dest.writeString(ep_img_th_ext);
		dest.writeString(ep_base_video);
		dest.writeInt(ep_islive);
		dest.writeString(ep_video_ext);
		dest.writeLong(ep_date);
		dest.writeString(ep_img_big_ext);
		dest.writeString(ep_base_image_big);
		dest.writeInt(ev_heure);
		dest.writeString(ep_name);
	}
}
