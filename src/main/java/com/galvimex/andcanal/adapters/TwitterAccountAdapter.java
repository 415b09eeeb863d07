/*
 * Lists Twitter accounts with handle, avatar and name, and draws checked the row whose stored
 * OAuth token matches the adapter's current token.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.twitternetcolib.bo.TwitterUser;
import com.galvimex.twitternetcolib.helper.TwitterPrefsHelper;
import com.galvimex.utils.CheckableRelativeLayout;

import java.util.ArrayList;

public class TwitterAccountAdapter extends ArrayListAdapter<TwitterUser> {

	private static final String AROBASE = "@";
	/**
	 * Token used to choose the checked row, first read from the stored Twitter preferences.
	 */
	private String mOauthToken;

	public TwitterAccountAdapter(Context context, ArrayList<TwitterUser> users) {
		super(users);
		mOauthToken = TwitterPrefsHelper.getOauthToken(context);
	}

	/**
	 * Refreshes nothing itself, so the caller must refresh the list for the checked row to change.
	 */
	public void setOauthToken(String token) {
		mOauthToken = token;
	}

	/**
	 * Looks up views on every bind without caching; a user with an empty token is never checked,
	 * even if mOauthToken is empty too.
	 */
	@Override
	public View doGetView(int position, View view, ViewGroup parent, TwitterUser item) {
		TextView account = (TextView) view.findViewById(R.id.account);
		// Prefixes the screen name with "@" to form the displayed handle.
		account.setText(AROBASE + item.screen_name);
		((AsyncImageView) view.findViewById(R.id.image)).setUrl(item.profile_image_url);
		// The title shows the name when present and is cleared otherwise.
		if (!TextUtils.isEmpty(item.name)) {
			((TextView) view.findViewById(R.id.title)).setText(item.name.toUpperCase());
		} else {
			((TextView) view.findViewById(R.id.title)).setText(null);
		}
		((CheckableRelativeLayout) view).setChecked(!TextUtils.isEmpty(item.oauthToken) && item.oauthToken.equals(mOauthToken));
		return view;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_twitter_account;
	}
}
