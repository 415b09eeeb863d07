/*
 * Base fragment for a flat list of Parcelable items, layered on the request and auto-refresh
 * handling of NetcoDataFragment. When the view is created, it reuses a kept adapter if there is
 * one. Otherwise it rebuilds the adapter from the list saved in the instance state, or calls
 * makeRequest to load the data. Subclasses pass loaded data to setAdapter, which creates the
 * adapter once and then only swaps its data. It then shows either the content or a no-results
 * state.
 */
package com.galvimex.andcanalpronos.abstracts;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanalpronos.R;

import java.util.ArrayList;

public abstract class NetcoListFragment extends NetcoDataFragment implements AdapterView.OnItemClickListener {

	protected static final String SAVED_INSTANCE_STATE_LIST = "SAVED_INSTANCE_STATE_LIST";

	protected ListView mListView;
	protected ListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Items are saved only for an ArrayListAdapter; for any other adapter nothing is stored
		// under this key.
		if (mAdapter instanceof ArrayListAdapter<?>) {
			outState.putParcelableArrayList(SAVED_INSTANCE_STATE_LIST, ((ArrayListAdapter) mAdapter).getData());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setViewVariables(view);

		mListView = (ListView) view.findViewById(R.id.list);

		if (mListView != null) {
			mListView.setOnItemClickListener(this);

			if (mAdapter != null) {
				addHeader();
				mListView.setAdapter(mAdapter);
				if (mAdapter.getCount() != 0) {
					Util.switchViewSwitcher(getView());
				} else {
					Util.setNoResults(getView());
				}
			} else if (savedInstanceState != null) {
				// The saved list rebuilds the adapter directly through setAdapter, with no network
				// request.
				ArrayList<Parcelable> list = savedInstanceState.getParcelableArrayList(SAVED_INSTANCE_STATE_LIST);
				if (list != null) {
					setAdapter(list);
				}
			} else {
				refresh(false);
			}
		}
	}

	/**
	 * Hook called just before the adapter is attached, so subclasses can add header views to the
	 * list.
	 */
	public void addHeader() {}

	public void setDataInAdapter(ListAdapter adapter, ArrayList<Parcelable> data) {
		if (adapter instanceof ArrayListAdapter<?>) {
			((ArrayListAdapter<Parcelable>) adapter).setData(data);
		}
	}

	public void refresh(boolean buttonClicked) {
		if (buttonClicked) {
			Util.setLoadingViewSwitcher(getView());
		}
		makeRequest();
	}

	protected void setAdapter(ArrayList data) {

		if (data != null) {
			if (mAdapter == null) {
				mAdapter = createAdapter(data);
				addHeader();
				mListView.setAdapter(mAdapter);
			} else {
				setDataInAdapter(mAdapter, data);
			}
			// A non-null but empty list, for example one of size 0, shows the no-results state
			// instead of an empty list.
			if (data.size() != 0) {
				Util.switchViewSwitcher(getView());
			} else {
				// There is no content in the DB
				Util.setNoResults(getView());
			}
		} else {
			// There is a problem with the DB
			Util.setNoResults(getView());
		}
	}

	public abstract ListAdapter createAdapter(ArrayList<Parcelable> data);

	public abstract void makeRequest();

	public abstract void setViewVariables(View v);

}
