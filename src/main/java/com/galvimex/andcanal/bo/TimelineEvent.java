/*
 * Holds one timeline event of a match and turns it into media URLs; an event is built either from
 * a feed JSON object or from a Parcel. The JSON constructor copies the scalar fields and keeps
 * only cameras that pass both availability flags. It also builds related events recursively,
 * asking CacheHelper whether each kept camera and each related event is new. The clip provider
 * copied from the Match picks how URLs are formed: canal URLs are assembled from episode base
 * paths plus an id split into three-character folders, and other providers use the stored value
 * directly or through AkamaiHelper.
 */
package com.galvimex.andcanal.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andcanal.db.CacheHelper;
import com.galvimex.andcanal.helpers.AkamaiHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineEvent implements Parcelable {

    public static final String MONOCAM = "MONOCAM";
    private static final String UNDERSCORE = "_";
    private static final String DOT = ".";
    private static final String SLASH = "/";
    private static final String CANAL = "canal";
    /**
     * Value of ev_type that makes isStat true, which in turn makes isAvailable true even without
     * cameras.
     */
    private static final String STAT = "STAT";
    private static final String CAM = "Cam";
    private static final String RELATEDS = "relateds";

    /**
     * JSON keys read by the JSON constructor, each feeding the public field of the same name.
     */
    private final static String EV_STATIMPORT = "ev_statimport";
    private final static String EV_TYPE_ACTION = "ev_type_action";
    private final static String EV_TITRE = "ev_titre";
    private final static String EV_EX_CONTENT = "ev_ex_content";
    private final static String EV_IMPORT = "ev_import";
    private final static String EV_URL = "ev_url";
    private final static String EV_ID = "ev_id";
    private final static String EV_TCINDATE = "ev_tcindate";
    private final static String EV_DESC = "ev_desc";
    private final static String FK_PARENT_ID = "fk_parent_id";
    private final static String EV_TYPE = "ev_type";
    private final static String EV_TOP = "ev_top";
    private final static String EV_STATUS = "ev_status";
    private final static String EV_TIME_FOOT = "ev_time_foot";
    private final static String FK_EPISODE_ID = "fk_episode_id";
    private static final String EV_THUMBS = "ev_thumbs";
    private static final String EV_KEYWORDS = "ev_keywords";
    private static final String EV_BIG = "ev_big";
    private static final String EV_LAST_UPDATE = "ev_last_update";
    private static final String EV_TCINTIME = "ev_tcintime";
    private static final String FK_MATCH_ID = "fk_match_id";
    /**
     * Cache filled by getThumbUrl; it is not written to the parcel, so a restored event rebuilds
     * it on its first call.
     */
    private String thumbUrl;
    public final int ev_statimport;
    public final String ev_type_action;
    public final String ev_titre;
    public final String ev_ex_content;
    public final int ev_import;
    public final String ev_url;
    public final long ev_id;
    public final String ev_tcindate;
    public final String ev_desc;
    public final long fk_parent_id;
    public final String ev_type;
    public final int ev_top;
    public final String ev_status;
    public final String ev_time_foot;
    public final long fk_episode_id;
    public final String ev_thumbs;
    public final String ev_keywords;
    public final String ev_big;
    public final long ev_last_update;
    public final long ev_tcintime;
    public final long fk_match_id;
    /**
     * Copied from the Match passed to the JSON constructor and left null when that match is null;
     * null or empty makes isCanalProvider false.
     */
    public String match_clip_provider;
    /**
     * The JSON constructor sets this only on the related events it builds, through
     * CacheHelper.isTimelineNew; the event itself keeps false unless a caller or the parcel
     * changes it.
     */
    public boolean is_new = false;
    /**
     * Only cameras with both cam_available_android and cam_available true, in feed order;
     * positions in this list are the camera numbers taken by getVideoUrl, getCamId and
     * getPhotoUrl.
     */
    public ArrayList<Camera> cameras = new ArrayList<Camera>();
    /**
     * Numbers cut from characters 3 and 4 of each kept camera's cam_numero; a camera whose number
     * fails to parse adds nothing here, so this list can be shorter than cameras and its indexes
     * need not line up.
     */
    public ArrayList<Integer> camerasIds = new ArrayList<Integer>();
    public ArrayList<TimelineEvent> relatedEvents = new ArrayList<TimelineEvent>();
    public boolean is_related_event = false;
    /**
     * Both start at -1 and are carried through the parcel; the JSON constructor leaves them at -1.
     */
    public long fk_equipe_id1 = -1;
    public long fk_equipe_id2 = -1;

    /**
     * match may be null; match_clip_provider then stays null and every URL method takes its
     * non-canal branch.
     */
    public TimelineEvent(Context context, JSONObject jsonObject, Match match) {
        ev_statimport = DataUtil.manageInt(jsonObject, EV_STATIMPORT);
        ev_type_action = DataUtil.manageString(jsonObject, EV_TYPE_ACTION);
        String title = DataUtil.manageString(jsonObject, EV_TITRE);
        // Trims only a non-empty title, so a null title stays null instead of throwing.
        ev_titre = !TextUtils.isEmpty(title) ? title.trim() : title;
        ev_ex_content = DataUtil.manageString(jsonObject, EV_EX_CONTENT);
        ev_import = DataUtil.manageInt(jsonObject, EV_IMPORT);
        ev_url = DataUtil.manageString(jsonObject, EV_URL);
        ev_id = DataUtil.manageLong(jsonObject, EV_ID);
        ev_tcindate = DataUtil.manageString(jsonObject, EV_TCINDATE);
        String desc = DataUtil.manageString(jsonObject, EV_DESC);
        ev_desc = !TextUtils.isEmpty(desc) ? desc.trim() : desc;
        fk_parent_id = DataUtil.manageLong(jsonObject, FK_PARENT_ID);
        ev_type = DataUtil.manageString(jsonObject, EV_TYPE);
        ev_top = DataUtil.manageInt(jsonObject, EV_TOP);
        ev_status = DataUtil.manageString(jsonObject, EV_STATUS);
        ev_time_foot = DataUtil.manageString(jsonObject, EV_TIME_FOOT);
        fk_episode_id = DataUtil.manageLong(jsonObject, FK_EPISODE_ID);
        ev_thumbs = DataUtil.manageString(jsonObject, EV_THUMBS);
        ev_keywords = DataUtil.manageString(jsonObject, EV_KEYWORDS);
        ev_big = DataUtil.manageString(jsonObject, EV_BIG);
        ev_last_update = DataUtil.manageLong(jsonObject, EV_LAST_UPDATE);
        ev_tcintime = DataUtil.manageLong(jsonObject, EV_TCINTIME);
        fk_match_id = DataUtil.manageLong(jsonObject, FK_MATCH_ID);
        if (null != match) {
            match_clip_provider = match.match_clip_provider;
        }

        // getJSONArray throws JSONException when the Cam key is missing or is not an array; the
        // catch leaves cameras empty, and a failure partway keeps the cameras already added.
        try {
            JSONArray cameras = jsonObject.getJSONArray(CAM);
            if (null != cameras && 0 != cameras.length()) {
                int count = cameras.length();
                Camera camera;
                for (int i = 0; i < count; ++i) {
                    camera = new Camera(cameras.getJSONObject(i));
                    // A camera failing either flag is dropped entirely and takes no index in
                    // cameras.
                    if (camera.cam_available_android && camera.cam_available) {
                        camera.is_new = CacheHelper.isCameraNew(context, camera);
                        this.cameras.add(camera);
                        try {
                            // Example: a cam_numero of "Cam07" gives substring(3, 5) = "07" and id
                            // 7; a null or short value, or a non-digit pair, throws and is
                            // ignored, while the camera stays in cameras.
                            camerasIds.add(Integer.parseInt(camera.cam_numero.substring(3, 5)));
                        } catch (Exception e) {

                        }
                    }
                }
            }
        } catch (JSONException e) {

        }

        // Related events use this same constructor with the same match, so they parse their own
        // cameras and nested relateds too; a missing relateds key leaves the list empty.
        try {
            JSONArray relateds = jsonObject.getJSONArray(RELATEDS);
            if (null != relateds && 0 != relateds.length()) {
                TimelineEvent timelineEvent;
                for (int i = 0; i < relateds.length(); ++i) {
                    timelineEvent = new TimelineEvent(context, relateds.getJSONObject(i), match);
                    // Newness is asked after construction because CacheHelper receives the fully
                    // built event.
                    timelineEvent.is_new = CacheHelper.isTimelineNew(context, timelineEvent);
                    timelineEvent.is_related_event = true;
                    relatedEvents.add(timelineEvent);
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * A null or empty ev_type counts as monocam, as does an exact, case-sensitive MONOCAM.
     */
    public boolean isMonocam() {
        return TextUtils.isEmpty(ev_type) || ev_type.equals(MONOCAM);
    }

    /**
     * && binds tighter than ||, so a STAT event is available with no cameras, while any other
     * event needs at least one kept camera.
     */
    public boolean isAvailable() {
        return isStat() || cameras != null && cameras.size() != 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change on either side must be
     * mirrored or every later field reads shifted data. The three lists are filled in place, which
     * works because their field initializers run before this body.
     */
    public TimelineEvent(Parcel parcel) {
        ev_statimport = parcel.readInt();
        ev_type_action = parcel.readString();
        ev_titre = parcel.readString();
        ev_ex_content = parcel.readString();
        ev_import = parcel.readInt();
        ev_url = parcel.readString();
        ev_id = parcel.readLong();
        ev_tcindate = parcel.readString();
        ev_desc = parcel.readString();
        fk_parent_id = parcel.readLong();
        ev_type = parcel.readString();
        ev_top = parcel.readInt();
        ev_status = parcel.readString();
        ev_time_foot = parcel.readString();
        fk_episode_id = parcel.readLong();
        ev_thumbs = parcel.readString();
        ev_keywords = parcel.readString();
        ev_big = parcel.readString();
        ev_last_update = parcel.readLong();
        ev_tcintime = parcel.readLong();
        // Booleans travel as one byte, 1 for true and 0 for false.
        is_new = parcel.readByte() == (byte) 1;
        parcel.readList(cameras, Camera.class.getClassLoader());
        parcel.readList(relatedEvents, TimelineEvent.class.getClassLoader());
        is_related_event = parcel.readByte() == (byte) 1;
        parcel.readList(camerasIds, Integer.class.getClassLoader());
        fk_match_id = parcel.readLong();
        fk_equipe_id1 = parcel.readLong();
        fk_equipe_id2 = parcel.readLong();
        match_clip_provider = parcel.readString();
    }

    /**
     * fk_match_id is written after the lists rather than beside the other ids, and the Parcel
     * constructor reads it at that same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ev_statimport);
        dest.writeString(ev_type_action);
        dest.writeString(ev_titre);
        dest.writeString(ev_ex_content);
        dest.writeInt(ev_import);
        dest.writeString(ev_url);
        dest.writeLong(ev_id);
        dest.writeString(ev_tcindate);
        dest.writeString(ev_desc);
        dest.writeLong(fk_parent_id);
        dest.writeString(ev_type);
        dest.writeInt(ev_top);
        dest.writeString(ev_status);
        dest.writeString(ev_time_foot);
        dest.writeLong(fk_episode_id);
        dest.writeString(ev_thumbs);
        dest.writeString(ev_keywords);
        dest.writeString(ev_big);
        dest.writeLong(ev_last_update);
        dest.writeLong(ev_tcintime);
        dest.writeByte((byte) (is_new ? 1 : 0));
        dest.writeList(cameras);
        dest.writeList(relatedEvents);
        dest.writeByte((byte) (is_related_event ? 1 : 0));
        dest.writeList(camerasIds);
        dest.writeLong(fk_match_id);
        dest.writeLong(fk_equipe_id1);
        dest.writeLong(fk_equipe_id2);
        dest.writeString(match_clip_provider);
    }

    /**
     * 0 means the written contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses camera index 0, the first kept camera.
     */
    public String getVideoUrl(Context context, Episode episode) {
        return getVideoUrl(context, episode.ep_base_video, episode.ep_video_profile, episode.ep_video_ext, 0);
    }

    public String getVideoUrl(Context context, Episode episode, int camera) {
        return getVideoUrl(context, episode.ep_base_video, episode.ep_video_profile, episode.ep_video_ext, camera);
    }

    public String getVideoUrl(Context context, String baseUrl, String videoProfile, String videoExt) {
        return getVideoUrl(context, baseUrl, videoProfile, videoExt, 0);
    }

    /**
     * Returns null when camera is not below cameras.size(), which includes an event with no kept
     * camera; a negative index passes the check and makes get throw. Canal example: base B,
     * profile hd, extension mp4 and cam_video 123456789012 give B123/456/789/123456789012_hd.mp4,
     * and cam_video must then have at least nine characters or substring throws.
     */
    public String getVideoUrl(Context context, String baseUrl, String videoProfile, String videoExt, int camera) {
        String videoUrl = null;
        if (null != cameras && camera < cameras.size()) {
            String videoId = cameras.get(camera).cam_video;

            if (isCanalProvider()) {
                StringBuilder url = new StringBuilder().append(baseUrl);
                url.append(videoId.substring(0, 3));
                url.append(SLASH);
                url.append(videoId.substring(3, 6));
                url.append(SLASH);
                url.append(videoId.substring(6, 9));
                url.append(SLASH);
                url.append(videoId);
                url.append(UNDERSCORE);
                url.append(videoProfile);
                url.append(DOT);
                url.append(videoExt);
                videoUrl = url.toString();
            } else {
                // Other providers get the tokenized URL for the raw cam_video; base, profile and
                // extension are ignored.
                videoUrl = AkamaiHelper.getTokenizedUrl(context, videoId);
            }
        }
        return videoUrl;
    }

    /**
     * Unlike getVideoUrl, camNum is not range-checked; an out-of-range value makes get throw
     * IndexOutOfBoundsException.
     */
    public long getCamId(int camNum) {
        return cameras.get(camNum).cam_id;
    }

    /**
     * The first non-empty result is cached and returned on later calls whatever episode is passed.
     * For canal, a null episode or empty ev_thumbs leaves the cache empty and returns null, so a
     * later call can still build it; the path splits ev_thumbs like getVideoUrl splits cam_video,
     * with the episode's thumbnail base, profile and extension.
     */
    public String getThumbUrl(Episode episode) {
        if (TextUtils.isEmpty(thumbUrl)) {
            if (isCanalProvider()) {
                if (null != episode && !TextUtils.isEmpty(ev_thumbs)) {
                    StringBuilder thumbUrlBuilder = new StringBuilder().append(episode.ep_base_image_thumbs);
                    thumbUrlBuilder.append(ev_thumbs.substring(0, 3));
                    thumbUrlBuilder.append(SLASH);
                    thumbUrlBuilder.append(ev_thumbs.substring(3, 6));
                    thumbUrlBuilder.append(SLASH);
                    thumbUrlBuilder.append(ev_thumbs.substring(6, 9));
                    thumbUrlBuilder.append(SLASH);
                    thumbUrlBuilder.append(ev_thumbs);
                    thumbUrlBuilder.append(UNDERSCORE);
                    thumbUrlBuilder.append(episode.ep_img_th_profile);
                    thumbUrlBuilder.append(DOT);
                    thumbUrlBuilder.append(episode.ep_img_th_ext);
                    thumbUrl = thumbUrlBuilder.toString();
                }
            } else {
                // Non-canal providers store ev_thumbs unchanged, so an empty ev_thumbs is retried
                // on each call.
                thumbUrl = ev_thumbs;
            }
        }
        return thumbUrl;
    }

    /**
     * Case-insensitive comparison with canal; a null or empty provider gives false.
     */
    public boolean isCanalProvider() {
        return !TextUtils.isEmpty(match_clip_provider) ? match_clip_provider.equalsIgnoreCase(CANAL) : false;
    }

    /**
     * Plain negation, so an event with no provider also counts as Deltatre.
     */
    public boolean isDeltatreProvider() {
        return !isCanalProvider();
    }

    /**
     * Canal: builds the big-image path from the cam_video of the camera at position, using the
     * episode's big-image base, profile and extension. It needs a non-empty ev_thumbs, a position
     * below cameras.size() and a non-null episode, and returns null when either of the first two
     * checks fails. Other providers return ev_thumbs for any position.
     */
    public String getPhotoUrl(Episode episode, int position) {
        if (isCanalProvider()) {
            if (!TextUtils.isEmpty(ev_thumbs) && null != cameras && position < cameras.size()) {
                String videoId = cameras.get(position).cam_video;
                StringBuilder photoUrlBuilder = new StringBuilder().append(episode.ep_base_image_big);
                photoUrlBuilder.append(videoId.substring(0, 3));
                photoUrlBuilder.append(SLASH);
                photoUrlBuilder.append(videoId.substring(3, 6));
                photoUrlBuilder.append(SLASH);
                photoUrlBuilder.append(videoId.substring(6, 9));
                photoUrlBuilder.append(SLASH);
                photoUrlBuilder.append(videoId);
                photoUrlBuilder.append(UNDERSCORE);
                photoUrlBuilder.append(episode.ep_img_big_profile);
                photoUrlBuilder.append(DOT);
                photoUrlBuilder.append(episode.ep_img_big_ext);
                return photoUrlBuilder.toString();
            }
        } else {
            return ev_thumbs;
        }
        return null;
    }

    /**
     * Counts only direct children whose is_new is true, not related events nested deeper.
     */
    public int getNumberOfNewRelatedEvents() {
        int count = 0;
        if (null != relatedEvents && relatedEvents.size() != 0) {
            for (TimelineEvent timelineEvent : relatedEvents) {
                if (timelineEvent.is_new) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Counts cameras that pass both availability flags and are new; cameras kept by the JSON
     * constructor already pass both flags, so for them only is_new decides.
     */
    public int getNumberOfNewCams() {
        int count = 0;
        if (cameras != null && cameras.size() != 0) {
            for (Camera camera : cameras) {
                if (camera.cam_available_android && camera.cam_available && camera.is_new) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Used by Android to rebuild events, including those restored inside relatedEvents by
     * readList.
     */
    public static final Parcelable.Creator<TimelineEvent> CREATOR = new Parcelable.Creator<TimelineEvent>() {

        @Override
        public TimelineEvent createFromParcel(Parcel parcel) {
            return new TimelineEvent(parcel);
        }

        @Override
        public TimelineEvent[] newArray(int size) {
            return new TimelineEvent[size];
        }
    };

    /**
     * Exact, case-sensitive comparison with STAT; a null or empty ev_type gives false.
     */
    public boolean isStat() {
        return !TextUtils.isEmpty(ev_type) && ev_type.equals(STAT);
    }
}
