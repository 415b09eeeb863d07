/*
 * Fetches the video home page and returns two lists: the featured videos under "topVideos", each
 * flagged new through the cache, and the video categories under "catVideos". Both lists keep the
 * order of their JSON arrays.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.CatVideo;
import com.galvimex.andcanal.bo.Video;
import com.galvimex.andcanal.db.CacheHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideosHome extends BaseJsonObjectWorker {

    private static final String VIDEOS = "videos";
    private static final String MENU = "menu";
    private static final String VIDEO = "Video";
    private static final String CATVIDEO = "Catvideo";


    private static final String GET_VIDEOS          = AppSettings.concatBaseURL(
            "/video/gethome.ijson");


    public GetVideosHome(Context mContext) {
        super(mContext);
    }

    @Override
    public String getUrl(Bundle bundle) {
        // The address takes no parameters, so the request bundle is not used.
        return GET_VIDEOS;
    }

    @Override
    public Bundle parseJson(JSONObject response, Bundle params) {
        Bundle parsedData = new Bundle();
        try {
            // The "videos" and "menu" arrays must both exist. If either is missing, or an item
            // lacks its "Video" or "Catvideo" object, the JSON error nulls the whole result,
            // including a video list already built.
            JSONArray videos = response.getJSONArray(VIDEOS);
            // An empty array just leaves its key out of the Bundle, so callers must handle a
            // missing list.
            if (videos != null && videos.length() != 0) {
                ArrayList<Video> topVideos = new ArrayList<Video>();
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject video = videos.getJSONObject(i);
                    Video vid = new Video(mContext, video.getJSONObject(VIDEO));
                    vid.is_new = CacheHelper.isVideoNew(mContext, vid);
                    topVideos.add(vid);
                }
                parsedData.putParcelableArrayList("topVideos", topVideos);
            }
            JSONArray menu = response.getJSONArray(MENU);
            if (menu != null && menu.length() != 0) {
                ArrayList<CatVideo> catVideos = new ArrayList<CatVideo>();
                for (int i = 0; i < menu.length(); i++) {
                    JSONObject catVideo = menu.getJSONObject(i);
                    CatVideo cat = new CatVideo(catVideo.getJSONObject(CATVIDEO));
                    catVideos.add(cat);
                }
                parsedData.putParcelableArrayList("catVideos", catVideos);
            }
        } catch (JSONException e) {
            // The response is not a valid json Object. We set the parseData to null
            parsedData = null;
        }
        return parsedData;
    }
}
