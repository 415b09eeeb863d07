/*
 * Base fragment with the same timed refresh scheme as the activity. addAutoRefresh records a
 * runnable and its delay under the worker type's ordinal. A finished request, whether it succeeded
 * or failed, reposts the matching runnable. onPause removes them and onResume after a pause posts
 * them again. Analytics events go to the hosting NetcoDataActivity.
 */
package com.galvimex.andcanal.abstracts;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.foxykeep.datadroid.activity.DataFragment;
import com.galvimex.andcanal.data.DataInterface;
import com.galvimex.andcanal.data.DataService.WORKER_TYPE;
import com.galvimex.andcanal.helpers.ActivityHelper;

import java.util.HashMap;

public abstract class NetcoDataFragment extends DataFragment implements DataInterface {

	protected Handler					mHandler;

	/**
	 * Each refresh runnable with its delay in milliseconds.
	 */
	private HashMap<Runnable, Long>				mRunnables;

	private SparseArray<Runnable>		mWorkerTypesRunnables;

	protected boolean							mIsPaused				= false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHandler = new Handler();
		mRunnables = new HashMap<Runnable, Long>();
		mWorkerTypesRunnables = new SparseArray<Runnable>();
	}

	/**
	 * Only records the runnable; the first request must be sent by the subclass.
	 */
	protected void addAutoRefresh(Runnable r, long time, WORKER_TYPE worker_type) {
		mRunnables.put(r, time);
		mWorkerTypesRunnables.put(worker_type.ordinal(), r);
	}

	protected void addAutoRefresh(long time, WORKER_TYPE worker_type) {
		addAutoRefresh((Bundle) null, time, worker_type);
	}

	protected void addAutoRefresh(final Bundle params, long time, final WORKER_TYPE worker_type) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				invalidateRequest(worker_type);
				loadRequest(worker_type, params);
			}
		};
		addAutoRefresh(r, time, worker_type);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the first resume after onCreate; reposts only after a real pause.
		if (mIsPaused && mRunnables != null && mRunnables.size() != 0) {
			for (Runnable r : mRunnables.keySet()) {
				mHandler.postDelayed(r, mRunnables.get(r));
			}
		}
		mIsPaused = false;
	}

	private void onRequestFinished(Runnable r) {
		// Blocked while paused; removing before posting keeps a single pending copy.
		if (!mIsPaused && mRunnables != null && mRunnables.size() != 0 && mRunnables.containsKey(r)) {
			long time = mRunnables.get(r);
			mHandler.removeCallbacks(r);
			mHandler.postDelayed(r, time);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mRunnables != null && mRunnables.size() != 0) {
			for (Runnable r : mRunnables.keySet()) {
				mHandler.removeCallbacks(r);
			}
		}
		mIsPaused = true;
	}

	@Override
	public void onRequestFinishedError(int resultCode, Bundle resultData) {
		ActivityHelper.onRequestFinishedError(this, resultCode, resultData);
		// resultCode is the worker type ordinal, so an error still schedules the next refresh.
		if (mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0
			&& mWorkerTypesRunnables.get(resultCode) != null) {
			Runnable r = mWorkerTypesRunnables.get(resultCode);
			onRequestFinished(r);
		}
	}

	@Override
	public void onRequestFinishedSuccess(int resultCode, Bundle resultData) {
		ActivityHelper.onRequestFinishedSuccess(this, resultCode, resultData);
		if (mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0
			&& mWorkerTypesRunnables.get(resultCode) != null) {
			Runnable r = mWorkerTypesRunnables.get(resultCode);
			onRequestFinished(r);
		}
	}

	public View findViewById(int id) {
		// Works only while the fragment has a view, between onCreateView and onDestroyView.
		return getView().findViewById(id);
	}

	@Override
	public void loadRequest(WORKER_TYPE type, Bundle params) {
		loadRequest(type, params, false);
	}

	@Override
	public void loadRequest(WORKER_TYPE type, Bundle params, boolean forceFromDb) {
		loadRequest(type.ordinal(), params, forceFromDb);
	}

	@Override
	public void invalidateRequest(WORKER_TYPE type) {
		invalidateRequest(type.ordinal());
	}

	@Override
	public boolean saveInSoftMemoryRequest(int workerType) {
		return WORKER_TYPE.values()[workerType].saveInMemoryRequest();
	}
	
	/**
	 * Empty hook that subclasses override.
	 */
	protected void displayNoResults() {
		
	}
	
	public void gaTrackEvent(String action, String label) {
		// Events are dropped when the fragment is detached or its host is not a NetcoDataActivity.
		if (getActivity() != null && getActivity() instanceof NetcoDataActivity) {
			((NetcoDataActivity) getActivity()).gaTrackEvent(action, label);
		}
	}

	public void gaTrackEvent(String action) {
		gaTrackEvent(action, "");
	}
}
