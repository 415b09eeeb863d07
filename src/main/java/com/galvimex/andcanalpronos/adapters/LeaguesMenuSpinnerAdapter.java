package com.galvimex.andcanalpronos.adapters;

import android.content.Context;

import com.galvimex.andcanalpronos.bo.League;

import java.util.ArrayList;

/**
 * League menu of the portrait tablet screen: the league spinner, whose open list checks the league
 * shown.
 */
public class LeaguesMenuSpinnerAdapter extends LeaguesSpinnerAdapter {

	public LeaguesMenuSpinnerAdapter(Context context, ArrayList<League> leagues) {
		super(context, leagues);
	}
}
