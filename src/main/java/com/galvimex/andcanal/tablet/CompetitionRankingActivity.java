/*
 * Tablet competition ranking screen built on the phone one, with the tablet layout and the light
 * action bar.
 */
package com.galvimex.andcanal.tablet;

import com.galvimex.andcanal.R;

public class CompetitionRankingActivity extends com.galvimex.andcanal.phone.CompetitionRankingActivity {
	
	@Override
	protected int getActionBarLayout() {
		return R.layout.action_bar_title_light;
	}
	
	@Override
	protected void setActionBarTitle() {
		// The league name is formatted into the ranking title string, and the result is then
		// upper-cased.
		setTitle(String.format(getString(R.string.competitions_classement_title), mLeagueName).toUpperCase());
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_competition_classement_tablet);
	}
	
}
