/*
 * Shows a live match on a tablet: a two-page timeline pager (all events and the temps forts list),
 * a video player, a cameras panel, a text panel for the selected event and a score header. Data
 * arrives three ways, all on the handler: a GET_TIMELINE request re-posted 15 s after each result
 * or error, a GET_MATCH_TIME score poll on the same delay, and push broadcasts whose events are
 * merged into the current list. The event lists, unread counters, episode and selected event are
 * shared by the request callbacks, the push receiver and the pager listeners, and they are saved
 * and restored across recreation. Polling and the receiver run only between onResume and onPause.
 */
package com.galvimex.andcanal.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.EventClickInterface;
import com.galvimex.andcanal.abstracts.OnTopReachedListener;
import com.galvimex.andcanal.abstracts.ServiceConnectionActivity;
import com.galvimex.andcanal.abstracts.TimelineClickInterface;
import com.galvimex.andcanal.bo.Conf;
import com.galvimex.andcanal.bo.Episode;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.fragmentadapters.TimelineFragmentAdapter;
import com.galvimex.andcanal.fragments.CamerasFragment;
import com.galvimex.andcanal.fragments.PlayerFragment;
import com.galvimex.andcanal.helpers.ActivityHelper;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.helpers.LiveHelper;
import com.galvimex.andcanal.helpers.RefreshConfHelper;
import com.galvimex.andcanal.indicator.CustomTabPageIndicatorWithBullets;
import com.galvimex.andpush.GCMUtil;

import java.util.ArrayList;

public class LiveActivity extends ServiceConnectionActivity implements
		ViewPager.OnPageChangeListener, TimelineClickInterface, EventClickInterface {

	/**
	 * A multiplex_ids value equal to this string is treated like an empty one, so it never leads
	 * to the pre-match redirect.
	 */
	private final static String EMPTY_IDS = "0";
	private PlayerFragment mPlayerFragment;
	private CamerasFragment mCamerasFragment;
	protected ViewPager mPager;
	protected CustomTabPageIndicatorWithBullets mTabs;
	private boolean isLoading = false;

	protected MenuItem refreshButton;
	protected MenuItem loaderButton;

	public static final String GA_PAGENAME = "Live";

	private TextView mTeam1;
	private TextView mTeam2;
	private TextView mScore;

	/**
	 * Newest-first list of all timeline events, ordered by ev_tcintime; this ordering is the one
	 * onPushReceived keeps when it inserts events.
	 */
	private ArrayList<TimelineEvent> mEvents;
	private ArrayList<TimelineEvent> mEventsTempsForts;

	/**
	 * Counters passed to the pager adapter with each list. Each is zeroed when its tab is selected
	 * or its list is scrolled to the top.
	 */
	private int mEventsNumber = 0;
	private int mEventsTempsFortsNumber = 0;

	/**
	 * The event playing now; its ev_id is matched against incoming events so a refreshed copy can
	 * replace it.
	 */
	private TimelineEvent mSelectedEvent;

	/**
	 * Once true, setLayout no longer auto-selects an event; it is saved so that a rotation does
	 * not select again.
	 */
	protected boolean mIsInitialized = false;

	private static final String TAG_DIALOG = "dialog";

	private TextView mTime;
	private TextView mTitle;
	private TextView mDesc;
	private ImageView mIcon;
	private Conf mConf;
	/**
	 * Last GET_TIMELINE payload, kept so that onConfChange can read its multiplex_ids again after
	 * a config reply.
	 */
	private Bundle mResult;
	protected Episode mEpisode;

	/**
	 * -1 until it is read from the intent or the saved state, or replaced by the match id in a
	 * config reply; every request for this screen uses it.
	 */
	private long mMatchId = -1;

	/**
	 * True while a GET_CONFIG_SPLASH request started by onConfChange is pending, so that it is not
	 * sent twice.
	 */
	private boolean mLoadConf = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true,
				R.layout.action_bar_title_match_tablet);
		mTeam1 = (TextView) findViewById(R.id.team1);
		mScore = (TextView) findViewById(R.id.score);
		mTeam2 = (TextView) findViewById(R.id.team2);

		GCMUtil.onCreateHomeActivity(this, "YOUR_GCM_SENDER_ID");

		// The restore keys must match those written in onSaveInstanceState exactly, including
		// "EVENTS_-NUMBER", which the timeline payload also uses.
		if (savedInstanceState != null) {
			mIsInitialized = savedInstanceState.getBoolean("initialized");
			mEvents = savedInstanceState.getParcelableArrayList("Events");
			mEventsTempsForts = savedInstanceState
					.getParcelableArrayList("EVENTS_TEMPS_FORTS");
			mEventsNumber = savedInstanceState.getInt("EVENTS_-NUMBER");
			mEventsTempsFortsNumber = savedInstanceState
					.getInt("EVENTS_TEMPS_FORTS_NUMBER");
			mMatch = savedInstanceState.getParcelable("Match");
			// Called right after mMatch is restored so the restored match is applied before the
			// header is drawn below.
			setMatch();
			mEpisode = savedInstanceState.getParcelable("Episode");
			mSelectedEvent = savedInstanceState.getParcelable("Event");
			mMatchId = savedInstanceState.getLong("matchId", -1);
		}

		// Keeps the screen on while this activity's window is shown, since live video may play
		// with no touch input.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// With no restored match, the intent's matchId is the only source; a missing extra leaves
		// -1.
		if (mMatch == null) {
			mMatchId = getIntent().getLongExtra("matchId",
					-1);
		}

		setHeader();

		// The pager is filled from saved data only when both the events and the episode came back;
		// otherwise it waits for the first timeline reply.
		if (mEvents != null && mEpisode != null) {
			setLayout();
		}
	}

	/**
	 * Every config step (polling, reply handling and the pre-match redirect) is gated by this, so
	 * a subclass that returns false turns all of them off.
	 */
	protected boolean needToCheckConf() {
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("initialized", mIsInitialized);
		outState.putParcelableArrayList("Events", mEvents);
		outState.putParcelableArrayList("EVENTS_TEMPS_FORTS", mEventsTempsForts);
		outState.putParcelable("Match", mMatch);
		outState.putParcelable("Episode", mEpisode);
		outState.putParcelable("Event", mSelectedEvent);
		outState.putInt("EVENTS_-NUMBER", mEventsNumber);
		outState.putInt("EVENTS_TEMPS_FORTS_NUMBER", mEventsTempsFortsNumber);
		outState.putLong("matchId", mMatchId);
	}

	/**
	 * The menu items may not exist yet, because the menu is built later and rebuilt on
	 * invalidateOptionsMenu, so each is null-checked; the flag is also what stops refresh from
	 * sending a second request.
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

	/**
	 * If the visible list is scrolled to the top, zeroes the counter for that page: page 0 clears
	 * the all-events counter, and any other page clears the temps forts counter.
	 */
	private void checkIfListIsAtTop() {
		if (mPager != null && mPager.getAdapter() != null) {
			int position = mPager.getCurrentItem();
			TimelineFragmentAdapter adapter = (TimelineFragmentAdapter) mPager
					.getAdapter();
			boolean isAtTop = adapter.isAtTop(position);
			if (isAtTop) {
				if (position == 0) {
					mEventsNumber = 0;
				} else {
					mEventsTempsFortsNumber = 0;
				}
			}
		}
	}

	/**
	 * Applies a GET_TIMELINE reply and always ends by scheduling the next poll 15 s later unless
	 * paused. A reply without a Match shows the no-results view and only re-arms the poll.
	 */
	private void onReceivedData(Bundle payload, boolean restartService) {
		Match m = payload.getParcelable("Match");
		if (isFinishing() || m == null) {
			Util.setNoResults(this);
			if (!isFinishing() && !mIsPaused) {
				mHandler.removeCallbacks(requestTimeline);
				mHandler.postDelayed(requestTimeline, 15000L);
			}
			return;
		}
		// A reply for a different match id discards every list, counter and selection so that
		// events from two matches are never mixed.
		if (mMatch != null && mMatch.match_id != m.match_id) {
			// Reset everything
			mSelectedEvent = null;
			mEpisode = null;
			mEvents = null;
			mEventsTempsForts = null;
			mEventsNumber = 0;
			mEventsTempsFortsNumber = 0;
		}
		mMatch = m;
		setMatch();

		setLoading(false);
		ArrayList<TimelineEvent> events = payload
				.getParcelableArrayList("Events");
		// An empty reply must not wipe a list already shown: with 12 events held and 0 received,
		// the 12 stay and only the next poll is scheduled.
		if (mEvents != null && mEvents.size() != 0
				&& (events == null || events.size() == 0)) {
			Util.setNoResults(this);
			if (!mIsPaused) {
				mHandler.removeCallbacks(requestTimeline);
				mHandler.postDelayed(requestTimeline, 15000L);
			}
			return;
		}
		mEvents = events;
		mEventsNumber = payload.getInt("EVENTS_-NUMBER");
		mEventsTempsForts = payload.getParcelableArrayList("EVENTS_TEMPS_FORTS");
		mEventsTempsFortsNumber = payload.getInt("EVENTS_TEMPS_FORTS_NUMBER");
		mEpisode = payload.getParcelable("Episode");

		TimelineEvent event = payload.getParcelable("Event");

		// The payload's Event replaces the selection only when it has the same ev_id, so the
		// cameras panel gets fresh data without the video switching; stat events have no cameras
		// to update.
		if (event != null && mSelectedEvent != null
				&& mSelectedEvent.ev_id == event.ev_id) {
			mSelectedEvent = event;

			if (!mSelectedEvent.isStat()) {
				updateCurrentCamerasAndBonus();
			}
		}
		checkIfListIsAtTop();
		setLayout();
		// The push channel is the newest event's ev_tcintime (see getCurrentChannel), so it is
		// restarted only after mEvents has been replaced.
		if (restartService) {
			startPushService(getCurrentChannel(), false);
		}
		if (!mIsPaused) {
			mHandler.removeCallbacks(requestTimeline);
			mHandler.postDelayed(requestTimeline, 15000L);
		}
	}

	/**
	 * May send the user to the pre-match screen when the timeline reports multiplex ids. If no
	 * config is loaded, or the config is not multiplex, a config request is sent first and the
	 * redirect waits, unless the config already reports that the countdown has ended. When the
	 * config reply clears mLoadConf and is multiplex, the next call redirects at once.
	 */
	private void onConfChange() {
		if (mResult != null && needToCheckConf()) {
			String multiplexIds = mResult
					.getString("multiplex_ids");
			if (!TextUtils.isEmpty(multiplexIds) && !EMPTY_IDS.equals(multiplexIds)) {
				if (mLoadConf == false
						&& (mConf == null || mConf.isMultiplex() == false)) {
					// Need to wait for conf to check if is Multiplex
					loadRequest(DataService.WORKER_TYPE.GET_CONFIG_SPLASH, null);
					mLoadConf = true;
				}
				if (!mLoadConf || (mConf != null && mConf.isCountdownEnd())) {
					Intent intent = IntentActionHelper
							.getPreMatchIntent(LiveActivity.this);
					intent.putExtra("EXTRA_RIBBON_ID",
							R.id.tab_live);
					// CLEAR_TOP plus finish() replaces this screen rather than stacking the
					// pre-match screen above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
			case GET_TIMELINE:
				// onConfChange runs before the data is applied; if it finishes the activity,
				// onReceivedData sees isFinishing() and does not schedule another poll.
				mResult = payload;
				onConfChange();
				onReceivedData(payload, true);
				invalidateOptionsMenu();
				break;
			case GET_MATCH_TIME:
				Match m = payload.getParcelable("Match");
				if (m != null) {
					setHeader(m);
				}
				if (!mIsPaused) {
					mHandler.removeCallbacks(mRefreshScore);
					mHandler.postDelayed(mRefreshScore, 15000L);
				}
				break;
			case GET_CONFIG_SPLASH:
				if (needToCheckConf()) {
					RefreshConfHelper.onRequestFinishedSuccess(mIsPaused, mHandler,
							this, workerType, payload, mRefreshConf, getRibbonMenuId(), mMatchId);
					// mLoadConf is cleared before onConfChange so that the redirect check can
					// pass, and the config's match_id becomes the id used by every later request.
					mLoadConf = false;
					mConf = payload.getParcelable("conf");
					if (mConf != null) {
						mMatchId = mConf.match_id;
					}
					onConfChange();
					invalidateOptionsMenu();
				}
				break;
			default:
				break;
		}
	}

	private void setHeader(Match m) {
		LiveHelper.setHeader(this, m, mScore, mTeam1, mTeam2, mIsPhone);
	}

	/**
	 * Rearranges the RelativeLayout for the given orientation and player mode. The cameras view
	 * always gets new LayoutParams, but the other views keep theirs, so a rule set for the other
	 * orientation is cleared by adding it with anchor 0. A final call re-shows or hides the
	 * cameras panel for the selected event.
	 */
	public void changeConfiguration(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mPlayerFragment != null && mPlayerFragment.fullscreen) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(
						R.id.tabs).getLayoutParams();

				// In landscape the tabs and pager sit left of the player, and the cameras column
				// sits below the player on the right.
				params.addRule(RelativeLayout.LEFT_OF, R.id.player);
				params.addRule(RelativeLayout.BELOW, 0);
				params.setMargins(
						0,
						getResources().getDimensionPixelSize(
								R.dimen.margin_top), 0, 0);

				params = (RelativeLayout.LayoutParams) findViewById(
						R.id.timelinePager).getLayoutParams();

				params.addRule(RelativeLayout.LEFT_OF, R.id.player);

				params = new RelativeLayout.LayoutParams(getResources()
						.getDimensionPixelSize(R.dimen.cameras_fragment_width),
						RelativeLayout.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.BELOW, R.id.player);
				params.addRule(RelativeLayout.RIGHT_OF, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				findViewById(R.id.camFragment).setLayoutParams(params);

				params = (RelativeLayout.LayoutParams) findViewById(
						R.id.scrollRelativeText).getLayoutParams();
				params.addRule(RelativeLayout.LEFT_OF, R.id.camFragment);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.timelinePager);
				params.addRule(RelativeLayout.ABOVE, 0);
				params.setMargins(
						0,
						0,
						getResources().getDimensionPixelSize(
								R.dimen.divider_width), 0);

				findViewById(R.id.shadow_player).setVisibility(View.VISIBLE);
				findViewById(R.id.divider_cams).setVisibility(View.INVISIBLE);

				if (isCamerasFragmentVisible()) {
					findViewById(R.id.divider).setVisibility(View.VISIBLE);
				}
			} else {
				// Apart from the block below, which gives the player its fixed tablet size aligned
				// right, this is the same as the fullscreen landscape branch.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(
						R.id.player).getLayoutParams();
				params.width = getResources().getDimensionPixelSize(
						R.dimen.player_width);
				params.height = getResources().getDimensionPixelSize(
						R.dimen.player_height);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params = (RelativeLayout.LayoutParams) findViewById(R.id.tabs)
						.getLayoutParams();
				params.addRule(RelativeLayout.LEFT_OF, R.id.player);
				params.addRule(RelativeLayout.BELOW, 0);
				params.setMargins(
						0,
						getResources().getDimensionPixelSize(
								R.dimen.margin_top), 0, 0);
				params = (RelativeLayout.LayoutParams) findViewById(
						R.id.timelinePager).getLayoutParams();
				params.addRule(RelativeLayout.LEFT_OF, R.id.player);
				params = new RelativeLayout.LayoutParams(getResources()
						.getDimensionPixelSize(R.dimen.cameras_fragment_width),
						RelativeLayout.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.BELOW, R.id.player);
				params.addRule(RelativeLayout.RIGHT_OF, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				findViewById(R.id.camFragment).setLayoutParams(params);
				params = (RelativeLayout.LayoutParams) findViewById(
						R.id.scrollRelativeText).getLayoutParams();
				params.addRule(RelativeLayout.RIGHT_OF, R.id.timelinePager);
				params.addRule(RelativeLayout.LEFT_OF, R.id.camFragment);
				params.addRule(RelativeLayout.ABOVE, 0);
				params.setMargins(
						0,
						0,
						getResources().getDimensionPixelSize(
								R.dimen.divider_width), 0);
				findViewById(R.id.shadow_player).setVisibility(View.VISIBLE);
				findViewById(R.id.divider_cams).setVisibility(View.INVISIBLE);
				if (isCamerasFragmentVisible()) {
					findViewById(R.id.divider).setVisibility(View.VISIBLE);
				}
			}
			// Partie verticale
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mPlayerFragment != null && mPlayerFragment.fullscreen) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(
						R.id.tabs).getLayoutParams();
				// In portrait everything is split around centerView: the timeline on the left, and
				// the text and cameras on the right with the cameras pinned to the bottom.
				params.addRule(RelativeLayout.LEFT_OF, R.id.centerView);
				params.addRule(RelativeLayout.BELOW, R.id.player);
				params.setMargins(0, 0, 0, 0);

				params = (RelativeLayout.LayoutParams) findViewById(
						R.id.timelinePager).getLayoutParams();
				params.addRule(RelativeLayout.LEFT_OF, R.id.centerView);
				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(
								R.dimen.portrait_cameras_height));
				params.addRule(RelativeLayout.RIGHT_OF, R.id.centerView);
				params.addRule(RelativeLayout.BELOW, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				findViewById(R.id.camFragment).setLayoutParams(params);

				params = (RelativeLayout.LayoutParams) findViewById(
						R.id.scrollRelativeText).getLayoutParams();
				params.addRule(RelativeLayout.ABOVE, R.id.camFragment);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.centerView);
				params.addRule(RelativeLayout.LEFT_OF, 0);
				params.setMargins(0, 0, 0, 0);

				findViewById(R.id.shadow_player).setVisibility(View.INVISIBLE);
				findViewById(R.id.divider).setVisibility(View.INVISIBLE);
				findViewById(R.id.divider_cams).setVisibility(View.VISIBLE);
			} else {
				// The player height is computed by the helper, and the width spans the screen.
				ActivityHelper.setPlayerHeight(this, findViewById(R.id.player));
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(
						R.id.player).getLayoutParams();
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT;

				params = (RelativeLayout.LayoutParams) findViewById(R.id.tabs)
						.getLayoutParams();
				params.addRule(RelativeLayout.LEFT_OF, R.id.centerView);
				params.addRule(RelativeLayout.BELOW, R.id.player);
				params.setMargins(0, 0, 0, 0);
				params = (RelativeLayout.LayoutParams) findViewById(
						R.id.timelinePager).getLayoutParams();
				params.addRule(RelativeLayout.LEFT_OF, R.id.centerView);
				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(
								R.dimen.portrait_cameras_height));
				params.addRule(RelativeLayout.RIGHT_OF, R.id.centerView);
				params.addRule(RelativeLayout.BELOW, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				findViewById(R.id.camFragment).setLayoutParams(params);
				params = (RelativeLayout.LayoutParams) findViewById(
						R.id.scrollRelativeText).getLayoutParams();
				params.addRule(RelativeLayout.ABOVE, R.id.camFragment);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.centerView);
				params.addRule(RelativeLayout.LEFT_OF, 0);
				params.setMargins(0, 0, 0, 0);
				findViewById(R.id.shadow_player).setVisibility(View.INVISIBLE);
				findViewById(R.id.divider).setVisibility(View.INVISIBLE);
				findViewById(R.id.divider_cams).setVisibility(View.VISIBLE);
			}
		}
		// On cache le cameras fragment selon sa visibilité
		updateCamerasFragmentVisibility(mSelectedEvent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeConfiguration(newConfig.orientation);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The score request is sent at once on resume, and the timeline poll is posted at once
		// rather than after 15 s, so the data is fresh after coming back.
		loadRequest(DataService.WORKER_TYPE.GET_MATCH_TIME, RequestManagerHelper
				.getMatchCenterWithMatchId(mMatchId));
		if (needToCheckConf()) {
			RefreshConfHelper.onResume(mHandler, mRefreshConf);
		}
		mHandler.post(requestTimeline);

		// Set before registering so that onPause and onDestroy unregister only a receiver that is
		// registered, never twice.
		mReceiversRegistered = true;
		registerReceiver(timelineReceiver, new IntentFilter(
				"com.galvimex.andcanal.push.RECEIVED"));
		// Refreshes the panel that stayed visible across the pause, so it matches the current
		// selection.
		if (mCamerasFragment != null && mCamerasFragment.isVisible()) {
			updateCamerasFragmentVisibility(mSelectedEvent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiversRegistered) {
			unregisterReceiver(timelineReceiver);
		}
	}

	/**
	 * Merges pushed events into the current list. With an empty or missing list, both lists are
	 * replaced. Otherwise each pushed event replaces the one with the same ev_id, or is inserted
	 * before the first event with a smaller ev_tcintime. Example: held times 300, 200, 100 and a
	 * new event at 250 gives index 1 and the order 300, 250, 200, 100; a new event at 50 finds no
	 * index and is appended. The temps forts list is only set in the empty case.
	 */
	private void onPushReceived(Bundle payload, boolean restartService) {
		if (isFinishing()) {
			return;
		}
		setLoading(false);
		ArrayList<TimelineEvent> events = payload
				.getParcelableArrayList("Events");
		ArrayList<TimelineEvent> eventsTf = payload
				.getParcelableArrayList("EVENTS_TEMPS_FORTS");
		if (mEvents == null || mEvents.size() == 0) {
			mEvents = events;
			mEventsTempsForts = eventsTf;
		} else {
			boolean reset = false;
			if (events != null && events.size() != 0) {
				for (TimelineEvent event : events) {
					boolean isSet = false;
					if (mEvents != null && mEvents.size() != 0) {
						TimelineEvent item;
						int position = -1;
						for (int i = 0; i < mEvents.size(); i++) {
							item = mEvents.get(i);
							if (event.ev_id == item.ev_id) {
								mEvents.set(i, event);
								isSet = true;
								// When the updated event is the selected one, the selection is
								// swapped for the new copy and the cameras panel is refreshed
								// after the loop.
								if (mSelectedEvent != null
										&& mSelectedEvent.ev_id == event.ev_id) {
									mSelectedEvent = event;
									reset = true;
								}
								break;
							}
							if (position == -1
									&& event.ev_tcintime > item.ev_tcintime) {
								position = i;
							}
						}
						if (!isSet) {
							if (position != -1) {
								mEvents.add(position, event);
							} else {
								mEvents.add(event);
							}
							continue;
						}
					}
				}
			}
			if (reset) {
				updateCurrentCamerasAndBonus();
			}
		}
		setLayout();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops all three timers and the push receiver, so no request or merge runs while paused.
		mHandler.removeCallbacks(mRefreshScore);
		mHandler.removeCallbacks(requestTimeline);
		if (needToCheckConf()) {
			RefreshConfHelper.onPause(mHandler, mRefreshConf);
		}
		if (mReceiversRegistered) {
			unregisterReceiver(timelineReceiver);
			mReceiversRegistered = false;
		}
	}

	/**
	 * Needs both the episode and the event list; either one missing shows the no-results view.
	 */
	private void setLayout() {
		if (mEpisode == null || mEvents == null) {
			Util.setNoResults(this);
			return;
		}
		Util.switchViewSwitcher(this);
		TimelineFragmentAdapter adapter = (TimelineFragmentAdapter) mPager
				.getAdapter();
		adapter.setData(mEpisode, mEvents, mEventsTempsForts, mEventsNumber,
				mEventsTempsFortsNumber);
		mTabs.notifyDataSetChanged();

		// On the first non-empty data, selects the first non-stat event unless a selection was
		// restored. onTimelineItemClicked skips playback when passed the already-selected event,
		// so setItemSelected is then called directly to start it. If every event is a stat,
		// nothing is selected.
		if (mIsInitialized == false && mEvents != null && mEvents.size() != 0) {
			mIsInitialized = true;
			// Select the first event that is not a stat one
			if (mSelectedEvent == null) {
				for (TimelineEvent event : mEvents) {
					if (!event.isStat()) {
						mSelectedEvent = event;
						break;
					}
				}
			}
			onTimelineItemClicked(mSelectedEvent);
			if (mSelectedEvent != null) {
				setItemSelected(mSelectedEvent);
			}
		}

		updateCamerasFragmentVisibility(mSelectedEvent);
	};

	@Override
	public void onBackPressed() {
		// In fullscreen, Back sends the fullscreen toggle broadcast to leave fullscreen instead of
		// closing the screen.
		if (mPlayerFragment != null && mPlayerFragment.fullscreen) {
			sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Manual refresh is ignored while a request is showing the loader. The pending poll is
	 * cancelled here and re-posted when the reply or error arrives.
	 */
	private void refresh() {
		if (!isLoading) {
			mHandler.removeCallbacks(requestTimeline);
			setLoading(true);
			invalidateRequest(DataService.WORKER_TYPE.GET_TIMELINE);
			// The timeline request carries the selection, both list sizes, both counters and the
			// match id, the same arguments the poll and the reload push send.
			loadRequest(
					DataService.WORKER_TYPE.GET_TIMELINE,
					RequestManagerHelper.getTimelineBundle(mSelectedEvent,
							(mEvents != null) ? mEvents.size() : 0,
							(mEventsTempsForts != null) ? mEventsTempsForts.size() : 0,
							mEventsNumber, mEventsTempsFortsNumber, mMatchId));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_refresh) {
			gaTrackEvent("RefreshActionMenuClicked");
			refresh();
		} else if (id == R.id.menu_stats) {
			startActivity(IntentActionHelper.getMatchCenterDialogIntent(this, mMatchId));
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Each failure re-arms its own 15 s poll unless paused; a failed config request also clears
	 * mLoadConf so onConfChange can ask again.
	 */
	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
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
			case GET_CONFIG_SPLASH:
				if (needToCheckConf()) {
					mLoadConf = false;
					RefreshConfHelper.onRequestFinishedError(mIsPaused, mHandler,
							workerType, payload, mRefreshConf);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the pager with an empty adapter that setLayout fills later, and links each page's
	 * top-reached listener to its counter. The cameras panel starts hidden until a multi-camera
	 * event is selected.
	 */
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_live_tablet);

		mPager = (ViewPager) findViewById(R.id.timelinePager);
		mPager.setAdapter(new TimelineFragmentAdapter(
				getSupportFragmentManager(), this, null, null, null, 0,
				true, mAllOnTopReachedListener, mTempsFortsOnTopReachedListener));

		mTabs = (CustomTabPageIndicatorWithBullets) findViewById(R.id.tabs);
		mTabs.setViewPager(mPager);
		mTabs.setOnPageChangeListener(this);

		mPlayerFragment = (PlayerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.player);
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			ActivityHelper.setPlayerHeight(this, findViewById(R.id.player));
		}
		mCamerasFragment = (CamerasFragment) getSupportFragmentManager()
				.findFragmentById(R.id.camFragment);
		mTime = (TextView) findViewById(R.id.time);
		mTitle = (TextView) findViewById(R.id.title);
		mDesc = (TextView) findViewById(R.id.desc);
		mIcon = (ImageView) findViewById(R.id.icon);
		hideCamerasFragment();
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		return GA_PAGENAME;
	}

	/**
	 * Rebuilt after every timeline and config reply; the stats button is added only when a config
	 * is known and it is not multiplex. The refresh and loader references are taken again each
	 * time, since setLoading toggles them.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (inflater == null) {
			return super.onCreateOptionsMenu(menu);
		}
		if (mConf != null && !mConf.isMultiplex()) {
			ActivityHelper.initStatsButton(this, mMatch, menu, inflater, true, getRibbonMenuId());
		}
		inflater.inflate(R.menu.refresh_item, menu);
		refreshButton = menu.findItem(R.id.menu_refresh);
		loaderButton = menu.findItem(R.id.menu_progress);
		loaderButton.setActionView(R.layout.ab_progress);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public int getRibbonMenuId() {
		return R.id.tab_live;
	}

	public boolean isCamerasFragmentVisible() {
		return (mCamerasFragment != null) ? mCamerasFragment.isVisible()
				: false;
	}

	/**
	 * Any exception from building or committing the transaction is swallowed, so a failed hide or
	 * show leaves the panel as it was.
	 */
	public void hideCamerasFragment() {
		try {
			FragmentTransaction transac = getSupportFragmentManager()
					.beginTransaction();
			transac.hide(mCamerasFragment);
			transac.commit();
		} catch (Exception e) {

		}
	}

	public void showCamerasFragment() {
		try {
			FragmentTransaction transac = getSupportFragmentManager()
					.beginTransaction();
			transac.show(mCamerasFragment);
			transac.commit();
			int orientation = getResources().getConfiguration().orientation;
			// The divider next to the cameras panel is only used in landscape; portrait uses
			// divider_cams, set by changeConfiguration.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				findViewById(R.id.divider).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * An event counts as multi-camera when it is a related event, is not monocam, or has related
	 * events. Such an event goes through the cameras fragment (top-level events only) and
	 * LiveHelper at camera 0; any other event plays directly on the player. A new event is also
	 * reported so that it is marked old.
	 */
	private void setItemSelected(TimelineEvent event) {
		if (event.is_related_event || !event.isMonocam()
				|| (event.relatedEvents != null && event.relatedEvents.size() != 0)) {
			if (event.is_related_event == false) {
				mCamerasFragment.setTimelineEvent(mIsPhone || mIsSmallTablet, mEpisode, event, false);
			}
			LiveHelper.setCameraSelected(this, mPlayerFragment, mEpisode, event, 0, event.is_related_event || event.is_new);
		} else {
			mPlayerFragment.setVideoUrl(mEpisode, event, 0,
					event.is_new || event.is_related_event);
		}
		if (event.is_new) {
			loadRequest(DataService.WORKER_TYPE.SET_TIMELINE_EVENT_OLD,
					RequestManagerHelper.setOldTimelineEvent(event));
		}
		if (event != null) {
			gaTrackEvent("TimelineEventSelected",
					String.valueOf(event.ev_id));
		}
	}

	/**
	 * A null event hides the cameras panel, and a stat event leaves everything as it is. For other
	 * events the text panel is updated (top-level only), and the panel is shown for multi-camera
	 * events, but never over a fullscreen player, or hidden otherwise.
	 */
	private void updateCamerasFragmentVisibility(TimelineEvent event) {
		if (event != null) {
			if (!event.isStat()) {
				if (event.is_related_event == false) {
					setText(event);
				}
				if (event.is_related_event
						|| !event.isMonocam()
						|| (event.relatedEvents != null && event.relatedEvents
								.size() != 0)) {

					if (!mPlayerFragment.fullscreen && !mCamerasFragment.isVisible()) {
						showCamerasFragment();
					}
				} else {
					hideCamerasFragment();
				}
			}
		} else {
			hideCamerasFragment();
		}
	}

	/**
	 * Expects mSelectedEvent to be non-null; both callers check this. Unlike
	 * updateCamerasFragmentVisibility it only ever shows the panel, and it updates the panel's
	 * data in place rather than resetting it.
	 */
	private void updateCurrentCamerasAndBonus() {
		if (mSelectedEvent.is_related_event || !mSelectedEvent.isMonocam()
				|| (mSelectedEvent.relatedEvents != null
				&& mSelectedEvent.relatedEvents.size() != 0)) {
			if (!mCamerasFragment.isVisible() && !mPlayerFragment.fullscreen) {
				showCamerasFragment();
			}
			if (mSelectedEvent.is_related_event == false) {
				mCamerasFragment.updateEvent(mIsPhone || mIsSmallTablet,
						mEpisode, mSelectedEvent);
			}
		}
	}

	private void setHeader() {
		LiveHelper.setHeader(this, mMatch, mScore, mTeam1, mTeam2, mIsPhone);
	}

	/**
	 * An empty ev_time_foot hides the time, and an empty title keeps the previous one. The icon
	 * comes from the action type, falls back to the info icon when ev_top is 1, and is cleared
	 * otherwise.
	 */
	private void setText(TimelineEvent event) {
		if (event != null) {
			if (mTime != null) {
				if (!TextUtils.isEmpty(event.ev_time_foot)) {
					mTime.setText(event.ev_time_foot);
					mTime.setVisibility(View.VISIBLE);
				} else {
					mTime.setVisibility(View.GONE);
				}
			}
			if (mTitle != null && !TextUtils.isEmpty(event.ev_titre)) {
				mTitle.setText(event.ev_titre.toUpperCase());
			}
			if (mDesc != null) {
				mDesc.setText(event.ev_desc);
			}
			if (mIcon != null) {
				int iconResource = IconHelper
						.getIconFromAction(event.ev_type_action);
				if (iconResource != 0) {
					mIcon.setImageResource(iconResource);
				} else if (event.ev_top == 1) {
					mIcon.setImageResource(R.drawable.time_line_info);
				} else {
					mIcon.setImageDrawable(null);
				}
			}
		}
	}

	// EVENTS

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Page 0 is all events and page 1 is temps forts. Opening a page zeroes its counter and pushes
	 * the data again so the tab bullets redraw.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			mEventsNumber = 0;
		} else if (position == 1) {
			mEventsTempsFortsNumber = 0;
		}
		TimelineFragmentAdapter adapter = (TimelineFragmentAdapter) mPager
				.getAdapter();
		adapter.setData(mEpisode, mEvents, mEventsTempsForts, mEventsNumber,
				mEventsTempsFortsNumber);
		mTabs.notifyDataSetChanged();
	}

	/**
	 * Posted on the handler by resume, by replies and by errors; the previous GET_TIMELINE request
	 * is invalidated first, as in refresh.
	 */
	private final Runnable requestTimeline = new Runnable() {
		@Override
		public void run() {
			invalidateRequest(DataService.WORKER_TYPE.GET_TIMELINE);
			loadRequest(
					DataService.WORKER_TYPE.GET_TIMELINE,
					RequestManagerHelper.getTimelineBundle(mSelectedEvent,
							(mEvents != null) ? mEvents.size() : 0,
							(mEventsTempsForts != null) ? mEventsTempsForts.size() : 0,
							mEventsNumber, mEventsTempsFortsNumber, mMatchId));
		}
	};

	private final Runnable mRefreshScore = new Runnable() {
		@Override
		public void run() {
			loadRequest(DataService.WORKER_TYPE.GET_MATCH_TIME, RequestManagerHelper
					.getMatchCenterWithMatchId(mMatchId));
		}
	};

	private final Runnable mRefreshConf = new Runnable() {
		@Override
		public void run() {
			loadRequest(DataService.WORKER_TYPE.GET_CONFIG_SPLASH, null);
		}
	};

	private boolean mReceiversRegistered = false;

	/**
	 * A push carrying "Events" is merged locally. Otherwise only the "reload" message is acted on:
	 * it sends a timeline request flagged RELOAD with the usual arguments.
	 */
	private final BroadcastReceiver timelineReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras().containsKey("Events")) {
				onPushReceived(intent.getExtras(), false);
			} else {
				String message = intent.getStringExtra("EXTRA_MESSAGE");
				Log.e("LiveActivity", "Message received : " + message);
				if (message.equals("reload")) {
					Bundle reloadRequest = RequestManagerHelper
							.getTimelineBundle(
									mSelectedEvent,
									(mEvents != null) ? mEvents.size() : 0,
									(mEventsTempsForts != null) ? mEventsTempsForts
											.size() : 0, mEventsNumber,
									mEventsTempsFortsNumber, mMatchId);
					reloadRequest.putBoolean("RELOAD", true);
					loadRequest(DataService.WORKER_TYPE.GET_TIMELINE,
							reloadRequest);
				}
			}
		}
	};

	/**
	 * Scrolling a page to the top clears only its counter and redraws the tabs, without pushing
	 * new data to the adapter.
	 */
	protected OnTopReachedListener mAllOnTopReachedListener = new OnTopReachedListener() {
		@Override
		public void onTopReached() {
			mEventsNumber = 0;
			mTabs.notifyDataSetChanged();
		}
	};

	protected OnTopReachedListener mTempsFortsOnTopReachedListener = new OnTopReachedListener() {
		@Override
		public void onTopReached() {
			mEventsTempsFortsNumber = 0;
			mTabs.notifyDataSetChanged();
		}
	};

	/**
	 * The channel is the ev_tcintime of the first (newest) event as text, or "0" with no events.
	 */
	@Override
	protected String getCurrentChannel() {
		return (mEvents != null && mEvents.size() != 0) ? String
				.valueOf(mEvents.get(0).ev_tcintime) : "0";
	}

	/**
	 * The cameras fragment is given mSelectedEvent, which at this point still holds the previous
	 * selection. A stat event opens its dialog and leaves the selection unchanged, and clicking
	 * the selected event again does nothing but track the click. setItemSelected runs before
	 * mSelectedEvent is reassigned.
	 */
	@Override
	public void onTimelineItemClicked(TimelineEvent event) {
		if (mCamerasFragment != null) {
			mCamerasFragment.onTimelineItemClicked(mSelectedEvent);
		}
		if (event != null) {
			if (event.isStat()) {
				LiveHelper.handleStatClicked(this, event, TAG_DIALOG, mMatch);
			} else if (mSelectedEvent == null
					|| mSelectedEvent.ev_id != event.ev_id) {
				setItemSelected(event);
				updateCamerasFragmentVisibility(event);
				mSelectedEvent = event;
			}
			gaTrackEvent("TimelineEventClicked", String.valueOf(event.ev_titre));
		}
	}

	/**
	 * Plays a related event without changing mSelectedEvent, so later timeline replies still
	 * follow the parent event.
	 */
	@Override
	public void onRelatedEventClicked(TimelineEvent parentEvent, TimelineEvent event, int position) {
		if (event != null) {
			if (event.isStat()) {
				LiveHelper.handleStatClicked(this, event, TAG_DIALOG, mMatch);
			} else {
				setItemSelected(event);
			}
		}
	}

	@Override
	public void onCameraClicked(TimelineEvent event, int position) {
		// Position -1 means no camera was chosen and is ignored.
		if (position != -1 && event != null) {
			LiveHelper.setCameraSelected(this, mPlayerFragment, mEpisode, event, position);
		}
	}
}
