/*
 * Tablet variant of the expandable friends list: it keeps the parent's grouping by index strings
 * and its friend row layout.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FacebookFriendsTabletAdapter extends FacebookFriendsAdapter {

	public FacebookFriendsTabletAdapter(Context context, HashMap<String, List<SelectableGraphUser>> data, ArrayList<String> indexes) {
		// The map argument is not used and a null Bundle goes to the parent. Every group therefore
		// reports zero children until setData supplies a Bundle.
		super(context, null, indexes);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_user_facebook;
	}

}
