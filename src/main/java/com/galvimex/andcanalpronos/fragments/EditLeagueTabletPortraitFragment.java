package com.galvimex.andcanalpronos.fragments;

import com.galvimex.andcanalpronos.bo.League;

/**
 * Portrait tablet variant. The league spinner above already names the league, so it keeps the
 * untitled layout and all behaviour of EditLeagueFragment.
 */
public class EditLeagueTabletPortraitFragment extends EditLeagueFragment {

	public static EditLeagueTabletPortraitFragment newInstance(League league) {
		EditLeagueTabletPortraitFragment frag = new EditLeagueTabletPortraitFragment();
		frag.setArguments(getArguments(league));
		return frag;
	}
}
