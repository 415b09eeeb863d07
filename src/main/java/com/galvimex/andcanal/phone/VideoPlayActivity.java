/*
 * Phone version of the video player activity. It reuses the tablet implementation and adds an up
 * navigation icon and a phone layout. It also drives fullscreen from screen orientation by sending
 * "FULLSCREEN_CLICKED_ACTION" broadcasts that carry a ForceFullscreen flag.
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.helpers.ActivityHelper;

public class VideoPlayActivity extends com.galvimex.andcanal.tablet.VideoPlayActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setActivityAsUp(this, R.drawable.ic_menu_competitions_action_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the orientation rule on every resume, so the activity enters the correct
        // state even if the rotation happened while it was paused.
        changeConfiguration(getResources().getConfiguration().orientation);
    }

    @Override
    public void onBackPressed() {
        // While the player is fullscreen, Back sends a broadcast with ForceFullscreen set to false
        // instead of closing the activity.
        if (mPlayerFragment != null && mPlayerFragment.fullscreen) {
            Intent intent = new Intent("FULLSCREEN_CLICKED_ACTION");
            intent.putExtra("ForceFullscreen", false);
            sendBroadcast(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (!ActivityHelper.onOptionsItemSelected(this, item, true)) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_video_play_phone);
    }

    @Override
    public void changeConfiguration(final int newOrientation) {
        // In landscape, a broadcast is sent only when the player is not already fullscreen, and
        // the sliding menu is closed to show the content.
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mPlayerFragment.fullscreen) {
                final Intent intent = new Intent("FULLSCREEN_CLICKED_ACTION");
                intent.putExtra("ForceFullscreen", true);
                sendBroadcast(intent);
            }
            getSlidingMenu().showContent();
        } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT && mPlayerFragment.fullscreen) {
            final Intent intent = new Intent("FULLSCREEN_CLICKED_ACTION");
            intent.putExtra("ForceFullscreen", true);
            sendBroadcast(intent);
        }
    }
}
