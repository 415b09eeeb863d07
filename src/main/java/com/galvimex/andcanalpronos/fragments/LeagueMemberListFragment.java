/*
 * Shows a league's members through LeagueMembersAdapter. newInstance packs the list into the
 * fragment arguments, so the list survives recreation, and onViewCreated reads it back to build
 * the adapter. Subclasses build their own instances with getArguments and read the list with
 * getMembers.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.galvimex.andcanalpronos.adapters.LeagueMembersAdapter;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;

import java.util.ArrayList;

/**
 * Read-only list of the league members given in the "members" argument.
 */
public class LeagueMemberListFragment extends ListFragment {

	protected static final String MEMBERS = "members";

	public static LeagueMemberListFragment newInstance(ArrayList<SelectableGraphUser> members) {
		LeagueMemberListFragment frag = new LeagueMemberListFragment();
		frag.setArguments(getArguments(members));
		return frag;
	}

	/**
	 * Subclass factories share this method, so every variant stores the list under the same
	 * MEMBERS key.
	 */
	protected static Bundle getArguments(ArrayList<SelectableGraphUser> members) {
		Bundle args = new Bundle();
		args.putParcelableArrayList(MEMBERS, members);
		return args;
	}

	/**
	 * null when the caller had no members to give.
	 */
	protected ArrayList<SelectableGraphUser> getMembers() {
		// Requires arguments set through newInstance or getArguments; a fragment created without
		// them has no Bundle to read from.
		return getArguments().getParcelableArrayList(MEMBERS);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(new LeagueMembersAdapter(getMembers()));
	}
}
