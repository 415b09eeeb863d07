package com.galvimex.andcanalpronos.abstracts;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.foxykeep.datadroid.activity.DataFragment;
import com.galvimex.andcanalpronos.data.PronosDataInterface;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;

import java.util.HashMap;

/**
 * Fragment counterpart of NetcoDataActivity, with the same periodic refresh system driven by
 * request callbacks.
 */
public abstract class NetcoDataFragment extends DataFragment implements PronosDataInterface {

	protected Handler mHandler;
	private HashMap<Runnable, Long> mRunnables;
	private SparseArray<Runnable> mWorkerTypesRunnables;
	protected boolean mIsPaused = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Handler binds to the looper of the thread running onCreate, so refresh runnables run
		// on that thread.
		mHandler = new Handler();

		mRunnables = new HashMap<Runnable, Long>();
		mWorkerTypesRunnables = new SparseArray<Runnable>();
	}

	/**
	 * adds an automatic refresh after a certain period and for a particular background request (workerType)
	 * @param runnable
	 * @param period
	 * @param workerType
	 */
    protected void addAutoRefresh(Runnable runnable, long period, PronosService.WORKER_TYPE workerType) {
	    // Registering only stores the runnable. The first post happens when a request of this type
	    // finishes, or on resume after a pause.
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
	    // Each run invalidates, then reloads with the same bundle. A null bundle is replaced on
	    // every load.
	    Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				invalidateRequest(workerType);
				loadRequest(workerType, bundle);
			}
		};

		addAutoRefresh(runnable, period, workerType);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only after a real pause. Each runnable is posted again with its full period.
		if (mIsPaused && mRunnables != null && mRunnables.size() != 0) {
			for (Runnable runnable : mRunnables.keySet()) {
    			mHandler.postDelayed(runnable, mRunnables.get(runnable));
            }
		}

		mIsPaused = false;
	}

	/**
	 * Removing before posting keeps a single pending refresh per runnable. Nothing is posted while
	 * paused.
	 */
	private void onRequestFinished(Runnable runnable) {
		if (!mIsPaused && mRunnables != null && mRunnables.size() != 0 && mRunnables.containsKey(runnable)) {
			long period = mRunnables.get(runnable);
			mHandler.removeCallbacks(runnable);
			mHandler.postDelayed(runnable, period);
		}	
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mRunnables != null && mRunnables.size() != 0) {
			for (Runnable runnable : mRunnables.keySet()) {
				mHandler.removeCallbacks(runnable);
            }
		}
		mIsPaused = true;
	}

	/**
	 * This method handles the error of a background request
	 */
	@Override
	public void onRequestFinishedError(int workerType, Bundle payload) {
		ActivityHelper.onRequestFinishedError(this, workerType, payload);
		// Errors also reschedule, so refreshes continue after a failure.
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

	/**
	 * Only valid while the fragment has a view. getView() is null before onCreateView and after
	 * the view is destroyed.
	 */
	public View findViewById(int id) {
		return getView().findViewById(id);
	}

	@Override
	public void loadRequest(PronosService.WORKER_TYPE workerType, Bundle bundle) {
		loadRequest(workerType, bundle, false);
	}
	
	@Override
	public void loadRequest(PronosService.WORKER_TYPE workerType, Bundle bundle, boolean forceFromDB) {
		// The extra is added only through this overload. Calls to the int loadRequest do not pass
		// through here.
		if (bundle == null) bundle = new Bundle();
		bundle.putBoolean("com.foxykeep.datadroid.extras.CanalPronos", true);
		loadRequest(workerType.ordinal(), bundle, forceFromDB);
	}

	@Override
	public void invalidateRequest(PronosService.WORKER_TYPE workerType) {
		invalidateRequest(workerType.ordinal());
	}
	
	@Override
	public boolean saveInSoftMemoryRequest(int workerType) {
		// Nothing to save in soft memory after a request if not overridden
		return false;
	}

	/**
	 * Hook for subclasses to show a "no result" state when there is no data to display
	 */
	protected void displayNoResults() {
		return;
	}

	public void gaTrackEvent(String label, String action) {

	}

}
