/*
 * Tablet login screen for multicam that shows its own background and title and marks the live tab
 * in the ribbon. After login it opens the live screen for the match id carried in the launching
 * intent.
 */
package com.galvimex.andcanal.tablet;

import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.ConnexionTabletActivity;
import com.galvimex.andcanal.helpers.IntentActionHelper;

public class MulticamConnectionActivity extends ConnexionTabletActivity {
	private static final String CONNEXION = "ConnexionMulticam";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView() {
		super.setContentView();
	}
	
	@Override
	protected int getBackgroundImage() {
		return R.drawable.connexion_multicam_text;
	}
	
	@Override
	protected Intent getIntentAfterLogin() {
		// With no matchId extra, the live intent is built with -1.
		return IntentActionHelper.getLiveActionIntent(this, getIntent().getLongExtra("matchId", -1));
	}
	
	@Override
	protected int getTitleId() {
		return R.string.multicam_uppercase;
	}
	
	@Override
	public int getRibbonMenuId() {
		return R.id.tab_live;
	}
	
	@Override
	public String getGoogleAnalyticsPageName() {
		return CONNEXION;
	}
	
}
