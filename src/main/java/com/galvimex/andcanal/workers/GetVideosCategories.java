/*
 * Fetches the videos of the category named by "catId" and returns them in order under "videos",
 * each flagged new or not through the cache. If the caller passes a "videoId", the index of that
 * video in the list is also returned under "position".
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Video;
import com.galvimex.andcanal.db.CacheHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideosCategories extends BaseJsonObjectWorker {

    private static final String VIDEOS = "videos";
    private static final String VIDEO = "Video";


    private static final String GET_VIDEOS          = AppSettings.concatBaseURL(
            "/video/getcategorieid/%s.ijson");


    public GetVideosCategories(Context mContext) {
        super(mContext);
    }

    @Override
    public String getUrl(Bundle bundle) {
        // A missing "catId" reads as 0 and still builds an address.
        long catId = bundle.getLong("catId");
        return String.format(GET_VIDEOS, catId);
    }

    @Override
    public Bundle parseJson(JSONObject response, Bundle params) {
        Bundle parsedData = new Bundle();
        try {
            long vidId = params.getLong("videoId", -1);
            // A missing "videos" array, or an item without its "Video" object, throws and makes
            // the result null. An empty array leaves the Bundle without "videos".
            JSONArray videos = response.getJSONArray(VIDEOS);
            if (videos != null && videos.length() != 0) {
                ArrayList<Video> topVideos = new ArrayList<Video>();
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject video = videos.getJSONObject(i);
                    Video vid = new Video(mContext, video.getJSONObject(VIDEO));
                    vid.is_new = CacheHelper.isVideoNew(mContext, vid);
                    topVideos.add(vid);
                    // -1 is the default when no video was requested. If several entries share the
                    // id, the last index wins.
                    if (vidId != -1) {
                        if (vid.v_id == vidId) {
                            parsedData.putInt("position", i);
                        }
                    }
                }
                parsedData.putParcelableArrayList("videos", topVideos);
            }
        } catch (JSONException e) {
            // The response is not a valid json Object. We set the parseData to null
            parsedData = null;
        }
        return parsedData;
    }
}
