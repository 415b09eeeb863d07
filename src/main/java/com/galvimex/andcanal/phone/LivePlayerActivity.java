/*
 * Phone variant of the live player. It uses the phone layout, sizes the player, and picks up the
 * player and cameras fragments from that layout. When a timeline event is selected, it plays that
 * event and may reveal the cameras panel. It feeds the cameras fragment only for non-related
 * events, marks new events as seen through a request, and logs the selection. Once shown, the
 * cameras panel stays visible because hiding does nothing here.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.fragments.CamerasFragment;
import com.galvimex.andcanal.fragments.CamerasWithInfoFragment;
import com.galvimex.andcanal.fragments.PlayerFragment;
import com.galvimex.andcanal.helpers.ActivityHelper;

public class LivePlayerActivity extends com.galvimex.andcanal.smalltablets.LivePlayerActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.setActivityAsUp(this, R.drawable.ic_menu_competitions_action_bar);
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_live_player_phone);

        // Both fragments are declared in the layout, so they are looked up by id rather than
        // added.
        mPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.player);
        ActivityHelper.setPlayerHeight(this, mPlayerFragment.getView(), true);
        mCamerasFragment = (CamerasFragment) getSupportFragmentManager().findFragmentById(R.id.camFragment);

        mTime = (TextView) findViewById(R.id.time);
        mTitle = (TextView) findViewById(R.id.title);
        mDesc = (TextView) findViewById(R.id.desc);
        mIcon = (ImageView) findViewById(R.id.icon);
	}
	
	@Override
    protected void setItemSelected(TimelineEvent event) {

        // Plays the event from position 0.
        mPlayerFragment.setVideoUrl(mEpisode, event, 0, true);

        // The cameras panel appears for multi-camera events, or for any event that carries at
        // least one related event.
        if (!event.isMonocam() || (event.relatedEvents != null && event.relatedEvents.size() != 0))
            showCamerasFragment();

        // Related events play without replacing the event shown in the cameras fragment.
        if (!event.is_related_event) {
            mCamerasFragment.setTimelineEvent(mIsPhone || mIsSmallTablet, mEpisode, event, false);
        }

        if (event.is_new) {
            // New events trigger a request that marks them as old.
            loadRequest(DataService.WORKER_TYPE.SET_TIMELINE_EVENT_OLD, RequestManagerHelper.setOldTimelineEvent(event));
        }

        if (event != null)
            gaTrackEvent("TimelineEventSelected", String.valueOf(event.ev_id));
    }
	
	/**
	 * Deliberately empty, so the cameras panel is never hidden on phones.
	 */
	@Override
    public void hideCamerasFragment() {
		
    }
	
	@Override
    public void showCamerasFragment() {
      
		((CamerasWithInfoFragment)mCamerasFragment).setHasReplayOrBonus();
		try {
	        final FragmentTransaction transac = getSupportFragmentManager().beginTransaction();
			transac.show(mCamerasFragment);
			transac.commit();

	        // Reveals the divider only when the layout has one.
	        View v = findViewById(R.id.divider);
	        if(v != null)
			v.setVisibility(View.VISIBLE);
		} catch(Exception e) {}
    }
}
