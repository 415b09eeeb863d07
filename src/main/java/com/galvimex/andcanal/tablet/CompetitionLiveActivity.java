/*
 * Live screen opened from a competition. It reads the league from the intent, uses its id as the
 * ribbon menu id, and wires navigation up to the competition home. Its menu holds the stats button
 * and a refresh item whose progress companion shows a spinner layout.
 */
package com.galvimex.andcanal.tablet;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.helpers.ActivityHelper;

public class CompetitionLiveActivity extends LiveActivity {
	
	protected RibbonTab mLeague;
	protected int mRibbonId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so getRibbonMenuId already returns the league's id during the
		// parent's setup; with no league the id stays 0.
		mLeague = getIntent().getParcelableExtra("league");
		if(mLeague != null){
			mRibbonId = mLeague.id;
		}
		super.onCreate(savedInstanceState);
		ActivityHelper.setCompetitionHomeAsUp(this, mRibbonId);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The helper handles the up item first; any other item falls through to the parent.
		if (ActivityHelper.onUpOptionsItemSelected(this, item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		// Returning false when no inflater is available keeps the menu from being shown.
		if (inflater != null) {
			ActivityHelper.initStatsButton(this, mMatch, menu, inflater, true, getRibbonMenuId());
			inflater.inflate(R.menu.refresh_item, menu);
			
			refreshButton = menu.findItem(R.id.menu_refresh);
			loaderButton = menu.findItem(R.id.menu_progress);
			// The progress item gets a spinner layout as its action view; both items are kept in
			// inherited fields.
			loaderButton.setActionView(R.layout.ab_progress);
		} else {
			return false;
		}
		return true;
	}
	
	@Override
	public int getRibbonMenuId() {
		return mRibbonId;
	}
	
	@Override
	protected boolean needToCheckConf() {
		return false;
	}
	
}
