/*
 * An adapter that lists the items in mData and, while more data may still arrive, adds one
 * trailing row that is either a loader or, once loading has stopped with nothing loaded, a
 * no-results row. getCount adds that extra row, and getItemViewType gives it its type by checking
 * position == mData.size(). getView sends loader and no-results rows to the inflation helpers and
 * real items to the subclass's doGetView. setNoMoreResults and reset flip the two flags that
 * decide whether the extra row exists, and the add and remove methods change mData and then notify
 * the list.
 */
package com.galvimex.andcanal.abstracts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvimex.andcanal.R;

import java.util.ArrayList;

public abstract class ListAdapterWithLoader<T>
	extends BaseAdapter {

	/**
	 * View type ids; NUMBER_OF_TYPES must cover every id getItemViewType can return, because
	 * ListView sizes its view recycler from getViewTypeCount.
	 */
	public static final int	OBJECT_TYPE						= 0;
	public static final int	LOADER_TYPE						= 1;
	public static final int	NO_RESULTS_TYPE					= 2;

	public static final int	NUMBER_OF_TYPES					= 3;

	protected LayoutInflater	mInflater;

	protected ArrayList<T>		mData							= new ArrayList<T>();							;

	protected int				backgroundOffset;

	protected int				mLoaderResource;

	protected int				noResultsResource;

	/**
	 * True while another page may come, which keeps a loader row after the data.
	 */
	private boolean				mIsExtensible;

	/**
	 * Set only by setNoMoreResults on an empty list; it swaps the loader row for the no-results
	 * row.
	 */
	protected boolean			mNoResults;

	public ListAdapterWithLoader(Context context, int loaderResource) {
		mInflater = LayoutInflater.from(context);
		mLoaderResource = loaderResource;
		mIsExtensible = true;
		noResultsResource = R.layout.list_item_no_results;
		mNoResults = false;
	}

	public ListAdapterWithLoader(Context context, int loaderResource, int noResultsResource) {
		mInflater = LayoutInflater.from(context);
		mLoaderResource = loaderResource;
		mIsExtensible = true;
		this.noResultsResource = noResultsResource;
		mNoResults = false;
	}

	@Override
	public int getItemViewType(int position) {
		int res = OBJECT_TYPE;
		// Only the position just past the data is special; with 3 items, position 3 is the loader
		// or no-results row.
		if (position == mData.size()) {
			res = (mNoResults) ? NO_RESULTS_TYPE : LOADER_TYPE;
		}
		return res;
	}

	@Override
	public int getViewTypeCount() {
		return NUMBER_OF_TYPES;
	}

	@Override
	public int getCount() {
		int result = 0;
		if (mData != null) {
			result += mData.size();
		}

		// Example: 3 items still loading gives 4; after setNoMoreResults with 3 items gives 3;
		// with 0 items gives 1, the no-results row.
		if (mIsExtensible || mNoResults) {
			result++;
		}
		return result;
	}

	@Override
	public boolean isEmpty() {
		// Empty only when there are no items and no extra row, so the list's empty view never
		// hides the loader or no-results row.
		return ((getCount() == 0) && !mIsExtensible);
	}

	public int getItemCount() {
		return (mData != null ? mData.size() : 0);
	}

	public boolean hasItems() {
		return getItemCount() != 0;
	}

	@Override
	public T getItem(int position) {
		// The extra row's position (equal to size) yields null instead of throwing.
		return (mData != null && mData.size() - 1 >= position ? mData.get(position) : null);
	}

	public T getLastItem() {
		return (mData != null && mData.size() != 0 ? mData.get(mData.size() - 1) : null);
	}

	public T getFirstItem() {
		return (mData != null && mData.size() != 0 ? mData.get(0) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Loader and no-results rows cannot be clicked, which is why areAllItemsEnabled returns
		// false.
		boolean result = false;
		int type = getItemViewType(position);
		switch (type) {
			case LOADER_TYPE:
			case NO_RESULTS_TYPE:
				break;
			default:
				result = true;
				break;
		}
		return result;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public void setNoMoreResults() {
		// The no-results row appears only when nothing was loaded; otherwise the list simply ends
		// with no trailing row.
		if (mData == null || mData.size() == 0) {
			mNoResults = true;
		}
		mIsExtensible = false;
		notifyDataSetChanged();
	}

	public void setbackgroundOffset(int i) {
		backgroundOffset = i;
	}

	/**
	 * Brings back the loader row; passing false keeps the current items shown while new ones load.
	 */
	public void reset(boolean clearData) {
		mNoResults = false;
		mIsExtensible = true;
		if (clearData) {
			mData.clear();
		}
		notifyDataSetChanged();
	}

	public boolean isLoadingData() {
		return mIsExtensible;
	}

	protected View getLoaderView(int position, View convertView, ViewGroup parent) {
		// The loader view is inflated anew on each call and convertView is ignored.
		return mInflater.inflate(mLoaderResource, parent, false);
	}

	protected View getNoResultsView(int position, View convertView, ViewGroup parent) {
		// ListView passes only a recycled view of the same type, so a non-null convertView is
		// already a no-results view.
		View res = convertView;
		if (res == null) {
			res = mInflater.inflate(noResultsResource, parent, false);
		}
		return res;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		View result;
		switch (type) {
			case LOADER_TYPE:
				result = getLoaderView(position, convertView, parent);
				break;
			case NO_RESULTS_TYPE:
				result = getNoResultsView(position, convertView, parent);
				break;
			default:
				result = doGetView(type, position, convertView, parent);
				break;
		}

		return result;
	}

	protected abstract View doGetView(int type, int position, View convertView, ViewGroup parent);

	public ArrayList<T> getData() {
		// Returns the live list; changing it directly does not call notifyDataSetChanged.
		return mData;
	}

	public void addAll(ArrayList<T> arrayList) {
		for (T item : arrayList) {
			// Null items are skipped here, unlike addAllFirst, which inserts the list as given.
			if (item != null) {
				mData.add(item);
			}
		}
		notifyDataSetChanged();
	}

	public void addAllFirst(ArrayList<T> arrayList) {
		mData.addAll(0, arrayList);
		notifyDataSetChanged();
	}

	public void addFirst(T item) {
		if (item != null) {
			mData.add(0, item);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	public void remove(int position) {
		// Positions index mData directly; the extra row always comes last, so item positions and
		// list positions match.
		mData.remove(position);
		notifyDataSetChanged();
	}

	public void removeAll() {
		mData.clear();
		notifyDataSetChanged();
	}
}
