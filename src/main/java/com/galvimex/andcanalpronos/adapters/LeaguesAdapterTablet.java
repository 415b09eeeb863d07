/*
 * Tablet league list in which one row is shown checked. The parent binds the name and participant
 * count, and this class marks the row whose position equals mCheckedPosition.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.utils.CheckableRelativeLayout;

import java.util.ArrayList;

/**
 * The Class LeaguesAdapterTablet.
 */
public class LeaguesAdapterTablet extends LeaguesAdapter {

	/**
	 * Defaults to the first row. A position outside the list checks no row.
	 */
	private int mCheckedPosition = 0;

	/**
	 * Instantiates a new leagues adapter.
	 * 
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 */
	public LeaguesAdapterTablet(Context context, ArrayList<League> data) {
		super(context, data);
	}

	public void setCheckedPosition(int position) {
		this.mCheckedPosition = position;
		// Rebinding all rows is what unchecks the previously checked one.
		notifyDataSetChanged();
	}

	@Override
	public View doGetView(int position, View convertView, ViewGroup parent, League item) {
		// The cast on the next line needs the root of item_league_tablet to be a
		// CheckableRelativeLayout.
		convertView = super.doGetView(position, convertView, parent, item);

		((CheckableRelativeLayout) convertView).setChecked(position == mCheckedPosition);

		return convertView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_league_tablet;
	}

}
