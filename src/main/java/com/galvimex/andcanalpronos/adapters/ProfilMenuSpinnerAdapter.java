package com.galvimex.andcanalpronos.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Profile menu of the portrait tablet screen: one entry per section title.
 */
public class ProfilMenuSpinnerAdapter extends CustomSpinnerAdapter<String> {

	public ProfilMenuSpinnerAdapter(Context context, ArrayList<String> menu) {
		super(menu);
	}

	@Override
	protected String getLabel(int position, String item) {
		return item;
	}
}
