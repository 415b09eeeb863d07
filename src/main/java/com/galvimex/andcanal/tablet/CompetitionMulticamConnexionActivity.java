/*
 * Tablet login screen for competition multicam. It takes the league from the intent to get the
 * ribbon id, and shows a competition background and title under its own analytics page name. After
 * login it sends the user to the competition live screen for the match and league passed in.
 */
package com.galvimex.andcanal.tablet;

import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.ConnexionTabletActivity;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.helpers.IntentActionHelper;

public class CompetitionMulticamConnexionActivity extends ConnexionTabletActivity {
	private static final String CONNEXION = "ConnexionCompetitionsMulticam";
	
	protected RibbonTab mLeague;
	protected int mRibbonId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the ribbon id is known during the parent's setup; without a
		// league the id stays 0.
		mLeague = getIntent().getParcelableExtra("league");
		if(mLeague != null){
			mRibbonId = mLeague.id;
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getBackgroundImage() {
		return R.drawable.connexion_comp_text;
	}
	
	@Override
	public int getRibbonMenuId() {
		return mRibbonId;
	}
	
	@Override
	public String getGoogleAnalyticsPageName() {
		return CONNEXION;
	}
	
	@Override
	protected Intent getIntentAfterLogin() {
		// Both extras are read again from the launching intent rather than from the fields, and
		// either one is null if the caller omitted it.
		RibbonTab league = getIntent().getParcelableExtra("league");
		Match match = getIntent().getParcelableExtra("Match");
		return IntentActionHelper.getCompetitionLiveActionIntent(this, match, league);
	}
	
	@Override
	protected int getTitleId() {
		return R.string.competitions_uppercase;
	}
}
