/*
 * Live screen scoped to one league from the 'league' extra. It reports the league id as its ribbon
 * tab, turns off the configuration check and builds its own options menu with a stats button plus
 * refresh and progress items.
 */
package com.galvimex.andcanal.phone;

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
	protected boolean needToCheckConf() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before the base onCreate so mRibbonId is ready for setup that reads getRibbonMenuId.
		// It stays 0 without a league.
		mLeague = getIntent().getParcelableExtra("league");
		if (mLeague != null) {
			mRibbonId = mLeague.id;
		}

		super.onCreate(savedInstanceState);
		ActivityHelper.setCompetitionHomeAsUp(CompetitionLiveActivity.this, mRibbonId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (ActivityHelper.onUpOptionsItemSelected(this, item))
			return true;
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater m = getMenuInflater();
		if (m == null)
			return false;

		// The stats button is added first, then the refresh and progress items stored in the
		// inherited fields.
		ActivityHelper.initStatsButton(this, mMatch, menu, m, false, getRibbonMenuId());

		m.inflate(R.menu.refresh_item, menu);
		refreshButton = menu.findItem(R.id.menu_refresh);

		loaderButton = menu.findItem(R.id.menu_progress);
		loaderButton.setActionView(R.layout.ab_progress);

		// Returns true without calling the base onCreateOptionsMenu.
		return true;
	}

	@Override
	public int getRibbonMenuId() {
		return mRibbonId;
	}

}
