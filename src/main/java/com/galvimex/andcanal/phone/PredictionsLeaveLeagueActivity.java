/*
 * Hosts the leave-league screen. onCreate reads the League parcelled under the "league" extra,
 * turns it into arguments for a new LeaveLeagueFragment and puts that fragment in the container.
 * Through CreateLeagueInterface the fragment can ask for the member picker, which forwards
 * outState and friends to the members screen. It can also report completion, which closes this
 * activity. The up button closes it too, and the request callbacks are empty.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;
import android.view.MenuItem;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanalpronos.abstracts.CreateLeagueInterface;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;
import com.galvimex.andcanalpronos.fragments.LeaveLeagueFragment;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;

import java.util.ArrayList;

public class PredictionsLeaveLeagueActivity extends NetcoDataNoSlidingActivity implements CreateLeagueInterface {
	
	public static final String PRONO_QUITTER_LIGUE = "PronoQuitterLigue";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
		ActivityHelper.setHomeAsUp(this);
		setTitle(getString(R.string.pronos_mes_ligues_title));
		
		// This is null when the intent has no "league" extra, and it is handed to
		// LeaveLeagueFragment.getArguments unchanged.
		League l = getIntent().getParcelableExtra("league");
		LeaveLeagueFragment frag = new LeaveLeagueFragment();
		
		frag.setArguments(LeaveLeagueFragment.getArguments(l));
		
		// This runs on every onCreate, recreation included, and replace() removes any fragment
		// already in the container.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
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
		return R.id.pronos_mes_ligues;
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		return PRONO_QUITTER_LIGUE;
	}

	@Override
	public void launchFriendPicker(String outState,
			ArrayList<SelectableGraphUser> friends, boolean requestParticipants) {
		// requestParticipants is not passed to the intent.
		startActivity(IntentActionHelper.getPronosLeagueMembersIntent(this, outState, friends));
	}

	@Override
	public void afterLeagueCreated() {
		finish();
	}

}
