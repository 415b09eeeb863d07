/*
 * Tablet competition calendar built on the phone screen, using the tablet layout and the light
 * action bar.
 */
package com.galvimex.andcanal.tablet;

import com.galvimex.andcanal.R;

public class CompetitionCalendarActivity extends com.galvimex.andcanal.phone.CompetitionCalendarActivity {
	
	@Override
	protected int getActionBarLayout() {
		return R.layout.action_bar_title_light;
	}
	
	@Override
	protected void setActionBarTitle() {
		// The league name fills the calendar title format, and the whole result is then
		// upper-cased.
		setTitle(String.format(getString(R.string.competitions_calendrier_title), mLeagueName).toUpperCase());
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_competition_calendar_tablet);
	}
	
}
