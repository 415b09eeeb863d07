/*
 * Shows a list of strings as checkable menu entries with one selected position, where -1 means
 * none. setPositionSelected stores a new position and redraws, so each entry checks again whether
 * it is the selected one.
 */
package com.galvimex.andcanal.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.view.CheckableCanalBoldRomainTextView;

import java.util.ArrayList;

public class MatchCenterCalendarPhoneMenuAdapter extends ArrayListAdapter<String> {

	private int positionSelected = -1;
	
	public MatchCenterCalendarPhoneMenuAdapter(ArrayList<String> data, int positionSelected) {
		super(data);
		this.positionSelected = positionSelected;
	}

	public void setPositionSelected(int position) {
		this.positionSelected = position;
		notifyDataSetChanged();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_match_center_menu;
	}
	
	@Override
	public View doGetView(int position, View inflatedView, ViewGroup parent, String item) {
		// The layout's root must be this checkable text view. The check state is set on every bind
		// so that recycled entries drop an old selection.
		CheckableCanalBoldRomainTextView check = (CheckableCanalBoldRomainTextView) inflatedView;
		check.setText(item);
		check.setChecked(position == positionSelected);
		return inflatedView;
	}
}
