package com.galvimex.andcanal.tablet;

import android.os.Bundle;

import com.galvimex.andcanal.R;

public class MulticamEventsActivity extends com.galvimex.andcanal.phone.MulticamEventsActivity {
	
	// The given action bar layout is always replaced by the light one
	@Override
	protected void onCreate(Bundle savedInstanceState, boolean hasActionBar, int customActionBarLayout) {
		super.onCreate(savedInstanceState, hasActionBar, R.layout.action_bar_title_light);
	}
	
	@Override
	protected String getTitleString() {
		String title = super.getTitleString();
		if (title != null) {
			title = title.toUpperCase();
		}
		return title;
	}
}
