package com.galvimex.andcanalpronos.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;
import com.galvimex.andcanalpronos.helpers.IconHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.CheckableImageView;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

/**
 * The Class LeagueMembersAdapter.
 */
public class LeagueMembersAdapter extends ArrayListAdapter<SelectableGraphUser> {

	/**
	 * Instantiates a new league members adapter.
	 * 
	 * @param data
	 *            the data
	 */
	public LeagueMembersAdapter(ArrayList<SelectableGraphUser> data) {
		// Read-only list of members: rows are disabled and every checkbox is shown checked.
		super(data);
	}

	/**
	 * Checks if is enabled.
	 * 
	 * @param position
	 *            the position
	 * @return true, if is enabled
	 */
	@Override
	public boolean isEnabled(int position) {
		// No row reacts to taps.
		return false;
	}

	/**
	 * Do get view.
	 * 
	 * @param position
	 *            the position
	 * @param convertView
	 *            the convert view
	 * @param parent
	 *            the parent
	 * @param item
	 *            the item
	 * @return the view
	 */
	@Override
	public View doGetView(int position, View convertView, ViewGroup parent, SelectableGraphUser item) {

		ViewHolder holder;
		// The tag is null only on a freshly inflated row; the holder then caches the child views.
		if (convertView.getTag() == null) {
			holder = new ViewHolder();
			holder.image = (AsyncImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.checkbox = (CheckableImageView) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(item.getName());

		// Always checked, whatever the item's selection state.
		holder.checkbox.setChecked(true);
		// The picture is built from the user's id through IconHelper, not item.getPicture(). Rows
		// are shaded by position, with position 0 counted as even.
		holder.image.setUrl(IconHelper.getFacebookUserProfileImage(item.getId()));

		((EvenRelativeLayout) convertView).setEven(position % 2 == 0 ? true : false);

		return convertView;
	}

	/**
	 * The Class ViewHolder.
	 */
	public class ViewHolder {

		/** The image. */
		public AsyncImageView image;

		/** The name. */
		public TextView name;

		/** The checkbox. */
		public CheckableImageView checkbox;
	}

	/**
	 * Gets the layout resource ID from the view type
	 * 
	 * @return the layout ID
	 */
	@Override
	public int getLayoutId() {
		return R.layout.item_user_facebook;
	}
}
