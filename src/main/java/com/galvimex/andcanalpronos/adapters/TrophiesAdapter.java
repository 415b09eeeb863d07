/*
 * Backs a three-group expandable trophy list. Each group is a heading string loaded from
 * resources, and its children are Trophy rows drawn from one of three lists. The group index
 * selects both the heading in getGroup and the list in getChildrenCount and getChild, so all three
 * switches must keep the same order: 0 bronze, 1 argent, 2 or. setData swaps the lists and
 * triggers a redraw. getTitle and getChildLayout are hooks that let a subclass change child rows
 * without rewriting getChildView.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.Trophy;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;

public class TrophiesAdapter extends BaseExpandableListAdapter
{

	private int mColorGreen;
	private int mColorDesc;
	private String mTropheesBronze;
	private String mTropheesArgent;
	private String mTropheesOr;
	private String mPts;
	private ArrayList<Trophy> mDataArgent;
	private ArrayList<Trophy> mDataOr;
	private ArrayList<Trophy> mDataBronze;

	/**
	 * Takes the lists in or, argent, bronze order, which differs from the group display order. Any
	 * list may be null and then shows as an empty group. Strings and colors are read once here, so
	 * row binding needs no resource lookups.
	 */
	public TrophiesAdapter(Context context, ArrayList<Trophy> or, ArrayList<Trophy> argent, ArrayList<Trophy> bronze)
	{
		mTropheesBronze = context.getString(R.string.pronos_trophees_bronze_title);
		mTropheesArgent = context.getString(R.string.pronos_trophees_argent_title);
		mTropheesOr = context.getString(R.string.pronos_trophees_or_title);
		mPts = context.getString(R.string.pronos_pts);
		Resources resources = context.getResources();
		mColorDesc = resources.getColor(R.color.header_text);
		mColorGreen = resources.getColor(R.color.trophy_unlocked);
		mDataArgent = argent;
		mDataOr = or;
		mDataBronze = bronze;
	}

	public void setData(ArrayList<Trophy> or, ArrayList<Trophy> argent, ArrayList<Trophy> bronze)
	{
		mDataArgent = argent;
		mDataOr = or;
		mDataBronze = bronze;
		// Without this call the expandable list keeps the row counts and views of the old lists.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount()
	{
		// Fixed at three, so all headings show even when a list is null or empty.
		return 3;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		switch (groupPosition)
		{
		case 0:
			if (mDataBronze != null)
				return mDataBronze.size();
			return 0;
		case 1:
			if (mDataArgent != null)
				return mDataArgent.size();
			return 0;
		// A null mDataOr falls through to default and returns 0, just as a null list does in the
		// other groups.
		case 2:
			if (mDataOr != null)
				return mDataOr.size();
		default:
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		switch (groupPosition)
		{
		case 0:
			return mTropheesBronze;
		case 1:
			return mTropheesArgent;
		case 2:
			return mTropheesOr;
		default:
			return null;
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		switch (groupPosition)
		{
		case 0:
			if (mDataBronze != null)
				return mDataBronze.get(childPosition);
			return null;
		case 1:
			if (mDataArgent != null)
				return mDataArgent.get(childPosition);
			return null;
		case 2:
			if (mDataOr != null)
				return mDataOr.get(childPosition);
		default:
			return null;
		}
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Every group and child reports id 0, and hasStableIds returns false so the list does not
		// rely on these ids.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return 0;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent)
	{
		if (convertView == null)
		{
			// The group layout's root must be a TextView, because the new or recycled view is cast
			// to one below.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trophy_group, parent, false);
		}
		((TextView) convertView).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
			View convertView, final ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			// The layout comes from getChildLayout so a subclass can swap it, but it must keep the
			// ids looked up below.
			convertView = LayoutInflater.from(parent.getContext()).inflate(getChildLayout(), parent, false);
			holder = new ViewHolder();
			holder.image = (AsyncImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.points = (TextView) convertView.findViewById(R.id.points);
			holder.checkbox = (ImageView) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// trophy is not null here, because getChildrenCount reports 0 children for a null list, so
		// no child position in it is requested.
		Trophy trophy = (Trophy) getChild(groupPosition, childPosition);
		holder.name.setText(getTitle(trophy));
		holder.desc.setText(trophy.description);
		// This is string concatenation: points 50 gives "50" followed by the pronos_pts text.
		holder.points.setText(trophy.points + mPts);
		holder.image.setUrl(trophy.image);
		// Both branches set the color and the visibility, so a recycled row that showed an
		// unlocked trophy is reset for a locked one.
		if (trophy.unlocked == 1)
		{
			holder.points.setTextColor(mColorGreen);
			holder.checkbox.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.points.setTextColor(mColorDesc);
			holder.checkbox.setVisibility(View.GONE);
		}
		return convertView;
	}

	protected String getTitle(Trophy trophy)
	{
		return trophy.title;
	}

	protected int getChildLayout()
	{
		return R.layout.item_trophy_child;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}

	/**
	 * Caches the child row's subviews in the view tag, so recycled rows skip the findViewById
	 * calls.
	 */
	public class ViewHolder
	{
		public AsyncImageView image;
		public TextView name;
		public TextView desc;
		public TextView points;
		public ImageView checkbox;
	}
}
