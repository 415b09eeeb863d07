/*
 * Marks a video, a timeline event or a camera as read in the local cache. Each method makes one
 * CacheHelper call and returns a new Bundle with result true.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanal.bo.Camera;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.bo.Video;
import com.galvimex.andcanal.db.CacheHelper;

public class SetOldWorker {

    public static Bundle setOldVideo(Context context, Video video) {
        Bundle parsedData = new Bundle();
        // The result is set to true whatever the cache call did.
        CacheHelper.setVideoRead(context, video);
        parsedData.putBoolean("result", true);
        return parsedData;
    }

    public static Bundle setOldTimelineEvent(Context context, TimelineEvent event) {
        Bundle parsedData = new Bundle();
        CacheHelper.setTimelineRead(context, event);
        parsedData.putBoolean("result", true);
        return parsedData;
    }

    public static Bundle setOldCamera(Context context, Camera cam) {
        Bundle parsedData = new Bundle();
        CacheHelper.setCameraRead(context, cam);
        parsedData.putBoolean("result", true);
        return parsedData;
    }
}
