/*
 * List view that pages through tweet updates for the GET_TWEETS worker. Each load sends an id
 * bound taken from the loaded items plus a fixed limit through the inherited loader.
 */
package com.galvimex.andcanal.listviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galvimex.andcanal.abstracts.IListView;
import com.galvimex.andcanal.abstracts.ListAdapterWithLoader;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;

public class TwitterListView extends IListView {

	public TwitterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TwitterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwitterListView(Context context) {
		super(context);
	}

	@Override
	public Bundle getRequestBundle(Bundle extraParams) {
		return extraParams;
	}

	@Override
	protected void populateList(int direction) {
		Bundle params = new Bundle();

		// An empty or missing adapter means the first page is requested, with no since_id or
		// max_id.
		if (getAdapter() != null && getAdapter().getCount() != 0) {
			ListAdapterWithLoader<TwitterUpdate> adapter = (ListAdapterWithLoader<TwitterUpdate>) getAdapter();
			// Non-zero direction sets max_id from the last item to fetch older tweets. Zero sets
			// since_id from the first item, when present, to fetch newer ones.
			if (direction != 0) {
				params.putLong("max_id", adapter.getLastItem().id);
			} else {
				TwitterUpdate u = adapter.getFirstItem();
				if (u != null) {
					params.putLong("since_id", u.id);
				}
			}
		}

		params.putInt("limit", 20);
		mListViewLoader.loadItems(getWorkerType(),
				getRequestBundle(params));
	}

	@Override
	protected DataService.WORKER_TYPE getWorkerType() {
		return DataService.WORKER_TYPE.GET_TWEETS;
	}

}
