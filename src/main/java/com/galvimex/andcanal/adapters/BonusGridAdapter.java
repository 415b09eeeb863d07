/*
 * Binds a list of timeline events for one episode to grid cells that show a thumbnail, a title, a
 * new-item badge, and either a play icon or a playing label. The episode passed at construction is
 * handed to each event to build its thumbnail URL. setCheckedItem records the one highlighted
 * position, clears that event's new flag, and forces a redraw. doGetView then compares every
 * position with the stored one and repaints the checked and unchecked cells.
 */
package com.galvimex.andcanal.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Episode;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.CheckableRelativeLayout;

import java.util.ArrayList;

public class BonusGridAdapter extends ArrayListAdapter<TimelineEvent> {

	private Episode mEpisode;
	/**
	 * -1 means no cell is checked: no position equals it, so every cell draws unchecked.
	 */
	private int mCheckedPosition = -1;
	
	private Drawable transparentDrawable;
	
	public BonusGridAdapter(ArrayList<TimelineEvent> data, Episode episode) {
		super(data);
		this.mEpisode = episode;
		// One transparent drawable is created here and reused as the default image of every cell
		// this adapter binds.
		this.transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
	}

	public void setCheckedItem(int position) {
		this.mCheckedPosition = position;
		// A negative position only clears the selection. Any other value must be a valid index,
		// and from the next redraw on that event's badge is hidden.
		if (position >= 0) {
			((TimelineEvent) getItem(position)).is_new = false;
		}
		notifyDataSetChanged();
	}
    
	@Override
	public int getLayoutId() {
		return R.layout.item_bonus_grid;
	}

	@Override
	public View doGetView(int position, View inflatedView, ViewGroup parent,
			TimelineEvent item) {
		
		ViewHolder holder;
		
		// A null tag marks a freshly inflated view. Its children are looked up once and cached in
		// the holder, and recycled views reuse that holder.
		if (inflatedView.getTag() == null) {
			holder = new ViewHolder();
			holder.image = (AsyncImageView) inflatedView.findViewById(R.id.image);
			holder.image.setDefaultImageDrawable(transparentDrawable);
			holder.isNew = (ImageView) inflatedView.findViewById(R.id.is_new);
			holder.title = (TextView) inflatedView.findViewById(R.id.title);
			holder.playing = (TextView) inflatedView.findViewById(R.id.playing);
			holder.playIcon = (ImageView) inflatedView.findViewById(R.id.play_icon);
			inflatedView.setTag(holder);
		} else {
			holder = (ViewHolder) inflatedView.getTag();
		}
		
		holder.image.setUrl(item.getThumbUrl(mEpisode));
		
		// The root view must be a CheckableRelativeLayout. Both branches set every state because a
		// recycled cell keeps whatever the previous item left.
		if (mCheckedPosition == position) {
			((CheckableRelativeLayout) inflatedView).setChecked(true);
			holder.playIcon.setVisibility(View.INVISIBLE);
			holder.playing.setVisibility(View.VISIBLE);
		} else {
			((CheckableRelativeLayout) inflatedView).setChecked(false);
			holder.playIcon.setVisibility(View.VISIBLE);
			holder.playing.setVisibility(View.INVISIBLE);
		}
		
		if (item.is_new) {
			holder.isNew.setVisibility(View.VISIBLE);
			// While the badge shows, the ALIGN_LEFT rule is removed (a value of 0 drops it), so
			// the title no longer lines up with the image's left edge. Otherwise it aligns with
			// the image.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_LEFT, 0);
			holder.title.setLayoutParams(params);
		} else {
			holder.isNew.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_LEFT, R.id.image);
			holder.title.setLayoutParams(params);
		}
		
		holder.title.setText(item.ev_titre);
		
		return inflatedView;
	}
	
	private class ViewHolder {
		AsyncImageView image;
		ImageView isNew;
		TextView title;
		TextView playing;
		ImageView playIcon;
	}
}
