/*
 * Shows the standings screen for the league passed in the "league" extra. It takes the league name
 * and ribbon id from that extra, sets up the light action bar, and finishes at once when no league
 * was given. The name feeds both the formatted title and the analytics page name, and getLeague
 * exposes the league to the CompetitionInterface contract.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;
import android.view.MenuItem;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.CompetitionInterface;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.ActivityHelper;

public class CompetitionRankingActivity extends NetcoDataActivity implements CompetitionInterface {

	protected RibbonTab mLeague;
	protected String mLeagueName;
	protected int mRibbonId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Read before super.onCreate so the name and ribbon id exist during base setup; both stay
		// null/0 without the extra.
		mLeague = getIntent().getParcelableExtra("league");
		if (mLeague != null) {
			mLeagueName = mLeague.nom;
			mRibbonId = mLeague.id;
		}

		super.onCreate(savedInstanceState, true, getActionBarLayout());

		// The base setup has already run at this point, so a missing league closes the screen
		// instead of leaving it untitled.
		if (mLeague == null) {
			finish();
		} else {
			ActivityHelper.setCompetitionHomeAsUp(this, mRibbonId);
			setActionBarTitle();
		}

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return ActivityHelper.onUpOptionsItemSelected(this, item) ? true : super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {

	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {

	}

	protected void setActionBarTitle() {
		// The league name is substituted into the localized title pattern.
		setTitle(String.format(getString(R.string.competitions_classement_title), mLeagueName));
	}

	protected int getActionBarLayout() {
		return R.layout.action_bar_title_light;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_competition_classement);
	}

	@Override
	public int getRibbonMenuId() {
		return mRibbonId;
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		// Builds the page name by plain concatenation, for example a league named "X" gives
		// "XClassement".
		return mLeagueName + "Classement";
	}

	@Override
	public RibbonTab getLeague() {
		return mLeague;
	}
}
