/*
 * Tablet variant of the trophy adapter. It keeps the parent's data handling and only swaps the
 * group and child layouts and upper-cases child titles.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.Trophy;

import java.util.ArrayList;

public class TrophiesTabletAdapter extends TrophiesAdapter
{
	public TrophiesTabletAdapter(Context context, ArrayList<Trophy> or, ArrayList<Trophy> argent, ArrayList<Trophy> bronze)
	{
		super(context, or, argent, bronze);
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent)
	{
		if (convertView == null)
		{
			// The tablet group layout must also have a TextView root, because the view is cast to
			// one below.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trophy_group_tablet, parent,
					false);
		}
		((TextView) convertView).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	protected int getChildLayout()
	{
		return R.layout.item_trophy_child_tablet;
	}

	@Override
	protected String getTitle(Trophy trophy)
	{
		// toUpperCase() uses the device's default locale.
		return trophy.title.toUpperCase();
	}
}
