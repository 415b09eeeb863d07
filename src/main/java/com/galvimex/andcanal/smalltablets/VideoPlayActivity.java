/*
 * Video player variant that keeps the player's fullscreen state in step with the device
 * orientation by broadcasting a fullscreen action, checked again on every resume.
 */
package com.galvimex.andcanal.smalltablets;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class VideoPlayActivity extends com.galvimex.andcanal.tablet.VideoPlayActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on resume so that a rotation made while the activity was in the background is
		// still handled.
		int conf = getResources().getConfiguration().orientation;
		changeConfiguration(conf);
	}
	
	@Override
	public void setContentView() {
		super.setContentView();
	}
	
	@Override
	public void changeConfiguration(int conf) {
		// Landscape asks for fullscreen only when the player is not already fullscreen, and shows
		// the content over the sliding menu. Portrait sends the same broadcast only while the
		// player is fullscreen. Any other orientation does nothing.
		if (conf == Configuration.ORIENTATION_LANDSCAPE) {
			if (!mPlayerFragment.fullscreen) {
				Intent fullscreenIntent = new Intent("FULLSCREEN_CLICKED_ACTION");
				fullscreenIntent.putExtra("ForceFullscreen", true);
				sendBroadcast(fullscreenIntent);
			}
			getSlidingMenu().showContent();
		} else if (conf == Configuration.ORIENTATION_PORTRAIT) {
			if (mPlayerFragment.fullscreen) {
				Intent fullscreenIntent = new Intent("FULLSCREEN_CLICKED_ACTION");
				fullscreenIntent.putExtra("ForceFullscreen", true);
				sendBroadcast(fullscreenIntent);
			}
		}
	}
}
