package com.galvimex.andcanal.abstracts;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;

public abstract class IListView extends ListView implements AbsListView.OnScrollListener {

	public static final int LIMIT = 20;

	protected ListViewLoader mListViewLoader;

	protected volatile boolean mIsLoading = false;

	protected volatile boolean mIsExtensible = true;

	/**
	 * totalItems will be set (!= -1) only if the backend gives the total number of items
	 */
	protected int totalItems = -1;

	/**
	 * Contient vrai si l'on est en train de rafraichir la liste : les nouveaux items chargés sont ajoutés en tête.
	 */
	protected volatile boolean isReloading = false;

	protected static final String SAVE_IS_EXTENSIBLE = "saveIsExtensible";

	protected static final String SAVE_IS_LOADING = "saveIsLoading";
	
	public MenuItem.OnMenuItemClickListener itemClickListener;

	private OnTopReachedListener mOnTopReached;

	public IListView(Context context) {
		super(context);
	}

	public IListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initListView(ListAdapterWithLoader adapter, AdapterView.OnItemClickListener onItemClickListener,
			ListViewLoader listViewLoader) {
		setAdapter(adapter);
		initializeListViewListeners(onItemClickListener);
		setListViewLoader(listViewLoader);
		setOnScrollListener(this);
	}

	public void setListViewLoader(ListViewLoader listViewLoader) {
		mListViewLoader = listViewLoader;
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	public void setOnTopReachedListener(OnTopReachedListener onTopReached) {
		mOnTopReached = onTopReached;
	}

	public void setExtensible(boolean isExtensible) {
		this.mIsExtensible = isExtensible;
	}

	/**
	 * Les arguments à utiliser avec la requête
	 * 
	 * @param page
	 *            le bundle contenant la page et la limite
	 * @return les arguments de la requête
	 */
	public abstract Bundle getRequestBundle(Bundle page);

	/**
	 * populate the listview with more items
	 * 
	 * @param page
	 *            the offset of the first item to load
	 */
	protected void populateList(int page) {
		Bundle page_offset = new Bundle();
		page_offset.putInt("page", page / 20 + 1);
		page_offset.putInt("limit", LIMIT);
		mListViewLoader.loadItems(getWorkerType(), getRequestBundle(page_offset));
	}

	/**
	 * Get the Worker Type
	 * 
	 * @return the worker type used to load the items
	 */
	protected abstract DataService.WORKER_TYPE getWorkerType();

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		if (!mIsExtensible) {
			// La liste n'est pas extensible, positionne la valeur noMoreResults
			// de l'adapter à true.
			((ListAdapterWithLoader) adapter).setNoMoreResults();
		}
	}

	public void initializeListViewListeners(AdapterView.OnItemClickListener onItemClickListener) {
		setOnItemClickListener(onItemClickListener);
	}

	public void reset() {
		mIsExtensible = true;
		mIsLoading = false;
	}

	public void reload() {
		if (!this.isReloading) {
			this.isReloading = true;
			populateList(0);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!mIsLoading && mIsExtensible && this.getVisibility() == View.VISIBLE) {
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				this.mIsLoading = true;
				populateList(totalItemCount == 0 ? 0 : totalItemCount - 1);
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		searchAsyncImageViews(view, scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);

		if (scrollState == 0) {
			if ((view != null) && (view.getFirstVisiblePosition() == 0) && (mOnTopReached != null)) {
				mOnTopReached.onTopReached();
			}
		}
	}

	private void searchAsyncImageViews(ViewGroup vg, boolean pause) {
		int childCount = vg.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View cur = vg.getChildAt(i);

			AsyncImageView asyncImageView = (AsyncImageView) cur.findViewById(R.id.image);
			if (asyncImageView != null) {
				asyncImageView.setPaused(pause);
			}
		}
	}

	/**
	 * Est appelé après que la requête soit terminée. Ajoute les données à la listView une fois la requête terminée et
	 * libère le verrou du chargement d'items.
	 * 
	 * @param items
	 *            Les données récupérées du backend.
	 */
	public boolean onRequestFinished(ArrayList items) {
		return onRequestFinished(items, -1, LIMIT);
	}

	public boolean onRequestFinished(ArrayList items, int limit) {
		return onRequestFinished(items, -1, limit);
	}

	/**
	 * Est appelé après que la requête soit terminée.
	 * 
	 * @param items
	 *            Les données récupérées du backend.
	 * @param newTotalItems
	 *            Le nombre totals d'items
	 * @param limit
	 *            La limite du chargement
	 */
	public boolean onRequestFinished(ArrayList items, int newTotalItems, int limit) {
		boolean returnValue = false;
		ListAdapterWithLoader listAdapter;
		try {
			if (totalItems == -1) {
				totalItems = newTotalItems;
			}

			listAdapter = (ListAdapterWithLoader) this.getAdapter();

			if (isReloading || ((items != null) && (items.size() != 0))) {
				if (isReloading) {
					if (items == null) {
						isReloading = false;
					} else {
						if (limit != -1 && items.size() == limit) {
							listAdapter.clear();
						}
						isReloading = false;
						listAdapter.addAllFirst(items);
						listAdapter.reset(false);
						returnValue = true;
					}
				} else {
					listAdapter.addAll(items);
					if (this.totalItems != -1 && this.getCount() >= this.totalItems) {
						// on a dépassé le nombre max d'éléments renvoyé par le backend
						listAdapter.setNoMoreResults();
						mIsExtensible = false;
					} else if (limit != -1 && items.size() < limit) {
						// on a moins d'items que la limite => pas besoin d'ajouter la roue lorsqu'elle arrive en bas
						listAdapter.setNoMoreResults();
						mIsExtensible = false;
					} else {
						listAdapter.reset(false);
					}
				}
				mIsLoading = false;
			} else {
				listAdapter.setNoMoreResults();
				mIsExtensible = false;
				mIsLoading = false;
				if (isReloading) {
					isReloading = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			listAdapter = (ListAdapterWithLoader) this.getAdapter();
			listAdapter.setNoMoreResults();
			mIsExtensible = false;
			mIsLoading = false;
		}
		return returnValue;
	}
}
