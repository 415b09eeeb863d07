/*
 * Activity that lists a competition's matches in a tabbed ViewPager. onCreate stores the
 * competition id, runs the base setup, applies the intent and restores the selected tab.
 * mIndicator is used right after, so the views wired by setContentView() must exist by then. It
 * then requests the competition home menu. When that result arrives, it is handed to the pager
 * adapter and the view switcher moves to its second child. The refresh menu item sends a broadcast
 * instead of loading here.
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.bo.CompetitionMenu;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.fragmentadapters.AllMatchsFragmentPagerAdapter;
import com.galvimex.andcanal.indicator.CustomTabPageIndicator;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

import java.util.ArrayList;

public class AllMatchsActivity extends NetcoDataActivity implements ViewPager.OnPageChangeListener {

	public static final String GA_PAGENAME = "Live";

	private MenuItem refreshButton;

	private MenuItem loaderButton;

	private NetcoFragmentPagerAdapter mFragmentPagerAdapter;

	protected CustomTabPageIndicator mIndicator;

	protected ViewPager mPager;

	private ViewSwitcher mSwitcher;

	protected String mJournee;

	/**
	 * Replaced in initialize(Intent) when the 'competition' int extra holds a valid ordinal.
	 * Otherwise it stays TOP14.
	 */
	public RUGBY_COMPETITION mComp = RUGBY_COMPETITION.TOP14;

	/**
	 * -1 when the extra is missing. It is read before the base onCreate, so it is already set if
	 * the pager adapter is built during that call.
	 */
	protected long mCompId;

	/**
	 * While true, both refresh() and mRefreshScore do nothing. It is changed only through
	 * setLoading.
	 */
	private boolean isLoading = false;

	private Handler mHandler = new Handler();
	
	/**
	 * Lets onResume skip its refresh call on the first resume after onCreate.
	 */
	private boolean firstLaunch = true;

	public static final String CURRENT_POSITION = "current_position";
	
	/**
	 * Selected page index. onPageSelected updates it, and it is saved across recreation. -1 means
	 * none recorded.
	 */
	protected int mCurrentPosition = -1;

	/**
	 * Any pending post of this runnable on mHandler is removed in onPause.
	 */
	private Runnable mRefreshScore = new Runnable() {

		@Override
		public void run() {
			if (!isLoading) {
				refresh(true);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mCompId = getIntent().getLongExtra("competition", -1);
		
		super.onCreate(savedInstanceState, true, getActionBarLayout());

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initialize(getIntent());

		// getInt returns 0 for a missing key. So a bundle without the key still restores page 0,
		// and only a saved -1 skips the restore.
		if(savedInstanceState != null && savedInstanceState.getInt(CURRENT_POSITION) != -1) {
			mCurrentPosition = savedInstanceState.getInt(CURRENT_POSITION);
			
			mIndicator.setCurrentItem(mCurrentPosition);
		}
		
		// The reply is handled in onRequestFinishedSuccess under GET_COMPETITION_HOME.
		loadRequest(DataService.WORKER_TYPE.GET_COMPETITION_HOME, null);
	}

	protected int getActionBarLayout() {
		return R.layout.action_bar_title_center;
	}

	private void initialize(Intent intent) {
		if (intent != null) {
			// The value is used as an ordinal into RUGBY_COMPETITION. For example, 1 selects HCUP.
			// Any value other than -1, 0 or 1 throws ArrayIndexOutOfBoundsException.
			int comp = intent.getIntExtra("competition", -1);
			if (comp != -1) {
				mComp = RUGBY_COMPETITION.values()[comp];
				if (mFrag != null) {
					mFrag.setCurrentItem(getRibbonMenuId());
				}
			}
		}
		setHeader();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		initialize(intent);
	}

	protected String getAppBarTitle() {
		return getString(R.string.multiplex_en_direct);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(CURRENT_POSITION, mCurrentPosition);
	}
	
	/**
	 * Shows exactly one of the progress item and the refresh item. Either may still be null before
	 * onCreateOptionsMenu has run.
	 */
	private void setLoading(boolean loading) {
		isLoading = loading;
		if (isLoading) {
			if (loaderButton != null)
				loaderButton.setVisible(true);
			if (refreshButton != null)
				refreshButton.setVisible(false);
		} else {
			if (loaderButton != null)
				loaderButton.setVisible(false);
			if (refreshButton != null)
				refreshButton.setVisible(true);
		}
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
		case GET_COMPETITION_HOME:
			ArrayList<CompetitionMenu> menu = payload.getParcelableArrayList("result");

			// Only an AllMatchsFragmentPagerAdapter receives the menu. Any other adapter is left
			// alone, but the switcher below still changes child.
			if (mFragmentPagerAdapter instanceof AllMatchsFragmentPagerAdapter) {
				((AllMatchsFragmentPagerAdapter) mFragmentPagerAdapter)
						.setMenuItems(menu);
				// Makes the indicator rebuild its tabs from the adapter's updated items.
				mIndicator.notifyDataSetChanged();
			}

			mSwitcher.setDisplayedChild(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(firstLaunch) {
			firstLaunch = false;
		} else {
			refresh(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Removing the callback stops a queued score refresh from running while the activity is
		// paused.
		mHandler.removeCallbacks(mRefreshScore);
		mIsPaused = true;
	}

	/**
	 * Sends the RefreshClicked broadcast only when userAction is true and no load is running.
	 */
	private void refresh(boolean userAction) {
		if (!isLoading && userAction) {
			Intent intent = new Intent(
					"com.galvimex.andcanal.RefreshClicked");
			sendBroadcast(intent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The refresh item logs an analytics event, then refreshes. All other items go to the base
		// class.
		if (item.getItemId() == R.id.menu_refresh) {
			gaTrackEvent("RefreshActionMenuClicked");
			refresh(true);
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_tous_les_matchs_phone);
		initialize();
	}

	/**
	 * mJournee must be read before getPagerAdapter(), because the multiplex subclass passes it to
	 * its adapter. Registering this activity as the page listener keeps mCurrentPosition current.
	 */
	protected void initialize() {
		mPager = (ViewPager) findViewById(R.id.pager);

		if (getIntent() != null) {
			mJournee = getIntent().getStringExtra("journee");
		}

		mFragmentPagerAdapter = getPagerAdapter();
		mPager.setAdapter(mFragmentPagerAdapter);

		mSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);

		mIndicator = (CustomTabPageIndicator) findViewById(R.id.tabs);
		mIndicator.setIsSeparatorBackground(false);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(this);
	}

	protected NetcoFragmentPagerAdapter getPagerAdapter() {
		return new AllMatchsFragmentPagerAdapter(getSupportFragmentManager(),
				mCompId);
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		return GA_PAGENAME;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater m = getMenuInflater();
		// Without an inflater, the refresh and progress fields stay null, and setLoading allows
		// for that.
		if (m == null)
			return super.onCreateOptionsMenu(menu);

		m.inflate(R.menu.refresh_item, menu);
		refreshButton = menu.findItem(R.id.menu_refresh);

		loaderButton = menu.findItem(R.id.menu_progress);
		// The progress item shows the ab_progress layout as its action view.
		loaderButton.setActionView(R.layout.ab_progress);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public int getRibbonMenuId() {
		return R.id.tab_live;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPosition = position;
	}

	public enum RUGBY_COMPETITION {
		TOP14, HCUP;
	}

	/**
	 * Writes the subclass title into the custom action bar's title view. It does nothing when the
	 * custom view, the title or the TextView is missing.
	 */
	protected void setHeader() {
		View actionBar = getSupportActionBar().getCustomView();

		String title = getAppBarTitle();
		if (actionBar != null && title != null) {
			TextView txt = (TextView) actionBar.findViewById(R.id.title);
			if (txt != null) {
				txt.setText(title);
			}
		}
	}
}
