/*
 * Base activity that sets up the action bar and sliding side menu, sends data requests by worker
 * type and repeats chosen requests on a timer. addAutoRefresh records a runnable with its delay,
 * keyed by the worker type's ordinal. When a success or error callback arrives with that ordinal
 * as resultCode, onRequestFinished reposts the runnable, so each refresh is scheduled only after
 * the previous answer arrives. onPause removes all posted runnables and sets mIsPaused, which
 * blocks rescheduling, and onResume posts them again. A successful config response saves the new
 * tabs and rebuilds the menu.
 */
package com.galvimex.andcanal.abstracts;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.galvimex.andcanal.NetcoApplication;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.data.DataInterface;
import com.galvimex.andcanal.data.DataService.WORKER_TYPE;
import com.galvimex.andcanal.fragments.SlidingExpandableListFragment;
import com.galvimex.andcanal.helpers.ActionBarHelper;
import com.galvimex.andcanal.helpers.ActivityHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class NetcoDataActivity extends SlidingDataActivity
	implements DataInterface {

	/**
	 * Delay in milliseconds for postDelayed, so 30 seconds.
	 */
	public static final int		CONFIG_REFRESH_PERIOD		= 30000;

	protected SlidingExpandableListFragment	mFrag;

	protected boolean			mIsPaused				= false;

	protected Handler			mHandler;

	/**
	 * Each auto-refresh runnable with its delay in milliseconds.
	 */
	private HashMap<Runnable, Long>	mRunnables;

	/**
	 * Worker type ordinal to runnable; callbacks look up by resultCode, and registering the same
	 * type again overwrites the entry.
	 */
	private SparseArray<Runnable>	mWorkerTypesRunnables;

	private Runnable			mInitialConfigRunnable;

	private boolean			mHasActionBar			= true;

	public boolean				mIsLoggedForPronos		= false;

	public boolean				mIsPhone;

	public boolean				mIsSmallTablet;

	private boolean				isUpActivity			= false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Default path: an action bar with the default action bar layout.
		onCreate(savedInstanceState, true, 0);
	}

	protected void onCreate(Bundle savedInstanceState, boolean needActionBar,
		int layoutActionBar) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(null);

		mHasActionBar = needActionBar;

		mHandler = new Handler();
		mRunnables = new HashMap<Runnable, Long>();
		mWorkerTypesRunnables = new SparseArray<Runnable>();

		Resources r = getResources();
		mIsPhone = r.getBoolean(R.bool.is_phone);
		mIsSmallTablet = r.getBoolean(R.bool.is_small_tablet);

		setContentView();

		if (needActionBar) {
			if (layoutActionBar != 0) {
				ActionBarHelper.initActionBarSliding(this, getSupportActionBar(), layoutActionBar);
			} else {
				ActionBarHelper.initActionBarSliding(this, getSupportActionBar());
			}
		}

		// The behind view is set even without an action bar; the menu is then disabled by
		// TOUCHMODE_NONE below.
		setBehindContentView(R.layout.menu_frame);

		if (needActionBar) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFrag = new SlidingExpandableListFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();

			// Layout for the menu
			SlidingMenu sm = getSlidingMenu();
			sm.setBehindWidthRes(R.dimen.sliding_behind_width);
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			// A scale of 0 keeps the menu still while the content slides over it.
			sm.setBehindScrollScale(0.00f);
			sm.setCloseMenuOnExit(true);

			// Callers can open the activity with the menu already showing.
			if (getIntent().getBooleanExtra("START_WITH_MENU_OPEN", false)) {
				sm.setStartWithMenuOpen(true);
			}

			mFrag.setDisplayArrows(false);

			mFrag.setMenuClickCallback(this);

			mFrag.setScrollToItem(true);

			ActivityHelper.initSlidingMenu(this, mFrag, getRibbonMenuId(), !(mIsPhone || mIsSmallTablet));

			mFrag.setCurrentItem(getRibbonMenuId());

			mFrag.setScrollToItem(true);
			
			// The first config request fires after 30 s from the one-shot runnable. The runnable
			// registered by addAutoRefresh is not posted here. When that request's response
			// arrives, onRequestFinished finds it by ordinal and posts it every 30 s from then on.
			if (autoRefreshConfig()) {
				mInitialConfigRunnable = new Runnable() {
					@Override
					public void run() {
						loadRequest(WORKER_TYPE.GET_CONFIG_SPLASH, null);
					}
				};
				mHandler.postDelayed(mInitialConfigRunnable, CONFIG_REFRESH_PERIOD);

				addAutoRefresh(CONFIG_REFRESH_PERIOD, WORKER_TYPE.GET_CONFIG_SPLASH);
			}
		} else {
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
	}
	
	protected boolean autoRefreshConfig() {
		return true;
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
	 * Only records the runnable; nothing is posted until a matching request finishes or onResume
	 * follows a pause, so the subclass must send the first request itself.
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
				// Invalidates the previous request of this type, then reloads with the params
				// captured when it was registered.
				invalidateRequest(worker_type);
				loadRequest(worker_type, params);
			}
		};
		addAutoRefresh(r, time, worker_type);
	}

	private void onRequestFinished(Runnable r) {
		// Reposts only while resumed; removing first keeps a runnable from being queued twice.
		if (!mIsPaused && mRunnables != null && mRunnables.size() != 0 && mRunnables.containsKey(r)) {
			long time = mRunnables.get(r);
			mHandler.removeCallbacks(r);
			mHandler.postDelayed(r, time);
		}
	}
	
	public boolean isUpActivity() {
		return isUpActivity;
	}
	
	public void setUpActivity(boolean isUpActivity) {
		this.isUpActivity = isUpActivity;
	}

	@Override
	public void onRequestFinishedError(int resultCode, Bundle resultData) {
		ActivityHelper.onRequestFinishedError(this, resultCode, resultData);
		// resultCode is the worker type ordinal, so a failed request still schedules its next
		// refresh.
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
		if (resultCode == WORKER_TYPE.GET_CONFIG_SPLASH.ordinal()) {
			ArrayList<RibbonTab> tabs = resultData.getParcelableArrayList("tabs");
			if (tabs != null && tabs.size() != 0) {
				((NetcoApplication) getApplicationContext()).saveTabs(tabs);

				// The menu is rebuilt from the new tabs only while it is closed, so an open menu
				// is not redrawn under the user.
				if (!getSlidingMenu().isMenuShowing()) {
					ActivityHelper.initSlidingMenu(this, mFrag, getRibbonMenuId(), !(mIsPhone || mIsSmallTablet));
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new intent delivered to this activity closes an open menu.
		if (getSlidingMenu() != null && getSlidingMenu().isMenuShowing()) {
			toggle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// auto refresh enabling
		if (mIsPaused && mRunnables != null && mRunnables.size() != 0) {
			for (Runnable r : mRunnables.keySet()) {
				mHandler.postDelayed(r, mRunnables.get(r));
			}
		}
		mIsPaused = false;

		if (mHasActionBar) {
			PronosPrefsHelper.LOGIN_STATUS status = PronosPrefsHelper.isLogged(this);
			// Rebuilds the menu when the stored login status disagrees with mIsLoggedForPronos.
			if ((!mIsLoggedForPronos && status != PronosPrefsHelper.LOGIN_STATUS.NOT_LOGGED_IN)
				|| (mIsLoggedForPronos && status == PronosPrefsHelper.LOGIN_STATUS.NOT_LOGGED_IN)) {
				ActivityHelper.initSlidingMenu(this, mFrag, getRibbonMenuId(), !(mIsPhone || mIsSmallTablet));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The one-shot config runnable is not reposted; on resume the registered config refresh
		// takes over.
		if (mInitialConfigRunnable != null) {
			mHandler.removeCallbacks(mInitialConfigRunnable);
		}
		// auto refresh disabling
		if (mRunnables != null && mRunnables.size() != 0) {
			for (Runnable r : mRunnables.keySet()) {
				mHandler.removeCallbacks(r);
			}
		}

		mIsPaused = true;
	}

	protected boolean checkUserAuthorisation() {
		boolean result = true;

		// Unauthenticated users are sent to the pre-match screen with this ribbon id; CLEAR_TOP
		// and finish remove this activity, and false tells the caller to stop.
		if (!((NetcoApplication) getApplication()).isUserAuthenticated()) {
			// If user is not authenticated, go to the preMatch activity
			Intent intent = IntentActionHelper.getPreMatchIntent(this);
			intent.putExtra("EXTRA_RIBBON_ID", getRibbonMenuId());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			result = false;
		}
		return result;
	}

	public void setTitle(CharSequence text) {
		super.setTitle(text);
		// Also writes the text into the custom action bar view's title field.
		TextView textView = ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.title));
		textView.setText(text);
	}

	public void setTitleIcon(int resId) {
		ImageView imageView = ((ImageView) getSupportActionBar().getCustomView().findViewById(R.id.image));
		imageView.setImageResource(resId);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return ActivityHelper.onOptionsItemSelected(this, item, mHasActionBar) ? true
			: super.onOptionsItemSelected(item);
	}

	@Override
	public void loadRequest(WORKER_TYPE type, Bundle params) {
		loadRequest(type, params, false);
	}

	@Override
	public void loadRequest(WORKER_TYPE type, Bundle params, boolean forceFromDb) {
		// Worker types travel as enum ordinals to the int-based loadRequest.
		loadRequest(type.ordinal(), params, forceFromDb);
	}

	@Override
	public void invalidateRequest(WORKER_TYPE type) {
		invalidateRequest(type.ordinal());
	}

	@Override
	public boolean saveInSoftMemoryRequest(int workerType) {
		// workerType is an ordinal, used as an index into WORKER_TYPE.values().
		return WORKER_TYPE.values()[workerType].saveInMemoryRequest();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void gaTrackEvent(String action, String label) {
		ActivityHelper.gaTrackEventPage(this, getGoogleAnalyticsPageName(), action, label);
	}

	public void gaTrackEvent(String action) {
		// Tracks with an empty label.
		gaTrackEvent(action, "");
	}
}
