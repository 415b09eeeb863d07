package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.LeagueUser;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.CheckableImageView;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

/**
 * Expandable list of friends: each string in mIndexes is one group and is also the Bundle key
 * under which that group's parcelable list of SelectableGraphUser is stored.
 */
public class FacebookFriendsAdapter extends BaseExpandableListAdapter {

	private static final int TYPE_LETTER = 0;

	/**
	 * Parcelable lists keyed by the strings in mIndexes; may be null.
	 */
	protected Bundle mData;
	/**
	 * Group order: group i has mIndexes.get(i) as its header and as its key in mData.
	 */
	protected ArrayList<String> mIndexes;

	protected Context mContext;

	/**
	 * Instantiates a new facebook friends adapter.
	 * 
	 * @param context
	 *            the context
	 * @param data
	 *            the friends, keyed by index
	 * @param indexes
	 *            the indexes
	 */
	public FacebookFriendsAdapter(Context context, Bundle data, ArrayList<String> indexes) {
		mData = data;
		mIndexes = indexes;
		mContext = context;
	}

	/**
	 * Removes the league user matching the given facebook user.
	 * 
	 * @param data
	 *            the data
	 * @param item
	 *            the item
	 * @return true, if successful
	 */
	public static boolean remove(ArrayList<LeagueUser> data, SelectableGraphUser item) {
		// A null or empty list has nothing to remove.
		if (data == null || data.size() == 0) {
			return false;
		}

		// Only the first LeagueUser whose id_user_fb matches is removed; later duplicates stay in
		// the list.
		int pos = -1;
		for (int i = 0; i < data.size(); i++) {
			LeagueUser user = (LeagueUser) data.get(i);
			if (user.id_user_fb.equals(item.getId())) {
				pos = i;
				break;
			}
		}

		if (pos != -1) {
			data.remove(pos);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Contains.
	 * 
	 * @param data
	 *            the data
	 * @param id
	 *            the id
	 * @return the position of the user, or -1 if not found
	 */
	public static int contains(ArrayList<SelectableGraphUser> data, String id) {
		// A null or empty list gives -1, and when ids repeat the first match wins.
		if (data != null && data.size() != 0) {
			for (int i = 0; i < data.size(); i++) {
				SelectableGraphUser user = (SelectableGraphUser) data.get(i);
				if (user.getId().equals(id)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Do get view.
	 * 
	 * @param groupPosition
	 *            the group position
	 * @param childPosition
	 *            the child position
	 * @param convertView
	 *            the convert view
	 * @param parent
	 *            the parent
	 * @param item
	 *            the item
	 * @return the view
	 */
	public View doGetView(int groupPosition, int childPosition, View convertView, ViewGroup parent, SelectableGraphUser item) {

		ViewHolder holder;
		// The tag is null only on a freshly inflated row; the holder then caches the child views
		// so findViewById runs once per row.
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

		holder.checkbox.setChecked(item.isSelected);
		// Shading then follows childPosition, so the even/odd alternation restarts in every group.
		holder.image.setUrl(item.getPicture());

		((EvenRelativeLayout) convertView).setEven(childPosition % 2 == 0);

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
	public int getLayoutId() {
		return R.layout.item_user_facebook;
	}

	@Override
	public int getGroupTypeCount() {
		return 2;
	}

	@Override
	public int getGroupType(int groupPosition) {
		return TYPE_LETTER;
	}

	@Override
	public int getGroupCount() {
		// There are no groups while no indexes are set.
		int count = 0;
		if (mIndexes != null) {
			count += mIndexes.size();
		}
		return count;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (mData == null) {
			return 0;
		}

		// The group's header string is the Bundle key; a key with no list gives zero children.
		ArrayList<SelectableGraphUser> list = mData.getParcelableArrayList((String) getGroup(groupPosition));

		return list != null ? list.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// An out-of-range position returns null instead of throwing.
		if (mIndexes != null && groupPosition < mIndexes.size()) {
			return mIndexes.get(groupPosition);
		}

		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<SelectableGraphUser> list = mData.getParcelableArrayList((String) getGroup(groupPosition));

		if (list != null && childPosition < list.size()) {
			return list.get(childPosition);
		}

		return null;
	}

	/**
	 * Group and child ids are all 0 and hasStableIds is false, so rows cannot be matched across
	 * data changes by id.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	private int getGroupLayout(int groupPosition) {
		return R.layout.item_header_friend;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		int type = getGroupType(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(getGroupLayout(groupPosition), null, false);
		}
		// Every group has type TYPE_LETTER, so the header view is always a TextView showing its
		// index string.
		if (type == TYPE_LETTER) {
			String item = null;

			if (mIndexes != null && groupPosition >= 0 && groupPosition < mIndexes.size()) {
				item = mIndexes.get(groupPosition);
			}

			((TextView) convertView).setText(item);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(getLayoutId(), null, false);
		}

		SelectableGraphUser item = (SelectableGraphUser) getChild(groupPosition, childPosition);

		return doGetView(groupPosition, childPosition, convertView, parent, item);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Sets the data.
	 * 
	 * @param data
	 *            the new data
	 */
	public void setData(Bundle data, ArrayList<String> indexes) {
		// The bundle and the keys are replaced together so that they stay aligned, and then the
		// list is redrawn.
		this.mData = data;
		mIndexes = indexes;
		notifyDataSetChanged();
	}

	/**
	 * Gets the data.
	 * 
	 * @return the data
	 */
	public Bundle getData() {
		return mData;
	}

	/**
	 * Clear.
	 */
	public void clear() {
		// The Bundle is stored without copying, so this empties the caller's bundle too; mIndexes
		// is kept, so groups remain but have zero children.
		if (mData != null) {
			mData.clear();
			notifyDataSetChanged();
		}
	}

}
