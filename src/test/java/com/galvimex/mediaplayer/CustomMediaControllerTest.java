/*
 * Wires a CustomVideoView, a CustomMediaController and a MediaControllerWrapper together, then
 * clicks the controller's pause button twice on a started video. The first click must pause
 * playback and leave the controller showing. The second click must resume it. The listener must
 * hear pause, then resume, in that order.
 */
package com.galvimex.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomMediaControllerTest {

    /** PlayerFragment keeps its playing flag from these calls, as it joins the three views. */
    @Test
    public void pauseButtonPausesAndResumesTheVideoAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomVideoView video = new CustomVideoView(activity);
        CustomMediaController controller = new CustomMediaController(activity, null);
        MediaControllerWrapper wrapper = new MediaControllerWrapper(activity, controller);
        video.setMediaController(wrapper);
        // The video view hands itself on once its player exists, which needs a real surface.
        wrapper.setMediaPlayer(video);
        // Records the listener calls in order, so one assertion checks both their sequence and
        // their count.
        final List<String> calls = new ArrayList<String>();
        controller.setOnPauseListener(new OnPauseListener() {

            @Override
            public void onMediaPause() {
                calls.add("pause");
            }

            @Override
            public void onMediaResume() {
                calls.add("resume");
            }
        });
        // Started first, so the first click is a pause and the second a resume.
        video.start();

        controller.findViewById(R.id.mediaplayer_pause).performClick();
        assertFalse(video.isPlaying());
        assertTrue(controller.isShowing());
        controller.findViewById(R.id.mediaplayer_pause).performClick();
        assertTrue(video.isPlaying());
        assertEquals(Arrays.asList("pause", "resume"), calls);
    }
}
