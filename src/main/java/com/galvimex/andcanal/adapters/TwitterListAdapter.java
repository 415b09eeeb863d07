/*
 * Extends the library's tweet list adapter so that tweet times are shown as relative "time ago"
 * wording.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;

public class TwitterListAdapter extends com.galvimex.twitternetcolib.listview.TwitterListAdapter {

	public TwitterListAdapter(Context context, int footerLoaderRessource, int noTweetHeader) {
		super(context, footerLoaderRessource, noTweetHeader);
	}

	public TwitterListAdapter(Context context, int footerLoaderRessource) {
		super(context, footerLoaderRessource);
	}

	/**
	 * Takes the date in milliseconds and formats it as elapsed time in words.
	 */
	@Override
	protected String getTimeString(Context context, long date) {
		return TimeAgoHelper.inWordsMillis(context, date);
	}
}
