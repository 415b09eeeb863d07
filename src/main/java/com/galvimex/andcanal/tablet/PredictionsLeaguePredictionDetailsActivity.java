/*
 * Tablet screen showing a league's predictions for a set of matches. The league, match list, start
 * position and title come from the launching intent and are shown in a
 * LeaguePronoDetailsTabletFragment. Data-service callbacks are ignored.
 */
package com.galvimex.andcanal.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.fragments.LeaguePronoDetailsTabletFragment;

import java.util.ArrayList;

public class PredictionsLeaguePredictionDetailsActivity extends com.galvimex.andcanal.phone.PredictionsLeaguePredictionDetailsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// mLeague is filled from the "league" extra before super.onCreate, so it is already set
		// while the inherited creation runs.
		mLeague = (League) getIntent().getParcelableExtra("league");
		super.onCreate(savedInstanceState, false, R.layout.action_bar_title_light);
		ArrayList<Match> matchs = getIntent().getParcelableArrayListExtra("matchs");
		int position = getIntent().getIntExtra("position", 0);
		String title = getIntent().getStringExtra("title");
		
		
		// A fragment restored under the "TAG" tag after recreation is kept rather than adding a
		// second one. A missing "position" extra makes the list start at 0.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG");
		if (fragment == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.container,  LeaguePronoDetailsTabletFragment.newInstance(matchs, position, title), "TAG");
			transaction.commit();
		} 
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE fromClass, Bundle data) {}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE fromClass, Bundle data) {}

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_pronos_base_layout);
    }

	@Override
	public int getRibbonMenuId() {
		return R.id.pronos_mes_ligues;
	}
}
