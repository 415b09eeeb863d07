/*
 * Portrait variant of the tablet Twitter screen that shows a titled custom action bar and swaps in
 * small menu resources for posting and refreshing, plus the phone menu for connecting.
 */
package com.galvimex.andcanal.smalltablets;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.galvimex.andcanal.R;

public class TwitterActivity extends com.galvimex.andcanal.tablet.TwitterActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The custom view appears only once setDisplayShowCustomEnabled turns it on; setTitle then
		// supplies the screen's title text.
		getSupportActionBar().setCustomView(R.layout.action_bar_title_light);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		setTitle(getString(R.string.twitter_activity_title));
	}
	
	@Override
	protected void inflatePostTwitter(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.post_tweet_item_mini, menu);
	}
	
	@Override
	protected void inflateTwitterMenu(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.connect_twitter_phone, menu);
	}
	
	@Override
	protected void inflateRefresh(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.refresh_item_mini, menu);
	}
}
