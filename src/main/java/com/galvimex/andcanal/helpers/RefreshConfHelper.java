package com.galvimex.andcanal.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galvimex.andcanal.SplashActivity;
import com.galvimex.andcanal.bo.Conf;
import com.galvimex.andcanal.data.DataService;

/**
 * Class that manages the refresh of the splash conf
 */
public abstract class RefreshConfHelper {

    /**
     * Start the loop on the given runnable
     * 
     * @param runnable
     *            the runnable to post to the looper
     */
    public static void onResume(Handler handler, Runnable runnable) {
        // post runs the runnable on the handler's thread as soon as possible, starting the refresh
        // loop. Pass the same Runnable instance to onPause so it can be removed.
        handler.post(runnable);
    }

    /**
     * Remove the loop on the given runnable
     */
    public static void onPause(Handler handler, Runnable runnable) {
        // Removes only pending posts. A run already in progress still finishes and may reschedule
        // unless the caller reports isPaused.
        handler.removeCallbacks(runnable);
    }

    /**
     * Manages the request error
     */
    public static void onRequestFinishedError(boolean isPaused, Handler handler,
            DataService.WORKER_TYPE workerType, Bundle data, Runnable runnable) {
        // Only GET_CONFIG_SPLASH results drive the loop; other worker types are ignored.
        switch (workerType) {
            case GET_CONFIG_SPLASH:
                // The request fails so in order to refresh again, schedule the message for 2 minutes
                // from now if the activity is not paused
                if (!isPaused) {
                    // Removing first keeps at most one pending refresh, so repeated results never
                    // stack loops. The delay is 2 * 60 * 1000 = 120000 ms.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 2 * 60 * 1000);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reschedules while the conf reports the same match (for_id) still started for for_menu.
     * Otherwise it returns to SplashActivity and finishes this activity.
     */
    public static void onRequestFinishedSuccess(boolean isPaused, Handler handler, Activity activity,
            DataService.WORKER_TYPE workerType, Bundle data, Runnable runnable, int for_menu, long for_id) {
        switch (workerType) {
            case GET_CONFIG_SPLASH:
                // data must not be null. A missing "conf" is handled like a failed request.
                Conf conf = data.getParcelable("conf");

                // If the conf is != null, the request went ok
                if (conf != null) {
                    // The same match is still running so we can schedule
                    // the next refresh, otherwise go back to the splash screen
                    if (ActivityHelper.isStarted(conf, for_menu) && for_id == conf.match_id) {
                        // While paused nothing is scheduled; onResume restarts the loop.
                        if (!isPaused) {
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 2 * 60 * 1000);
                        }
                    } else {
                        Intent mainActivity = new Intent(activity, SplashActivity.class);
                        activity.startActivity(mainActivity);
                        activity.finish();
                    }
                } else {
                    // A null conf retries after two minutes, the same as a request error.
                    if (!isPaused) {
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 2 * 60 * 1000);
                    }
                }
                break;
            default:
                break;
        }
    }


}
