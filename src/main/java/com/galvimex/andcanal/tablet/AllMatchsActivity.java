/*
 * Tablet version of the all-matches screen that keeps the phone logic but inflates the tablet
 * layout, supplies a tablet pager adapter keyed by mCompId, and uses the light action bar.
 */
package com.galvimex.andcanal.tablet;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.fragmentadapters.AllMatchsTabletFragmentPagerAdapter;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

public class AllMatchsActivity extends com.galvimex.andcanal.phone.AllMatchsActivity {
	
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_tous_les_matchs_tablet);
		initialize();
	}
	
	@Override
	protected NetcoFragmentPagerAdapter getPagerAdapter() {
		return new AllMatchsTabletFragmentPagerAdapter(getSupportFragmentManager(), mCompId);
	}
	
	@Override
	protected int getActionBarLayout() {
		return R.layout.action_bar_title_light;
	}
}
