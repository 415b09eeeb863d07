/*
 * A tablet variant of league editing that inflates its own layout and also shows the league name
 * in upper case in a title view. The title is written when the view is created and again whenever
 * setLeague swaps the league, after the parent has updated the name field and member count.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.League;

public class EditLeagueTabletFragment extends EditLeagueFragment {

	public static EditLeagueTabletFragment newInstance(League league) {
		EditLeagueTabletFragment frag = new EditLeagueTabletFragment();
		Bundle args = new Bundle();
		args.putParcelable("league", league);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void setLeague(League league) {
		super.setLeague(league);
		TextView title = (TextView) findViewById(R.id.titleLeague);
		// Runs after super.setLeague so mLeague already holds the new league. The conversion uses
		// the default locale.
		title.setText(mLeague.name.toUpperCase());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fgt_edit_league_tablet, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView title = (TextView) findViewById(R.id.titleLeague);
		title.setText(mLeague.name.toUpperCase());
	}
}
