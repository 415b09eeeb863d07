/*
 * Multiplex variant of the all-matches screen. It keeps the same layout, title and ribbon tab, but
 * builds a pager adapter that also receives the matchday string and the competition id.
 */
package com.galvimex.andcanal.phone;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.fragmentadapters.AllMatchsMultiplexFragmentPagerAdapter;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

public class AllMatchesMultiplexsActivity extends AllMatchsActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_tous_les_matchs_phone);
		initialize();
	}

	@Override
	protected NetcoFragmentPagerAdapter getPagerAdapter() {
		// initialize() reads mJournee from the intent just before calling this, so both values are
		// set here.
		return new AllMatchsMultiplexFragmentPagerAdapter(
				getSupportFragmentManager(), mJournee, mCompId);
	}

	@Override
	protected String getAppBarTitle() {
		return getString(R.string.multiplex_en_direct);
	}

	@Override
	public int getRibbonMenuId() {
		return R.id.tab_live;
	}

}
