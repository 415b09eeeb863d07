/*
 * Calendar screen for one league taken from the 'league' extra. It caches the league's name and
 * ribbon id and sets up-navigation to the competition home. It titles itself from a formatted
 * string resource and exposes the league through getLeague().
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

public class CompetitionCalendarActivity extends NetcoDataActivity implements CompetitionInterface {

	protected RibbonTab mLeague;

	protected String mLeagueName;

	protected int mRibbonId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		mLeague = getIntent().getParcelableExtra("league");

		// Filled before the base onCreate so getRibbonMenuId and the page name are ready during
		// setup. Without a league they stay null and 0.
		if (mLeague != null) {
			mLeagueName = mLeague.nom;
			mRibbonId = mLeague.id;
		}
		
		super.onCreate(savedInstanceState, true, getActionBarLayout());
		
		// Without a league the activity finishes instead of setting up-navigation and the title.
		if (mLeague == null) {
			finish();
		} else {
			ActivityHelper.setCompetitionHomeAsUp(this, mRibbonId);
			setActionBarTitle();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (ActivityHelper.onUpOptionsItemSelected(this, item))
			return true;
		return super.onOptionsItemSelected(item);
	}

	protected void setActionBarTitle() {
		setTitle(String.format(getString(R.string.competitions_calendrier_title), mLeagueName));
	}

	protected int getActionBarLayout() {
		return R.layout.action_bar_title_light;
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_competition_calendar);
	}

	@Override
	public int getRibbonMenuId() {
		return mRibbonId;
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		// No separator is added: a league named Elite gives EliteCalendrier.
		return mLeagueName + "Calendrier";
	}

	@Override
	public RibbonTab getLeague() {
		return mLeague;
	}
}
