/*
 * Shows the prediction details of one match. On first creation the Match parcelled under the
 * "match" extra is passed to LeaguePronoDetailsFragment.newInstance, and the result goes into the
 * container. The up button finishes the activity, and the empty request callbacks mean no
 * DataService result is handled here. Nothing in this class reads REQUEST_CODE.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.fragments.LeaguePronoDetailsFragment;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;

public class PredictionsMatchDayDetailsActivity extends NetcoDataNoSlidingActivity {
	
	public static final int		REQUEST_CODE	= 12;
	public static final String	PAGE			= "PronosLiguePronoDetails";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
		ActivityHelper.setHomeAsUp(this);
		setTitle(getString(R.string.pronos_journees_title));
		// The extra is read on every onCreate but used only when savedInstanceState is null. After
		// recreation the restored fragment keeps the match it was built with.
		final Match match = getIntent().getParcelableExtra("match");
		if (savedInstanceState == null) {
			final FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
			// add() is called only on the first onCreate, unlike the replace() used on the match-day
			// list screen.
			transition.add(R.id.container, LeaguePronoDetailsFragment.newInstance(match));
			transition.commit();
		}
	}
	
	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
	}
	
	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		boolean result = false;
		switch (itemId) {
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_pronos_base_layout);
	}
	
	@Override
	public int getRibbonMenuId() {
		// This screen uses the same ribbon id as the match-day list screen.
		return R.id.pronos_journee;
	}
	
	@Override
	public String getGoogleAnalyticsPageName() {
		return PAGE;
	}
	
}
