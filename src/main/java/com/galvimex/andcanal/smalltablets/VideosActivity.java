/*
 * Portrait variant of the tablet videos list that uses the light action-bar layout and writes the
 * videos title into its title view.
 */
package com.galvimex.andcanal.smalltablets;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvimex.andcanal.R;

public class VideosActivity extends com.galvimex.andcanal.tablet.VideosActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected int getActionBarTitleLayout() {
		return R.layout.action_bar_title_light;
	}
	
	@Override
	protected void setActionBarTitle() {
		// If either the custom view or its title view is missing, the title is simply left unset.
		View customView = getSupportActionBar().getCustomView();
		if (customView != null) {
			TextView txt = (TextView) customView.findViewById(R.id.title);
			if (txt != null) {
				txt.setText(getString(R.string.videos_maj));
			}
		}
	}
}
