/*
 * List view that pages through tweet updates for the GET_TWEETS_LIST worker. populateList builds a
 * request Bundle bounded by the adapter's first or last loaded item and hands it to the inherited
 * loader.
 */
package com.galvimex.andcanal.listviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galvimex.andcanal.abstracts.IListView;
import com.galvimex.andcanal.abstracts.ListAdapterWithLoader;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;

public class ListTwitterListView extends IListView {

	public ListTwitterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListTwitterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListTwitterListView(Context context) {
		super(context);
	}

	@Override
	public Bundle getRequestBundle(Bundle extraParams) {
		return extraParams;
	}

	@Override
	protected void populateList(int direction) {
		Bundle params = new Bundle();

		// With no adapter or an empty one, no id bound is set, so the request carries only the
		// limit.
		if (getAdapter() != null && getAdapter().getCount() != 0) {
			ListAdapterWithLoader<TwitterUpdate> adapter = (ListAdapterWithLoader<TwitterUpdate>) getAdapter();
			// A non-zero direction asks for older items by sending the last item's id as max_id.
			// Zero asks for newer items by sending the first item's id as since_id, skipped when
			// that item is null.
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
		return DataService.WORKER_TYPE.GET_TWEETS_LIST;
	}

}
