/*
 * Shows a flat list of videos as a grid of four cells per list row, for a wider screen. getCount
 * reports ceil(n / 4) rows, and doGetView fills the four cells of row r from indices 4r through
 * 4r+3. Each cell keeps its flat index in its tag and shares the listener given to the
 * constructor. Whole rows are disabled, so only the cells respond to taps.
 */
package com.galvimex.andcanal.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Video;
import com.galvimex.asyncimageview.AsyncImageViewWithLoader;

import java.util.ArrayList;

public class TopVideosAdapterLandscape extends ArrayListAdapter<Video> {

	private Drawable transparentDrawable;
	/**
	 * Cells per list row, used both for the index arithmetic and in getCount, and matched by the
	 * four-cell item layout.
	 */
	private static final int NUMBER_OF_ITEMS = 4;

	private OnClickListener mOnClickListener;

	public TopVideosAdapterLandscape(ArrayList<Video> data, OnClickListener onClickListener) {
		super(data);
		transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
		mOnClickListener = onClickListener;
	}

	/**
	 * Takes a flat video index, not a row index, marks that video old and refreshes the list.
	 */
	public void setOldItem(int position) {
		getItem(position).is_new = false;
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		// Disables row selection so taps go through the per-cell click listeners.
		return false;
	}

	@Override
	public View doGetView(int position, View view, ViewGroup parent, Video item) {
		// Row r covers indices 4r to 4r+3; for row 2 these are 8, 9, 10 and 11.
		Video item1 = getItem(position * NUMBER_OF_ITEMS);
		Video item2 = getItem((position * NUMBER_OF_ITEMS) + 1);
		Video item3 = getItem((position * NUMBER_OF_ITEMS) + 2);
		Video item4 = getItem((position * NUMBER_OF_ITEMS) + 3);

		ViewHolderHolder holders;
		// On the first bind of a freshly inflated row, the four cell holders are built, click
		// listeners are attached and the holders are cached in the row's tag.
		if (view.getTag() == null) {
			holders = new ViewHolderHolder();

			View relative = view.findViewById(R.id.item1);
			relative.setOnClickListener(mOnClickListener);
			holders.holder1 = createHolder(view, relative);

			relative = view.findViewById(R.id.item2);
			relative.setOnClickListener(mOnClickListener);
			holders.holder2 = createHolder(view, relative);

			relative = view.findViewById(R.id.item3);
			relative.setOnClickListener(mOnClickListener);
			holders.holder3 = createHolder(view, relative);

			relative = view.findViewById(R.id.item4);
			relative.setOnClickListener(mOnClickListener);
			holders.holder4 = createHolder(view, relative);
			view.setTag(holders);
		} else {
			holders = (ViewHolderHolder) view.getTag();
		}

		setViewHolder(position * NUMBER_OF_ITEMS, item1, holders.holder1);
		setViewHolder((position * NUMBER_OF_ITEMS) + 1, item2, holders.holder2);
		setViewHolder((position * NUMBER_OF_ITEMS) + 2, item3, holders.holder3);
		setViewHolder((position * NUMBER_OF_ITEMS) + 3, item4, holders.holder4);

		return view;
	}

	private ViewHolder createHolder(View view, View relative) {
		ViewHolder holder;
		holder = new ViewHolder();
		holder.image = (AsyncImageViewWithLoader) relative.findViewById(R.id.image);
		holder.image.setDefaultImageDrawable(transparentDrawable);
		holder.isNew = (ImageView) relative.findViewById(R.id.is_new);
		holder.title = (TextView) relative.findViewById(R.id.title);
		holder.desc = (TextView) relative.findViewById(R.id.desc);
		holder.relative = relative;
		return holder;
	}

	/**
	 * The tag holds the flat index, so the shared listener can tell which video was tapped from
	 * the clicked cell alone.
	 */
	private void setViewHolder(int position, Video item, ViewHolder holder) {
		if (item != null) {
			holder.relative.setTag(position);
			holder.relative.setVisibility(View.VISIBLE);
			holder.image.setUrl(item.v_image);
			holder.title.setText(item.v_titre.toUpperCase());
			if (!TextUtils.isEmpty(item.v_s_titre)) {
				holder.desc.setVisibility(View.VISIBLE);
				holder.desc.setText(item.v_s_titre);
			} else {
				holder.desc.setVisibility(View.GONE);
			}
			// The badge is hidden with INVISIBLE so the cell's layout stays the same whether the
			// video is new or old.
			holder.isNew.setVisibility(item.is_new ? View.VISIBLE : View.INVISIBLE);
		} else {
			// A cell with no video is made INVISIBLE, not GONE, so the filled cells keep their
			// place in the row.
			holder.relative.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_top_video_4;
	}

	@Override
	public int getCount() {
		// Rounds up so that a partial final row is shown; for example, 10 videos give ceil(10 / 4)
		// = 3 rows, and the last row hides two cells.
		return (int) Math.ceil((double)super.getCount() / NUMBER_OF_ITEMS);
	}

	public static class ViewHolderHolder {
		ViewHolder holder1;
		ViewHolder holder2;
		ViewHolder holder3;
		ViewHolder holder4;
	}

	public static class ViewHolder {
		View relative;
		AsyncImageViewWithLoader image;
		ImageView isNew;
		TextView title;
		TextView desc;
	}
}
