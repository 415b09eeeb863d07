/*
 * Competitions variant of the non-eligible vitrine screen. It gives the shared parent only the
 * tablet image, the upper-case competitions title and a fixed analytics page name.
 */
package com.galvimex.andcanal.tablet;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.VitrineNonEligibleActivity;

public class CompetitionVitrineNonEligibleActivity extends VitrineNonEligibleActivity {
	private final String GA = "CompetitionVitrineNonEligibleActivity";
	
	@Override
	protected int getVitrineImage() {
		return R.drawable.vitrine_prospect_noneli_competitions_tab;
	}
	
	@Override
	protected int getTitleId() {
		return R.string.competitions_uppercase;
	}
	
	@Override
	public String getGoogleAnalyticsPageName() {
		return GA;
	}
}
