/*
 * Multiplex variant of the tablet all-matches screen. It uses the same layout, but its pager
 * adapter also receives mJournee along with the competition id, its title is the live-multiplex
 * string, and the ribbon marks the live tab.
 */
package com.galvimex.andcanal.tablet;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.fragmentadapters.AllMatchsMultiplexTabletFragmentPagerAdapter;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

public class AllMatchMultiplexsActivity extends AllMatchsActivity {
	
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_tous_les_matchs_tablet);
		// initialize follows setContentView here, the same order the parent tablet class uses.
		initialize();
	}
	
	@Override
	protected NetcoFragmentPagerAdapter getPagerAdapter() {
		return new AllMatchsMultiplexTabletFragmentPagerAdapter(getSupportFragmentManager(), mJournee, mCompId);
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
