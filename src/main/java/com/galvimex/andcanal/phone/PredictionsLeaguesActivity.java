/*
 * Shows the user's prediction leagues screen on top of the shared data-activity base, which
 * receives this screen's layout, ribbon menu id, analytics page name and an action-bar menu with
 * an add-league item. Choosing that item starts the league-creation screen. goToLeague, the
 * LeaguesInterface callback, opens the details screen for the given league and ignores position.
 * Both request callbacks are empty, so no DataService result changes this screen.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanalpronos.abstracts.LeaguesInterface;
import com.galvimex.andcanalpronos.bo.League;

public class PredictionsLeaguesActivity extends NetcoDataActivity implements LeaguesInterface {
	
	public static final String	PRONO_MES_LIGUES = "PronoMesLigues";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
		setTitle(getString(R.string.pronos_mes_ligues_title));
	}


	@Override
	public void setTeaserView() {
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The add-league menu is inflated before the superclass call, so its items sit alongside
		// whatever the base class adds.
		getMenuInflater().inflate(R.menu.pronos_add_league, menu);
		return super.onCreateOptionsMenu(menu);
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		boolean result = false;
		// Only the add-league item is handled here; every other id, home included, goes to the
		// superclass, and its result is returned.
		if (itemId == R.id.add_league_item) {
			startActivity(IntentActionHelper.getPronosCreateLeagueIntent(this));
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public int getMenuPosition() {
		return 0;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_pronos_mes_ligues);
	}

	@Override
	public int getRibbonMenuId() {
		return R.id.pronos_mes_ligues;
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		return PRONO_MES_LIGUES;
	}

	@Override
	public void goToLeague(League l, int position) {
		startActivity(IntentActionHelper.getPronosLeagueDetailsIntent(this, l));
	}

}
