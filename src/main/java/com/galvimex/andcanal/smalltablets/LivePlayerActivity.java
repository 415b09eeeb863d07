/*
 * Plays a live match's timeline event on small tablets, with an optional cameras panel, and keeps
 * the score header and event details up to date. onCreate reads the match, episode and selected
 * event from the intent, with saved state taking priority. Two Handler runnables then poll the
 * data service every 15 seconds: one reloads the timeline, the other reloads the match time and
 * score. Each success or error callback reposts its own runnable only while the activity is not
 * paused, so polling runs from onResume until onPause. Fullscreen switches are requested through a
 * FULLSCREEN_CLICKED_ACTION broadcast, and the latest timeline bundle can be returned to the
 * caller as the activity result.
 */
package com.galvimex.andcanal.smalltablets;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.EventClickInterface;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.bo.Episode;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.fragments.CamerasFragment;
import com.galvimex.andcanal.fragments.PlayerFragment;
import com.galvimex.andcanal.fragments.StatFragment;
import com.galvimex.andcanal.helpers.ActivityHelper;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.andcanal.helpers.LiveHelper;

public class LivePlayerActivity extends NetcoDataActivity implements EventClickInterface {

	public static final String GA_PAGENAME = "LivePlayer";
	public static final int RESULT_RELOAD = 1;
	public static final String RESULT_BUNDLE = "RESULT_BUNDLE";
	private static final String TAG_DIALOG = "dialog";

	protected Episode mEpisode;
	protected Match mMatch;
	private Handler mHandler = new Handler();
	private TimelineEvent mSelectedEvent;

	private boolean mIsPaused = false;
	private boolean mIsInitialized = false;
	private boolean isLoading = false;

	private MenuItem refreshButton;
	private MenuItem loaderButton;

	protected boolean mIsMultiplex = false;

	protected TextView mTitle;
	protected TextView mDesc;
	protected TextView mTime;
	protected ImageView mIcon;

	private TextView mScore;
	private TextView mTeam1;
	private TextView mTeam2;

	protected PlayerFragment mPlayerFragment;
	protected CamerasFragment mCamerasFragment;

	/**
	 * Polling step for the timeline. It is skipped while a manual refresh is in flight, and it
	 * drops any queued GET_TIMELINE before issuing a new one, so requests do not pile up. Unlike
	 * refresh(), it leaves the menu spinner alone.
	 */
	private Runnable requestTimeline = new Runnable() {
		@Override
		public void run() {
			if (!isLoading) {
				invalidateRequest(DataService.WORKER_TYPE.GET_TIMELINE);
				loadRequest(DataService.WORKER_TYPE.GET_TIMELINE, RequestManagerHelper.getTimelineBundle(mSelectedEvent, 0, 0, 0, 0, mMatch.match_id));
			}
		}
	};

	private boolean mReceiversRegistered = false;

	private Bundle mResultBundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, R.layout.action_bar_title_match_smalltablet);
		mTeam1 = (TextView) findViewById(R.id.team1);
		mScore = (TextView) findViewById(R.id.score);
		mTeam2 = (TextView) findViewById(R.id.team2);

		// Intent extras are read first; a saved instance state, when present, overwrites them
		// below.
		mSelectedEvent = getIntent().getParcelableExtra("Event");
		mEpisode = getIntent().getParcelableExtra("Episode");
		mIsMultiplex = getIntent().getBooleanExtra("is_multiplex", false);

		if (savedInstanceState != null) {
			mIsInitialized = savedInstanceState.getBoolean("initialized");
			mMatch = savedInstanceState.getParcelable("Match");
			mEpisode = savedInstanceState.getParcelable("Episode");
			mSelectedEvent = savedInstanceState.getParcelable("Event");
		}

		// prevent screen sleep
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The intent's Match is used only when none was restored, so a match refreshed by
		// GET_MATCH_TIME survives recreation.
		if (mMatch == null) {
			mMatch = getIntent().getParcelableExtra("Match");
		}

		setHeader();

		// setItemSelected reads fields of the event without a null check, so the activity needs a
		// non-null "Event" from the intent or saved state.
		setItemSelected(mSelectedEvent);
		updateCamerasFragmentVisibility(mSelectedEvent);
	}

	/**
	 * Returns RESULT_RELOAD with the last timeline bundle. Nothing is set until a timeline has
	 * loaded, and nothing is set in multiplex mode.
	 */
	private void setResult() {
		if (mResultBundle != null && !mIsMultiplex) {
			Intent result = new Intent();
			result.putExtra(RESULT_BUNDLE, mResultBundle);
			setResult(RESULT_RELOAD, result);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When the helper consumes the item, the result is set so the caller receives the latest
		// timeline. Otherwise the refresh item reloads, and every item is passed to the
		// superclass.
		if (ActivityHelper.onOptionsItemSelected(this, item, true)) {
			setResult();
		} else {
			if (item.getItemId() == R.id.menu_refresh) {
				refresh();
			}
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Manual reload. The isLoading guard ignores repeated taps. setLoading(true) swaps the refresh
	 * icon for the spinner until a GET_TIMELINE success or error clears it.
	 */
	protected void refresh() {
		if (!isLoading) {
			setLoading(true);
			invalidateRequest(DataService.WORKER_TYPE.GET_TIMELINE);
			loadRequest(DataService.WORKER_TYPE.GET_TIMELINE, RequestManagerHelper.getTimelineBundle(mSelectedEvent, 0, 0, 0, 0, mMatch.match_id));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("initialized", mIsInitialized);
		outState.putParcelable("Match", mMatch);
		outState.putParcelable("Episode", mEpisode);
		outState.putParcelable("Event", mSelectedEvent);
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
		switch (workerType) {
			case GET_TIMELINE:
				setLoading(false);
				// The whole response is kept so that setResult can hand it back later.
				mResultBundle = resultData;
				final TimelineEvent event = resultData.getParcelable("Event");
				// The selection is replaced only by a response for the same ev_id. For example,
				// with event 42 selected, a response carrying 42 swaps in the fresh copy, while
				// one carrying 17 leaves the selection unchanged.
				if (event != null && mSelectedEvent != null && mSelectedEvent.ev_id == event.ev_id) {
					mSelectedEvent = event;
					if (!mSelectedEvent.isStat()) {
						updateCurrentCamerasAndBonus();
					}
				}
				resultData.getInt("EVENTS_-NUMBER", -1);
				// Removing before posting keeps at most one timeline poll queued. While paused
				// nothing is posted, and onResume restarts the cycle.
				if (!mIsPaused) {
					mHandler.removeCallbacks(requestTimeline);
					mHandler.postDelayed(requestTimeline, 15000L);
				}
				break;

			case GET_MATCH_TIME:
				// The header is redrawn only when a match came back, but the score poll is
				// rescheduled either way.
				Match match = resultData.getParcelable("Match");
				if (match != null) {
					mMatch = match;
					setHeader();
				}
				if (!mIsPaused) {
					mHandler.removeCallbacks(mRefreshScore);
					mHandler.postDelayed(mRefreshScore, 15000L);
				}
				break;

			default:
				break;
		}
	}

	private void updateCurrentCamerasAndBonus() {
		// The panel applies to related events, multi-camera events and events that have related
		// events. It is not forced open over a fullscreen player. Related events do not replace
		// the camera list, which stays that of the parent event.
		if (mSelectedEvent.is_related_event || (!mSelectedEvent.isMonocam() || (mSelectedEvent.relatedEvents != null && mSelectedEvent.relatedEvents.size() != 0))) {
			if (!mCamerasFragment.isVisible() && !mPlayerFragment.fullscreen) {
				showCamerasFragment();
			}

			if (!mSelectedEvent.is_related_event) {
				mCamerasFragment.updateEvent(mIsPhone || mIsSmallTablet, mEpisode, mSelectedEvent);
			}
		}
	}

	/**
	 * A broadcast is sent only when the fullscreen flag disagrees with the orientation: landscape
	 * while windowed, or portrait while fullscreen. Both branches send ForceFullscreen true, and
	 * the receiver performs the switch.
	 */
	public void changeConfiguration(int configuration) {
		if (configuration == Configuration.ORIENTATION_LANDSCAPE) {
			if (!mPlayerFragment.fullscreen) {
				Intent intent = new Intent("FULLSCREEN_CLICKED_ACTION");
				intent.putExtra("ForceFullscreen", true);
				sendBroadcast(intent);
			}
		} else if (configuration == Configuration.ORIENTATION_PORTRAIT) {
			if (mPlayerFragment.fullscreen) {
				Intent intent = new Intent("FULLSCREEN_CLICKED_ACTION");
				intent.putExtra("ForceFullscreen", true);
				sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		changeConfiguration(newConfig.orientation);
		gaTrackEvent("ConfigurationChanged", String.valueOf(newConfig.orientation));

		// In landscape, any open sliding menu is closed so that the player content shows.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getSlidingMenu().showContent();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsPaused = false;
		// The timeline poll restarts after a 15 second delay. The match time is requested
		// immediately so the header is current, and its callback then schedules mRefreshScore.
		mHandler.postDelayed(requestTimeline, 15000L);
		if (!mIsMultiplex) {
			loadRequest(DataService.WORKER_TYPE.GET_MATCH_TIME, RequestManagerHelper.getMatchCenterWithMatchId(mMatch.match_id));
		}
		// Camera visibility is re-evaluated, and the orientation is re-applied, because either may
		// have changed while paused.
		if (mCamerasFragment != null && mCamerasFragment.isVisible()) {
			updateCamerasFragmentVisibility(mSelectedEvent);
		}

		int configuration = getResources().getConfiguration().orientation;
		changeConfiguration(configuration);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The menu items stay null until onCreateOptionsMenu runs, so every access is guarded.
	 */
	private void setLoading(boolean loading) {
		isLoading = loading;
		if (isLoading) {
			if (loaderButton != null) {
				loaderButton.setVisible(true);
			}
			if (refreshButton != null) {
				refreshButton.setVisible(false);
			}
		} else {
			if (loaderButton != null) {
				loaderButton.setVisible(false);
			}
			if (refreshButton != null) {
				refreshButton.setVisible(true);
			}
		}
	}

	@Override
	protected void onPause() {
		// Pending polls are cancelled, and mIsPaused stops callbacks for requests already in
		// flight from posting new ones.
		super.onPause();
		mHandler.removeCallbacks(mRefreshScore);
		mHandler.removeCallbacks(requestTimeline);

		mIsPaused = true;
	}

	@Override
	public void onBackPressed() {
		// While fullscreen, Back leaves fullscreen (ForceFullscreen false) instead of finishing
		// the activity.
		if (mPlayerFragment != null && mPlayerFragment.fullscreen) {
			Intent intent = new Intent("FULLSCREEN_CLICKED_ACTION");
			intent.putExtra("ForceFullscreen", false);
			sendBroadcast(intent);
		} else {
			setResult();
			super.onBackPressed();
		}
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
		// Failures clear the spinner and retry on the same 15 second cycle, so one failed request
		// does not end polling.
		switch (workerType) {
			case GET_TIMELINE:
				setLoading(false);
				if (!mIsPaused) {
					mHandler.removeCallbacks(requestTimeline);
					mHandler.postDelayed(requestTimeline, 15000L);
				}
				break;

			case GET_MATCH_TIME:
				if (!mIsPaused) {
					mHandler.removeCallbacks(mRefreshScore);
					mHandler.postDelayed(mRefreshScore, 15000L);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Score poll. It only issues the request; rescheduling happens in the GET_MATCH_TIME
	 * callbacks. Multiplex mode never polls the score.
	 */
	private Runnable mRefreshScore = new Runnable() {
		@Override
		public void run() {
			if (!mIsMultiplex) {
				loadRequest(DataService.WORKER_TYPE.GET_MATCH_TIME, RequestManagerHelper.getMatchCenterWithMatchId(mMatch.match_id));
			}
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_live_player_small_tablet);
		mPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.player);
		// The player view's height is adjusted through ActivityHelper before the camera fragment
		// and the text views are looked up.
		ActivityHelper.setPlayerHeight(this, mPlayerFragment.getView(), true);
		mCamerasFragment = (CamerasFragment) getSupportFragmentManager().findFragmentById(R.id.camFragment);
		mTime = (TextView) findViewById(R.id.time);
		mTitle = (TextView) findViewById(R.id.title);
		mDesc = (TextView) findViewById(R.id.desc);
		mIcon = (ImageView) findViewById(R.id.icon);
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		return GA_PAGENAME;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (inflater == null) {
			return super.onCreateOptionsMenu(menu);
		}

		inflater.inflate(R.menu.refresh_item_mini, menu);
		refreshButton = menu.findItem(R.id.menu_refresh);
		loaderButton = menu.findItem(R.id.menu_progress);

		// The progress item gets a spinner action view; setLoading toggles it against the refresh
		// item.
		loaderButton.setActionView(R.layout.ab_progress);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public int getRibbonMenuId() {
		return R.id.tab_live;
	}

	public boolean isCamerasFragmentVisible() {
		// Reports false when no cameras fragment was found in the layout.
		return mCamerasFragment != null ? mCamerasFragment.isVisible() : false;
	}

	public void hideCamerasFragment() {
		// Any exception from the transaction is swallowed, and the fragment's visibility stays as
		// it was.
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transac = fm.beginTransaction();
			transac.hide(mCamerasFragment);
			transac.commit();
		} catch (Exception e) {
		}
	}

	public void showCamerasFragment() {
		// The divider is made visible together with the panel; an exception leaves both untouched.
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transac = fm.beginTransaction();
			transac.show(mCamerasFragment);
			transac.commit();
			findViewById(R.id.divider).setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	protected void setItemSelected(TimelineEvent ev) {
		// Both branches start the same video from position 0; the fourth argument is true for new
		// or related events. Only non-related events that have several cameras or related events
		// also load the camera list.
		if (ev.is_related_event || !ev.isMonocam() || (ev.relatedEvents != null && ev.relatedEvents.size() != 0)) {
			mPlayerFragment.setVideoUrl(mEpisode, ev, 0, ev.is_new || ev.is_related_event);
			if (!ev.is_related_event) {
				mCamerasFragment.setTimelineEvent(mIsPhone || mIsSmallTablet, mEpisode, ev, false);
			}
		} else {
			mPlayerFragment.setVideoUrl(mEpisode, ev, 0, ev.is_new || ev.is_related_event);
		}
		// A new event is reported through SET_TIMELINE_EVENT_OLD so it is marked as seen.
		if (ev.is_new) {
			loadRequest(DataService.WORKER_TYPE.SET_TIMELINE_EVENT_OLD, RequestManagerHelper.setOldTimelineEvent(ev));
		}
		if (ev != null) {
			gaTrackEvent("TimelineEventSelected", String.valueOf(ev.ev_id));
		}
	}

	protected void updateCamerasFragmentVisibility(TimelineEvent event) {
		// Null and stat events leave the texts and the panel unchanged. A related event keeps its
		// parent's texts. A mono-camera event with no related events hides the panel; any other
		// event shows it, unless the player is fullscreen.
		if (event != null && !event.isStat()) {
			if (!event.is_related_event) {
				setText(event);
			}
			if (!event.is_related_event && event.isMonocam() && (event.relatedEvents == null || event.relatedEvents.size() == 0)) {
				hideCamerasFragment();
			} else {
				if (!mPlayerFragment.fullscreen && !mCamerasFragment.isVisible()) {
					showCamerasFragment();
				}
			}
		}
	}

	protected void setHeader() {
		LiveHelper.setHeader(this, mMatch, mScore, mTeam1, mTeam2, mIsPhone);
	}

	@SuppressLint("DefaultLocale")
	private void setText(TimelineEvent event) {
		// The time row is hidden when ev_time_foot is null or empty, and the title is shown in
		// upper case.
		if (!TextUtils.isEmpty(event.ev_time_foot)) {
			mTime.setText(event.ev_time_foot);
			mTime.setVisibility(View.VISIBLE);
		} else {
			mTime.setVisibility(View.GONE);
		}

		if (event != null) {
			if (mTitle != null && event.ev_titre != null) {
				mTitle.setText(event.ev_titre.toUpperCase());
			}
			if (mDesc != null && event.ev_desc != null) {
				mDesc.setText(event.ev_desc);
			}
		}
		// Icon choice: the IconHelper icon for the action if it is non-zero, otherwise the info
		// icon when ev_top is 1, otherwise no image.
		final int icon = IconHelper.getIconFromAction(event.ev_type_action);
		if (icon != 0) {
			mIcon.setImageResource(icon);
		} else if (event.ev_top == 1) {
			mIcon.setImageResource(R.drawable.time_line_info);
		} else {
			mIcon.setImageDrawable(null);
		}
	}

	@Override
	public void onRelatedEventClicked(TimelineEvent parent, TimelineEvent event, int position) {
		// Stat events open in a StatFragment dialog instead of replacing the video; any other
		// related event is played.
		if (event != null) {
			if (event.isStat()) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				StatFragment.newInstance(event.ev_url, event.ev_desc, event.ev_time_foot).show(ft, TAG_DIALOG);
			} else {
				setItemSelected(event);
			}
		}
	}

	@Override
	public void onCameraClicked(TimelineEvent event, int position) {
		// A position of -1 or a null event is ignored; otherwise LiveHelper switches the player to
		// that camera.
		if (position != -1 && event != null) {
			LiveHelper.setCameraSelected(this, mPlayerFragment, mEpisode, event, position);
		}
	}
}
