/*
 * Base data activity that ties the DataService requests to the activity lifecycle and adds
 * auto-refresh. A subclass registers a runnable with a period and a worker type. When a request of
 * that type finishes, with success or error, the runnable is posted again on mHandler after its
 * period, unless the activity is paused. onPause cancels every pending refresh and onResume posts
 * each one again. The three-argument onCreate must run first, because it creates the handler and
 * both maps that every other method uses.
 */
package com.galvimex.andcanal.abstracts;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxykeep.datadroid.activity.ActionBarCompatDataActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.galvimex.andcanal.NetcoApplication;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.data.DataInterface;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.ActionBarHelper;
import com.galvimex.andcanal.helpers.ActivityHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;

import java.util.HashMap;

public abstract class NetcoDataNoSlidingActivity extends ActionBarCompatDataActivity
        implements DataInterface, NetcoActivityInterface {

    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the looper of the
     * thread running onCreate, the UI thread.
     */
    protected Handler mHandler;
    /**
     * Set in onPause and cleared at the end of onResume. While true, finished requests do not
     * reschedule their refresh.
     */
    protected boolean mIsPaused = false;
    /**
     * Maps each refresh runnable to its period in milliseconds. The anonymous runnables built
     * below compare by identity.
     */
    private HashMap<Runnable, Long> mRunnables;
    /**
     * Keyed by worker type ordinal, which is the int the request callbacks receive. A later
     * registration for the same type replaces the earlier mapping.
     */
    private SparseArray<Runnable> mWorkerTypesRunnables;
    public boolean mIsPhone;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the default action bar, where 0 means no custom layout.
        onCreate(savedInstanceState, true, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Add a new auto refresh which will be called every "period" millis, and each time the specific workerType will be called.
     *
     * @param runnable   the new runnable to run every "period" millis.
     * @param period     the period in millis.
     * @param workerType the workerType which corresponds to the runnable.
     */
    protected void addAutoRefresh(Runnable runnable, long period, DataService.WORKER_TYPE workerType) {
        // Nothing is posted here. The first scheduled run happens only when a request of this
        // worker type finishes or when onResume follows a pause. Must be called after onCreate,
        // because the maps are null before that.
        mRunnables.put(runnable, period);
        mWorkerTypesRunnables.put(workerType.ordinal(), runnable);
    }

    /**
     * Add a new auto refresh which will be called every "period" millis, and each time the specific workerType will be called.
     *
     * @param period     the period in millis.
     * @param workerType the workerType which corresponds to the runnable.
     */
    protected void addAutoRefresh(long period, DataService.WORKER_TYPE workerType) {
        // The cast picks the Bundle overload, since a bare null would also match the Runnable
        // overload.
        addAutoRefresh((Bundle) null, period, workerType);
    }

    protected void addAutoRefresh(final Bundle bundle, long period, final DataService.WORKER_TYPE workerType) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Invalidates this worker type, then loads it again with the same Bundle instance
                // captured at registration.
                invalidateRequest(workerType);
                loadRequest(workerType, bundle);
            }
        };
        addAutoRefresh(runnable, period, workerType);
    }

    private void onRequestFinished(Runnable runnable) {
        if (!mIsPaused && mRunnables != null && mRunnables.size() != 0 && mRunnables.containsKey(runnable)) {
            // If this activity is not paused and the Request id corresponds to an auto refresh Request id, we post a delayed task.
            long period = mRunnables.get(runnable);
            // Removing first keeps at most one pending copy, for example when onResume has already
            // posted it. With a period of 30000, a request finishing at time t runs again at t +
            // 30 s.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, period);
        }
    }

    @Override
    public void onRequestFinishedError(int workerType, Bundle payload) {
        ActivityHelper.onRequestFinishedError(this, workerType, payload);
        // The int workerType is the ordinal stored by addAutoRefresh, so the lookup matches the
        // registered runnable.
        if(mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0 && mWorkerTypesRunnables.get(workerType) != null) {
            Runnable runnable = mWorkerTypesRunnables.get(workerType);
            onRequestFinished(runnable);
        }
    }

    @Override
    public void onRequestFinishedSuccess(int workerType, Bundle payload) {
        ActivityHelper.onRequestFinishedSuccess(this, workerType, payload);
        if(mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0 && mWorkerTypesRunnables.get(workerType) != null) {
            Runnable runnable = mWorkerTypesRunnables.get(workerType);
            onRequestFinished(runnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mIsPaused starts false, so the first resume after onCreate posts nothing. After a pause,
        // each runnable waits its full period, not the time it had left.
        if (mIsPaused && mRunnables != null && mRunnables.size() != 0) {
            for (Runnable elem : mRunnables.keySet()) {
                mHandler.postDelayed(elem, mRunnables.get(elem));
            }
        }
        mIsPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels pending refreshes. Requests finishing while paused do not reschedule, because
        // mIsPaused is true.
        if (mRunnables != null && mRunnables.size() != 0) {
            for (Runnable elem : mRunnables.keySet()) {
                mHandler.removeCallbacks(elem);
            }
        }
        mIsPaused = true;
    }

    protected boolean checkUserAuthorisation() {
        // When the user is not authenticated, this opens the pre-match screen with this ribbon id,
        // clears the activities above it and finishes this one. A false return tells the caller to
        // stop its own setup.
        if (!((NetcoApplication) this.getApplication()).isUserAuthenticated()) {
            Intent intent = IntentActionHelper.getPreMatchIntent(this);
            intent.putExtra("EXTRA_RIBBON_ID", this.getRibbonMenuId());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return false;
        } else {
            return true;
        }
    }

    protected void onCreate(Bundle savedInstanceState, boolean hasActionBar, int customActionBarLayout) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        mHandler = new Handler();
        mRunnables = new HashMap<Runnable, Long>();
        mWorkerTypesRunnables = new SparseArray<Runnable>();
        mIsPhone = getResources().getBoolean(R.bool.is_phone);

        // On Honeycomb and later the content view is set before the action bar is initialised;
        // below Honeycomb it is set afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setContentView();
        }
        if(hasActionBar) {
            if (customActionBarLayout != 0) {
                ActionBarHelper.initActionBarSliding(this, getSupportActionBar(), customActionBarLayout);
            } else {
                ActionBarHelper.initActionBarSliding(this, getSupportActionBar());
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            setContentView();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Needs a custom action bar view that contains a TextView with id title, otherwise a
        // NullPointerException is thrown.
        TextView titleText = ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.title));
        titleText.setText(title);
    }

    @Override
    public void setTitleIcon(int resId) {
        ImageView icon = ((ImageView) getSupportActionBar().getCustomView().findViewById(R.id.image));
        icon.setImageResource(resId);
    }

    /** {@inheritDoc} */
    public boolean SlidingMenuItemClick(int menuId) {
        // By default no sliding menu item is handled.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper returns true when it consumed the item; otherwise the framework handles it.
        if(!ActivityHelper.onOptionsItemSelected(this, item, false)) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void loadRequest(DataService.WORKER_TYPE workerType, Bundle bundle) {
        loadRequest(workerType, bundle, false);
    }

    @Override
    public void loadRequest(DataService.WORKER_TYPE workerType, Bundle bundle, boolean forceFromDB) {
        // The enum ordinal serves as the int request id, the same encoding used by the callbacks
        // and by saveInSoftMemoryRequest.
        loadRequest(workerType.ordinal(), bundle, forceFromDB);
    }

    @Override
    public void invalidateRequest(DataService.WORKER_TYPE workerType) {
        invalidateRequest(workerType.ordinal());
    }

    /**
     * Check if the request corresponding to this worker type needs to be saved in memory or not
     * @param requestType the type of request
     * @return true if the request needs to be in memory cache!
     */
    public boolean saveInSoftMemoryRequest(int requestType) {
        // requestType indexes values() directly, so an int outside the enum range throws
        // ArrayIndexOutOfBoundsException.
        return DataService.WORKER_TYPE.values()[requestType].saveInMemoryRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	public void gaTrackEvent(String event) {
		gaTrackEvent(event, "");
	}

	public void gaTrackEvent(String action, String optionalLabel) {
		// The page name comes from getGoogleAnalyticsPageName of the concrete activity.
		ActivityHelper.gaTrackEventPage(this, getGoogleAnalyticsPageName(), action, optionalLabel);
	}

}
