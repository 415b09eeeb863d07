/*
 * Base fragment for an expandable list whose groups stay expanded, built on the request and
 * auto-refresh handling of NetcoDataFragment. When its view is created, subclasses bind their own
 * views first, then the list is wired up. A kept adapter is reattached; otherwise makeRequest
 * starts loading. Subclasses then pass new data through setAdapter, which builds the adapter once
 * with createAdapter and afterwards only refreshes it with setDataInAdapter.
 */
package com.galvimex.andcanalpronos.abstracts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanalpronos.R;

public abstract class NetcoExpandableListFragment extends NetcoDataFragment implements AdapterView.OnItemClickListener {

	protected static final String SAVED_INSTANCE_STATE_LIST = "SAVED_INSTANCE_STATE_LIST";

	protected ExpandableListView mListView;
	protected ExpandableListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setViewVariables(view);

		mListView = (ExpandableListView) view.findViewById(R.id.list);

		if (mListView != null) {
			mListView.setOnItemClickListener(this);
			// groups stay expanded: clicks on group headers are consumed
			mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// Returning true consumes the click, so a group can never be collapsed by
					// tapping its header.
					return true;
				}
			});


			// The adapter field outlives a recreated view, so existing data is shown again without
			// a new request.
			if (mAdapter != null) {
				mListView.setAdapter(mAdapter);
				Util.switchViewSwitcher(getView());
			} else {
				refresh(false);
			}
		}
	}

	public void refresh(boolean buttonClicked) {
		if (buttonClicked) {
			Util.switchViewSwitcher(getView(), 0);
		}
		makeRequest();
	}

	protected void setAdapter() {
		if (mAdapter == null) {
			mAdapter = createAdapter();
			mListView.setAdapter(mAdapter);
		} else {
			setDataInAdapter(mAdapter);
		}
		
		// Expansion runs after every data update, because new groups would otherwise start
		// collapsed.
		for (int i = 0 ; i < mAdapter.getGroupCount() ; i++) {
			mListView.expandGroup(i);
		}

		Util.switchViewSwitcher(getView());
	}

	public abstract ExpandableListAdapter createAdapter();
	public abstract void setDataInAdapter(ExpandableListAdapter adapter);

	public abstract void makeRequest();
	public abstract void setViewVariables(View v);
}
