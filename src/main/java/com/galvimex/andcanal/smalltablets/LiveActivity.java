/*
 * Swaps in the phone layout and a timeline pager, then routes timeline taps: stat events open a
 * dialog through LiveHelper, and other events start the live player for a result. When the player
 * returns with a reload, its bundle goes to onRequestFinishedSuccess as if it were a fresh
 * GET_TIMELINE result. The camera and orientation hooks do nothing here.
 */
package com.galvimex.andcanal.smalltablets;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.fragmentadapters.TimelineFragmentAdapter;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.helpers.LiveHelper;
import com.galvimex.andcanal.indicator.CustomTabPageIndicatorWithBullets;

/**
 * Small-tablet live screen: the tablet timeline without the inline player and cameras. A timeline
 * event opens the live player, whose latest timeline comes back as RESULT_RELOAD.
 */
public class LiveActivity extends com.galvimex.andcanal.tablet.LiveActivity {

	/**
	 * Request code that ties the player's result back to this screen in onActivityResult.
	 */
	private static final int REQUEST_PLAYER = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No event is selected in place here, so the first timeline load selects none.
		mIsInitialized = true;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_live_phone);

		mPager = (ViewPager) findViewById(R.id.timelinePager);
		// The adapter gets this activity and the inherited on-top-reached listeners for both
		// lists.
		mPager.setAdapter(new TimelineFragmentAdapter(getSupportFragmentManager(), this, null,
				null, null, 0, true, mAllOnTopReachedListener, mTempsFortsOnTopReachedListener));

		// The layout's tabs view has to be a CustomTabPageIndicatorWithBullets, or this cast
		// fails.
		mTabs = (CustomTabPageIndicatorWithBullets) findViewById(R.id.tabs);
		mTabs.setViewPager(mPager);
		// Page changes reach this activity through the indicator.
		mTabs.setOnPageChangeListener(this);
	}

	@Override
	public void onTimelineItemClicked(TimelineEvent event) {
		// A null event is ignored entirely, analytics included.
		if (event != null) {
			if (event.isStat()) {
				LiveHelper.handleStatClicked(this, event, "dialog", mMatch);
			} else {
				startActivityForResult(IntentActionHelper.getLivePlayerActionIntent(this, mEpisode, event, mMatch),
						REQUEST_PLAYER);
			}
			// Tracked for both stat and player events; String.valueOf turns a null title into
			// "null".
			gaTrackEvent("TimelineEventClicked", String.valueOf(event.ev_titre));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reload result from the player that carries data counts; a cancelled or other
		// result leaves the timeline as it is.
		if (requestCode == REQUEST_PLAYER && resultCode == LivePlayerActivity.RESULT_RELOAD && data != null) {
			// A missing RESULT_BUNDLE passes a null payload.
			onRequestFinishedSuccess(DataService.WORKER_TYPE.GET_TIMELINE,
					data.getBundleExtra(LivePlayerActivity.RESULT_BUNDLE));
		}
	}

	@Override
	public void hideCamerasFragment() {
	}

	@Override
	public void changeConfiguration(int orientation) {
	}
}
