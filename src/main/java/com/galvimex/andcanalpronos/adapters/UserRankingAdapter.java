/*
 * Binds UserRanking entries to ranking rows that show a name, a position, points and a photo. The
 * ArrayListAdapter base handles the list storage and inflation, and it calls doGetView with a view
 * built from getLayoutId. Rows are not clickable, and addUser puts a new entry at the top.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.UserRanking;
import com.galvimex.andcanalpronos.helpers.IconHelper;
import com.galvimex.andcanalpronos.views.UserRankingLayout;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class UserRankingAdapter extends ArrayListAdapter<UserRanking>
{
	private String mPts;

	public UserRankingAdapter(Context context, ArrayList<UserRanking> mData)
	{
		super(mData);
		mPts = context.getString(R.string.pronos_pts);
	}

	public void addUser(UserRanking user)
	{
		// Index 0 places the entry first, and notifyDataSetChanged then redraws the list.
		mData.add(0, user);
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

	@Override
	public View doGetView(final int position, final View inflatedView, final ViewGroup parent, UserRanking item)
	{
		final ViewHolder holder;
		// A view without a tag is freshly inflated, so its subviews are looked up once here and
		// cached in a ViewHolder.
		if (inflatedView.getTag() == null)
		{
			holder = new ViewHolder();
			holder.image = (AsyncImageView) inflatedView.findViewById(R.id.image);
			holder.name = (TextView) inflatedView.findViewById(R.id.name);
			holder.pos = (TextView) inflatedView.findViewById(R.id.pos);
			holder.points = (TextView) inflatedView.findViewById(R.id.points);
			inflatedView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) inflatedView.getTag();
		}

		holder.name.setText(String.valueOf(item.user.getName()));
		holder.pos.setText(String.valueOf(item.position));
		holder.points.setText(String.valueOf(Utils.toString(item.points) + mPts));
		// Facebook users get a profile image URL built from their id, and everyone else gets the
		// default photo. Because both branches set the image, a recycled row never keeps the
		// previous user's picture.
		if (item.user.isFB())
		{
			holder.image.setUrl(IconHelper.getFacebookUserProfileImage(item.user.id));
		}
		else
		{
			holder.image.setImageResource(R.drawable.pronos_user_default_photo);
		}
		((UserRankingLayout) inflatedView).setIsUser(item.isUser);
		return inflatedView;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.item_user_ranking;
	}

	public class ViewHolder
	{
		public AsyncImageView image;
		public TextView name;
		public TextView pos;
		public TextView points;
	}
}
