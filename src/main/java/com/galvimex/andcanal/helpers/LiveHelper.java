package com.galvimex.andcanal.helpers;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.bo.Camera;
import com.galvimex.andcanal.bo.Episode;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.fragments.PlayerFragment;
import com.galvimex.andcanal.fragments.StatFragment;

/**
 * What the live, multiplex and match center screens share: the score header, playing an event's
 * camera and opening a stat event.
 */
public class LiveHelper {

    /**
     * Score as Match.getScore gives it, with short team names on a phone and upper-cased full
     * names otherwise. A null match or view is left as it is.
     */
    public static void setHeader(NetcoDataActivity activity, Match match, TextView score, TextView team1, TextView team2, boolean isPhone) {
        if (match == null) {
            return;
        }
        if (score != null) {
            score.setText(match.getScore());
        }
        if (team1 != null) {
            team1.setText(isPhone ? match.match_t1_shortname : toUpperCase(match.match_t1_fullname));
        }
        if (team2 != null) {
            team2.setText(isPhone ? match.match_t2_shortname : toUpperCase(match.match_t2_fullname));
        }
    }

    private static String toUpperCase(String text) {
        return text != null ? text.toUpperCase() : null;
    }

    /**
     * A camera the user picks plays at once.
     */
    public static void setCameraSelected(NetcoDataActivity activity, PlayerFragment player, Episode episode, TimelineEvent event, int position) {
        setCameraSelected(activity, player, episode, event, position, true);
    }

    /**
     * Plays the event's camera at position. A camera still new is reported as seen.
     */
    public static void setCameraSelected(NetcoDataActivity activity, PlayerFragment player, Episode episode, TimelineEvent event, int position, boolean autoplay) {
        if (event.cameras != null && position < event.cameras.size()) {
            final Camera camera = event.cameras.get(position);
            if (camera.is_new) {
                activity.loadRequest(DataService.WORKER_TYPE.SET_CAMERA_OLD, RequestManagerHelper.setOldCamera(camera));
            }
        }
        player.setVideoUrl(episode, event, position, autoplay);
    }

    /**
     * A stat event opens its stats in a dialog instead of playing a video.
     */
    public static void handleStatClicked(FragmentActivity activity, TimelineEvent event, String dialogTag, Match match) {
        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        StatFragment.newInstance(event.ev_url, event.ev_desc, event.ev_time_foot).show(ft, dialogTag);
    }
}
