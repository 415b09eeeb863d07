/*
 * Inflates its own tablet layout instead of ListFragment's default one. Once the parent has set
 * the member adapter, it writes a pluralized member count into the header label.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;

import java.util.ArrayList;

/**
 * Tablet variant: its screen has no title bar, so the member count heads the list.
 */
public class LeagueMemberListTabletFragment extends LeagueMemberListFragment {

	/**
	 * A static factory creates only its own class, so the tablet needs this one; it reuses the
	 * parent's argument packing.
	 */
	public static LeagueMemberListTabletFragment newInstance(ArrayList<SelectableGraphUser> members) {
		LeagueMemberListTabletFragment frag = new LeagueMemberListTabletFragment();
		frag.setArguments(getArguments(members));
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fgt_league_member_list_tablet, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A null list counts as 0. The count picks the plural form and also fills the format, e.g.
		// 3 members gives count 3 for both.
		int count = getMembers() != null ? getMembers().size() : 0;
		((TextView) view.findViewById(R.id.nameLabel)).setText(
				getResources().getQuantityString(R.plurals.pronos_membres, count, count));
	}
}
