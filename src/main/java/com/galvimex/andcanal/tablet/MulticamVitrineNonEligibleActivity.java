/*
 * Multicam variant of the non-eligible vitrine screen, supplying the tablet image, the upper-case
 * multicam title and a fixed analytics page name.
 */
package com.galvimex.andcanal.tablet;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.VitrineNonEligibleActivity;

public class MulticamVitrineNonEligibleActivity extends VitrineNonEligibleActivity {
	private final String GA = "MulticamVitrineNonEligibleActivity";
	
	@Override
	protected int getVitrineImage() {
		return R.drawable.vitrine_prospect_noneli_multicam_tab;
	}
	
	@Override
	public String getGoogleAnalyticsPageName() {
		return GA;
	}
	
	@Override
	protected int getTitleId() {
		return R.string.multicam_uppercase;
	}
	
}
