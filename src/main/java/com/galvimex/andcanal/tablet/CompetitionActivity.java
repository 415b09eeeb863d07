/*
 * Tablet competition screen built on the phone one, with the tablet layout, the light action bar,
 * the league name upper-cased as the title, and revertOrder returning false.
 */
package com.galvimex.andcanal.tablet;

import com.galvimex.andcanal.R;

public class CompetitionActivity extends com.galvimex.andcanal.phone.CompetitionActivity {
	
	@Override
	protected int getActionBarLayout() {
		return R.layout.action_bar_title_light;
	}
	
	@Override
	protected boolean revertOrder() {
		return false;
	}
	
	@Override
	protected void setActionBarTitle() {
		setTitle(mLeague.nom.toUpperCase());
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_competition_tablet);
	}
	
}
