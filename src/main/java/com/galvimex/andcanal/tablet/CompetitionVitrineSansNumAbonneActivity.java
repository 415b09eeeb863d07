/*
 * Competitions variant of the tablet vitrine screen for users with no subscriber number. After
 * login it opens the competition for the league passed in through the intent.
 */
package com.galvimex.andcanal.tablet;

import android.content.Intent;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.VitrineSansNumAbonneTabletActivity;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.helpers.IntentActionHelper;

public class CompetitionVitrineSansNumAbonneActivity extends VitrineSansNumAbonneTabletActivity {
	private final String GA = "CompetitionVitrineSansNumAbonneActivity";
	
	@Override
	protected Intent getIntentAfterLogin() {
		RibbonTab league = getIntent().getExtras().getParcelable("league");
		return IntentActionHelper.getCompetitionIntent(this, league);
	}
	
	@Override
	public int getRibbonMenuId() {
		// Falls back to the competitions tab when the intent carries no menu_id.
		return getIntent().getIntExtra("menu_id", R.id.tab_competitions);
	}
	
	@Override
	public String getGoogleAnalyticsPageName() {
		return GA;
	}
}
