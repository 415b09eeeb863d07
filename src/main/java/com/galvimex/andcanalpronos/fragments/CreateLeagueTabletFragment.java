package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andcanalpronos.R;

/**
 * Tablet layout of the create screen, with a title above the form.
 */
public class CreateLeagueTabletFragment extends CreateLeagueFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent also restores its friend cache flag here, so it runs first.
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fgt_create_league_tablet, container, false);
	}
}
