package com.galvimex.andcanalpronos.abstracts;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.foxykeep.datadroid.activity.DataRequestInterface;
import com.foxykeep.datadroid.activity.DataRequestListener;
import com.galvimex.andcanalpronos.data.PronosDataInterface;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;
import com.galvimex.andcanal.fragments.SlidingExpandableListFragment;

import java.util.HashMap;

/**
 * Parent class for the data activities.<br />
 * It also puts in place a refresh system which periodically reloads a list of background requests.
 */
public abstract class NetcoDataActivity extends FragmentActivity implements PronosDataInterface,
        NetcoActivityInterface, DataRequestInterface {

	protected Handler mHandler;
	/**
	 * Refresh period in milliseconds for each runnable. The keys are the runnables posted to
	 * mHandler.
	 */
	private HashMap<Runnable, Long> mRunnables;
	/**
	 * Maps a WORKER_TYPE ordinal to its refresh runnable. Registering a type again replaces the
	 * entry here but not in mRunnables.
	 */
	private SparseArray<Runnable> mWorkerTypesRunnables;
	protected boolean mIsPaused = false;
	protected int mNavPosition;
	protected SlidingExpandableListFragment mFrag;

	private DataRequestListener mRequestListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		onCreate(savedInstanceState, true, 0);
	
	}
	
	protected void onCreate(Bundle savedInstanceState, boolean hasActionBar, int customActionBarLayout) {
		super.onCreate(savedInstanceState);

		// The window gets no background drawable, so the layout has to paint its own background.
		this.getWindow().setBackgroundDrawable(null);

		mHandler = new Handler();

		mRunnables = new HashMap<Runnable, Long>();
		mWorkerTypesRunnables = new SparseArray<Runnable>();

		// Created before setContentView(), so loadRequest() calls made while the views are built
		// find a listener.
		mRequestListener = new DataRequestListener(this, savedInstanceState, this);
		setContentView();

	}

	/**
	 * adds an automatic refresh after a certain period and for a particular background request (workerType)
	 * @param runnable
	 * @param period
	 * @param workerType
	 */
    protected void addAutoRefresh(Runnable runnable, long period, PronosService.WORKER_TYPE workerType) {
	    // Registering only stores the runnable. Nothing is posted until a request of this type
	    // finishes, or the activity resumes after a pause.
	    mRunnables.put(runnable, period);
	    mWorkerTypesRunnables.put(workerType.ordinal(), runnable);
    }

	/**
	 * adds an automatic refresh after a certain period and for a particular background request (workerType)
	 * (which will be sent to the service without the bundle)
	 * @param period
	 * @param workerType
	 */
	protected void addAutoRefresh(long period, PronosService.WORKER_TYPE workerType) {
	    addAutoRefresh((Bundle)null, period, workerType);
    }

	/**
	 * adds an automatic refresh after a certain period and for a particular background request (workerType)
	 * (which will be sent to the service with the corresponding bundle)
	 * @param bundle
	 * @param period
	 * @param workerType
	 */
	protected void addAutoRefresh(final Bundle bundle, long period, final PronosService.WORKER_TYPE workerType) {
	    // Each run drops the request for this type, then loads it again with the same bundle. A
	    // null bundle becomes a fresh one on every load.
	    Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				invalidateRequest(workerType);
				loadRequest(workerType, bundle);
			}
		};

		addAutoRefresh(runnable, period, workerType);
	}

	/**
	 * Reschedules one period after the latest result. Removing first keeps at most one pending
	 * post per runnable. This is skipped while paused, because onResume reposts everything.
	 */
	private void onRequestFinished(Runnable runnable) {
		if (!mIsPaused && mRunnables != null && mRunnables.size() != 0 && mRunnables.containsKey(runnable)) {
			long period = mRunnables.get(runnable);
			mHandler.removeCallbacks(runnable);
			mHandler.postDelayed(runnable, period);
		}
	}

	/**
	 * This method handles the error of a background request
	 */
	@Override
	public void onRequestFinishedError(int workerType, Bundle payload) {
		ActivityHelper.onRequestFinishedError(this, workerType, payload);
		// Errors reschedule exactly like successes, so polling goes on after a failed request.
		if (mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0 && mWorkerTypesRunnables.get(workerType) != null) {
	        Runnable runnable = mWorkerTypesRunnables.get(workerType);
	        onRequestFinished(runnable);
        }
	}

	/**
	 * This method handles the success of a background request
	 * If the warned worker type is contained in the refresh system (mWorkerTypesRunnables) then
	 * the schedule of the refresh of this worker type is reset for this previously defined period
	 */
	@Override
	public void onRequestFinishedSuccess(int workerType, Bundle payload) {
		ActivityHelper.onRequestFinishedSuccess(this, workerType, payload);
		if (mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0 && mWorkerTypesRunnables.get(workerType) != null) {
	        Runnable runnable = mWorkerTypesRunnables.get(workerType);
	        onRequestFinished(runnable);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only runs after a real pause. On the first resume nothing has been posted yet, and the
		// first finished request starts the cycle. Each runnable then waits a full period.
		if (mIsPaused && mRunnables != null && mRunnables.size() != 0) {
			for (Runnable runnable : mRunnables.keySet()) {
    			mHandler.postDelayed(runnable, mRunnables.get(runnable));
            }
		}

		mIsPaused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mRunnables != null && mRunnables.size() != 0) {
			for (Runnable runnable : mRunnables.keySet()) {
				// Pending refreshes are dropped. mIsPaused then stops onRequestFinished from
				// posting them again.
				mHandler.removeCallbacks(runnable);
            }
		}
		mIsPaused = true;
	}

	@Override
	public void onCacheRequestFinishedSuccess(int workerType, Bundle payload) {
		// Nothing to do after getting cache request finished successfully
	}

	@Override
	public boolean saveInSoftMemoryRequest(int workerType) {
		// Nothing to save in soft memory after a request if not overridden
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		mRequestListener.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mRequestListener.onPause();

	}
	
	public void loadRequest(int workerType, Bundle bundle) {
		loadRequest(workerType, bundle, false);
	}
	
	public void loadRequest(int workerType, Bundle bundle, boolean forceFromDB) {
		if (bundle == null) bundle = new Bundle();
		// Every request carries this extra. A caller's bundle is modified in place, not copied.
		bundle.putBoolean("com.foxykeep.datadroid.extras.CanalPronos", true);
		mRequestListener.loadRequest(workerType, bundle, forceFromDB, saveInSoftMemoryRequest(workerType));
	}
	
	public void invalidateRequest(int workerType) {
		mRequestListener.removeRequestByType(workerType, true);
	}
	

	@Override
	public void loadRequest(PronosService.WORKER_TYPE workerType, Bundle bundle) {
		loadRequest(workerType, bundle, false);
	}
	
	@Override
	public void loadRequest(PronosService.WORKER_TYPE workerType, Bundle bundle, boolean forceFromDB) {
		// Worker types travel as enum ordinals, so reordering WORKER_TYPE changes the ints that
		// requests and callbacks are matched on.
		loadRequest(workerType.ordinal(), bundle, forceFromDB);
	}

	@Override
	public void invalidateRequest(PronosService.WORKER_TYPE workerType) {
		invalidateRequest(workerType.ordinal());
	}

}
