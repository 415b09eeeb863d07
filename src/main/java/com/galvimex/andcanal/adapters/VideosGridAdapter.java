/*
 * Shows videos in a grid, one video per cell, with thumbnail, upper-cased title, optional subtitle
 * and a "new" badge. setOldItem clears a video's new flag and refreshes the grid so the badge
 * disappears.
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

import java.util.ArrayList;

public class VideosGridAdapter extends ArrayListAdapter<Video> {

	/**
	 * Given to each cell's thumbnail view as its default drawable.
	 */
	private Drawable transparentDrawable;

	public VideosGridAdapter(ArrayList<Video> data) {
		super(data);
		transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
	}

	/**
	 * Clears the flag by flat index and refreshes the grid; the badge disappears on the next bind.
	 */
	public void setOldItem(int position) {
		getItem(position).is_new = false;
		notifyDataSetChanged();
	}

	@Override
	public View doGetView(int position, View view, ViewGroup parent, Video item) {
		ViewHolder holder;
		// A null tag marks a newly inflated cell; its views are looked up once and cached in a
		// holder.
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
		holder.image.setUrl(item.v_image);
		holder.title.setText(item.v_titre.toUpperCase());
		// A missing subtitle hides the description entirely instead of showing an empty line.
		if (!TextUtils.isEmpty(item.v_s_titre)) {
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText(item.v_s_titre);
		} else {
			holder.desc.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the badge's space so cell layout doesn't change as videos turn old.
		holder.isNew.setVisibility(item.is_new ? View.VISIBLE : View.INVISIBLE);
		return view;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_video_grid;
	}

	private class ViewHolder {
		AsyncImageViewWithLoader image;
		ImageView isNew;
		TextView title;
		TextView desc;
	}

}
