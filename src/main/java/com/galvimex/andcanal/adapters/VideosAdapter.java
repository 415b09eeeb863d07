/*
 * Shows videos in a checkable list, with one row checked by its position. The checked position
 * starts from the constructor argument, and setCheckedItem updates it, marks that video old and
 * refreshes the list. Each row shows thumbnail, upper-cased title, optional subtitle and a "new"
 * badge.
 */
package com.galvimex.andcanal.adapters;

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
import com.galvimex.andcanal.bo.Video;
import com.galvimex.asyncimageview.AsyncImageViewWithLoader;
import com.galvimex.utils.CheckableRelativeLayout;

import java.util.ArrayList;

public class VideosAdapter extends ArrayListAdapter<Video> {

	private Drawable transparentDrawable;

	/**
	 * Index of the checked row, or -1 for none; it is tied to the index, so replacing or
	 * reordering the data leaves the check on whatever row now sits at that index.
	 */
	private int mCheckedPosition = -1;

	public VideosAdapter(ArrayList<Video> data, int checkedItem) {
		super(data);
		transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
		mCheckedPosition = checkedItem;
	}

	/**
	 * When getItem gives null for the position, the selection is cleared to -1; otherwise that
	 * video is marked old before the refresh.
	 */
	public void setCheckedItem(int position) {
		mCheckedPosition = position;
		Video v = getItem(position);
		if (v != null) {
			v.is_new = false;
		} else {
			mCheckedPosition = -1;
		}
		notifyDataSetChanged();
	}

	@Override
	public View doGetView(int position, View view, ViewGroup parent, Video item) {
		ViewHolder holder;
		// The holder is built once per inflated view and cached in its tag, so later binds skip
		// the lookups.
		if (view.getTag() == null) {
			holder = new ViewHolder();
			holder.image = (AsyncImageViewWithLoader) view.findViewById(R.id.image);
			holder.image.setDefaultImageDrawable(transparentDrawable);
			holder.isNew = (ImageView) view.findViewById(R.id.is_new);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.desc = (TextView) view.findViewById(R.id.desc);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Both states are set explicitly because a recycled view may still be checked from its
		// previous row.
		if (mCheckedPosition == position) {
			((CheckableRelativeLayout) view).setChecked(true);
		} else {
			((CheckableRelativeLayout) view).setChecked(false);
		}

		holder.image.setUrl(item.v_image);
		holder.title.setText(item.v_titre.toUpperCase());
		// An empty subtitle hides the description view, which frees its space in the row.
		if (!TextUtils.isEmpty(item.v_s_titre)) {
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText(item.v_s_titre);
		} else {
			holder.desc.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the badge's space, so titles line up whether the video is new or old.
		holder.isNew.setVisibility(item.is_new ? View.VISIBLE : View.INVISIBLE);
		return view;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_video_list;
	}

	private class ViewHolder {
		AsyncImageViewWithLoader image;
		ImageView isNew;
		TextView title;
		TextView desc;
	}

}
