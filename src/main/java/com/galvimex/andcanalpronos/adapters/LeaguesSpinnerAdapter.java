/*
 * Labels each league in the spinner by filling a localized format string with the league's name in
 * upper case. The arrow and the checked row come from CustomSpinnerAdapter.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.League;

import java.util.ArrayList;

/**
 * Spinner of the user's leagues, labelled like the rows of LeaguesAdapter.
 */
public class LeaguesSpinnerAdapter extends CustomSpinnerAdapter<League> {

	private final String mLigue;

	public LeaguesSpinnerAdapter(Context context, ArrayList<League> leagues) {
		super(leagues);
		// The format string is read once here, so building each label needs no Context.
		mLigue = context.getString(R.string.pronos_ligue_label);
	}

	@Override
	protected String getLabel(int position, League item) {
		return String.format(mLigue, item.name.toUpperCase());
	}
}
