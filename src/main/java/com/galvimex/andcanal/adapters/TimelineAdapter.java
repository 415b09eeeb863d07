/*
 * Binds timeline events for an episode to rows of a checkable list, showing time, an action icon,
 * a thumbnail, title, description and a "new" badge. The checked event is tracked by its ev_id in
 * mCheckedId, with -1 meaning none, and setCheckedItem or setCheckedId set it and refresh the
 * list. Checking or binding a checked event clears its is_new flag, which changes its description
 * line limit and hides the badge on the next bind. In multiplex mode every row uses a fixed
 * background image and shows the two team logos instead of the event thumbnail.
 */
package com.galvimex.andcanal.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Episode;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.asyncimageview.AsyncImageViewWithLoader;
import com.galvimex.utils.CheckableRelativeLayout;

import java.util.ArrayList;

public class TimelineAdapter extends ArrayListAdapter<TimelineEvent> {

	/**
	 * Event type whose rows show a fixed statistics icon instead of a thumbnail fetched from a
	 * URL.
	 */
	private static final String STAT = "STAT";

	/**
	 * Passed as the default drawable to every row's thumbnail view.
	 */
	private Drawable transparentDrawable;

	private Episode mEpisode;

	/**
	 * Event id of the checked row, or -1 when no row is checked.
	 */
	private long mCheckedId = -1L;

	/**
	 * When false, no row is drawn checked, though a matching mCheckedId still clears is_new during
	 * binding.
	 */
	private boolean mKeepCheckedItems = true;
	/**
	 * Description line limits for new and old events; these defaults stay in place only with the
	 * two-argument constructor.
	 */
	private int maxLinesDescNew = 2;
	private int maxLinesDescOld = 3;
	public boolean isMultiplex = false;

	public TimelineAdapter(Context context, ArrayList<TimelineEvent> data, Episode episode, boolean keepCheckedIds) {
		super(data);
		mEpisode = episode;
		transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
		mKeepCheckedItems = keepCheckedIds;
		maxLinesDescNew = context.getResources().getInteger(R.integer.timeline_desc_max_lines_new);
		maxLinesDescOld = context.getResources().getInteger(R.integer.timeline_desc_max_lines_old);
	}

	/**
	 * Leaves checked rows kept, multiplex off and the 2 and 3 line defaults, since it has no
	 * Context to read resources.
	 */
	public TimelineAdapter(ArrayList<TimelineEvent> data, Episode episode) {
		super(data);
		mEpisode = episode;
		transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
	}

	public TimelineAdapter(Context context, ArrayList<TimelineEvent> data, Episode episode, boolean keepCheckedIds, boolean isMultiplex) {
		this(context, data, episode, keepCheckedIds);
		this.isMultiplex = isMultiplex;
	}

	/**
	 * A negative position clears the selection; otherwise the event at that position is marked old
	 * and its id becomes the checked id, which is returned.
	 */
	public long setCheckedItem(int position) {
		if (position >= 0) {
			final TimelineEvent event = getItem(position);
			event.is_new = false;
			mCheckedId = event.ev_id;
		} else {
			mCheckedId = -1;
		}
		notifyDataSetChanged();
		return mCheckedId;
	}

	/**
	 * Negative positions skip the flag change but still refresh the list.
	 */
	public void setOldItem(int position) {
		if (position >= 0) {
			getItem(position).is_new = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike setCheckedItem, this leaves is_new alone; doGetView clears it once the matching row
	 * is bound.
	 */
	public long setCheckedId(long item_id) {
		mCheckedId = item_id;
		notifyDataSetChanged();
		return mCheckedId;
	}

	public long getCheckedId() {
		return mCheckedId;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public View doGetView(int position, View view, ViewGroup parent, TimelineEvent item) {
		// The holder is created once per inflated row view and cached in its tag, so later binds
		// skip the findViewById lookups.
		ViewHolder holder;
		if (view.getTag() == null) {
			holder = new ViewHolder();
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.image = (AsyncImageViewWithLoader) view.findViewById(R.id.image);
			holder.image.setDefaultImageDrawable(transparentDrawable);
			holder.isNew = (ImageView) view.findViewById(R.id.is_new);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.desc = (TextView) view.findViewById(R.id.desc);
			holder.multiplex = view.findViewById(R.id.multiplexImage);
			holder.leftTeam = (AsyncImageView) view.findViewById(R.id.teamleft);
			holder.rightTeam = (AsyncImageView) view.findViewById(R.id.teamright);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.time.setText(item.ev_time_foot);
		if (mKeepCheckedItems && mCheckedId == item.ev_id) {
			((CheckableRelativeLayout) view).setChecked(true);
		} else {
			((CheckableRelativeLayout) view).setChecked(false);
		}
		// Binding the checked row marks it old even when mKeepCheckedItems is false.
		if (mCheckedId == item.ev_id && item.is_new) {
			item.is_new = false;
		}
		final int resId = IconHelper.getIconFromAction(item.ev_type_action);
		// A result of 0 means the action has no icon; top events then get the info icon, and any
		// other row clears the icon so a recycled view keeps no stale one.
		if (resId != 0) {
			holder.icon.setImageResource(resId);
		} else {
			if (item.ev_top == 1) {
				holder.icon.setImageResource(R.drawable.time_line_info);
			} else {
				holder.icon.setImageDrawable(null);
			}
		}
		if (isMultiplex) {
			holder.image.setUrl("");
			holder.image.setDefaultImageResource(R.drawable.fond_item_multiplex);
			holder.image.setImageResource(R.drawable.fond_item_multiplex);
		} else {
			if (item.ev_type.equals(STAT)) {
				holder.image.setImageResource(R.drawable.icone_statistic);
			} else {
				holder.image.setUrl(item.getThumbUrl(mEpisode));
			}
		}
		if (!TextUtils.isEmpty(item.ev_titre)) {
			holder.title.setText(item.ev_titre.toUpperCase());
			holder.title.setVisibility(View.VISIBLE);
		} else {
			holder.title.setVisibility(View.GONE);
		}

		// The line limit is set on every bind, because a recycled view may hold the other state's
		// limit.
		if (item.is_new) {
			holder.desc.setMaxLines(maxLinesDescNew);
		} else {
			holder.desc.setMaxLines(maxLinesDescOld);
		}
		if (!TextUtils.isEmpty(item.ev_desc)) {
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText(item.ev_desc);
		} else {
			holder.desc.setVisibility(View.GONE);
		}
		// INVISIBLE rather than GONE keeps the badge's space, so row layout doesn't shift as items
		// turn old.
		holder.isNew.setVisibility(item.is_new ? View.VISIBLE : View.INVISIBLE);
		if (isMultiplex) {
			// The multiplex container may be absent in some layout variants, in which case
			// findViewById returned null and the team logos are skipped.
			if (holder.multiplex != null) {
				holder.multiplex.setVisibility(View.VISIBLE);
				// A team id of zero or less means there is no team, so that logo is hidden.
				if (item.fk_equipe_id1 > 0L) {
					holder.leftTeam.setVisibility(View.VISIBLE);
					holder.leftTeam.setUrl(IconHelper.getClubLogoUrl(item.fk_equipe_id1, IconHelper.LOGO_SIZE.MEDIUM));
				} else {
					holder.leftTeam.setVisibility(View.GONE);
				}
				if (item.fk_equipe_id2 > 0L) {
					holder.rightTeam.setVisibility(View.VISIBLE);
					holder.rightTeam.setUrl(IconHelper.getClubLogoUrl(item.fk_equipe_id2, IconHelper.LOGO_SIZE.MEDIUM));
				} else {
					holder.rightTeam.setVisibility(View.GONE);
				}
			}
		} else {
			if (holder.multiplex != null) {
				holder.multiplex.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_timeline;
	}

	private class ViewHolder {
		TextView time;
		ImageView icon;
		AsyncImageViewWithLoader image;
		ImageView isNew;
		TextView title;
		TextView desc;
		View multiplex;
		AsyncImageView leftTeam;
		AsyncImageView rightTeam;
	}
}
