/*
 * Static helpers shared by the app's activities. initSlidingMenu builds the sliding navigation
 * menu from the application's ribbon tabs and gives each item an R.id value.
 * onNavigationItemSelected switches on those same ids to build an Intent and start it, so the ids
 * set in the two methods must stay in step. Other helpers configure the action bar for up
 * navigation, size a video player to 16:9, add a stats action for qualifying matches and send
 * analytics events. The timing helpers compare start times in seconds against the current GMT time
 * in seconds.
 */
package com.galvimex.andcanal.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galvimex.andcanal.NetcoApplication;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.SplashActivity;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.bo.Conf;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.bo.SlidingMenuChildItem;
import com.galvimex.andcanal.bo.SlidingMenuListParentItem;
import com.galvimex.andcanal.data.DataInterface;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.fragments.SlidingExpandableListFragment;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import java.util.ArrayList;
import java.util.Map;

public class ActivityHelper {

	/**
	 * These strings are compared with RibbonTab.type in initSlidingMenu. TAB_COMPETITIONS is
	 * "subTree" rather than a "tab_" value.
	 */
	public static final String TAB_COMPETITION = "tab_competition";
	public static final String TAB_COMPETITIONS = "subTree";
	public static final String TAB_CAN = "tab_can";
	public static final String TAB_MATCHS = "tab_matchs";
	public static final String TAB_LIVE = "tab_live";
	public static final String TAB_VIDEOS = "tab_videos";
	public static final String TAB_NOTES = "tab_notes";
	public static final String TAB_TWITTER = "tab_twitter";
	public static final String TAB_PRONOS = "tab_pronos";
	public static final String TAB_SETTINGS = "tab_settings";
	public static final String TAB_MATCH_CENTER = "tab_matchcenter";

	public static final String TEST1 = "3028D343204E303";
	public static final String TEST4 = "\nVEqyEdqqbhKkyjuNi0FBDw==";

	public final static int CHILD_ID = -12;

	public final static String CLASSEMENT_LIVE = "CLASSEMENT LIVE";
	public final static String FIL_ACTION = "FIL ACTION/FIL D'INFOS";
	public final static String CALENDRIER_RÉSULTATS = "CALENDRIER/RESULTATS";
	public final static String DONNEES_PHYSIQUES = "DONNEES PHYSIQUES";
	public final static String POSITIONS_MOYENNES = "POSITIONS MOYENNES";
	public final static String ATTITUDE_OFFENSIVE = "ATTITUDE OFFENSIVE";
	public final static String DISTRIBUTION = "DISTRIBUTION";
	public final static String VOLUME_DE_JEU = "VOLUME DE JEU";
	public final static String TABLEAU_DE_BORD = "TABLEAU DE BORD";
	public final static String FEUILLE_DE_MATCH = "FEUILLE DE MATCH";

	/**
	 * Converts the int worker type, an ordinal of DataService.WORKER_TYPE, back to the enum before
	 * forwarding it. A value outside the enum's range throws ArrayIndexOutOfBoundsException.
	 */
	public static void onRequestFinishedError(DataInterface dataInterface, int workerType, Bundle resultData) {
		dataInterface.onRequestFinishedError(DataService.WORKER_TYPE.values()[workerType], resultData);
	}

	public static void onRequestFinishedSuccess(DataInterface dataInterface, int workerType, Bundle resultData) {
		dataInterface.onRequestFinishedSuccess(DataService.WORKER_TYPE.values()[workerType], resultData);
	}

	/**
	 * Reads boolean resources, which vary by configuration qualifiers. It returns true on phones
	 * and small tablets, where the menu slides.
	 */
	public static boolean isSlidingMenu(Context context) {
		return context.getResources().getBoolean(R.bool.is_phone) || context.getResources().getBoolean(R.bool.is_small_tablet);
	}

	/**
	 * Applies player height as a 16:9 ratio of the screen width
	 * @param playerView the view to update
	 */
	public static void setPlayerHeight(Activity activity, View playerView) {
		setPlayerHeight(activity, playerView, false);
	}

	/**
	 * Only the height in the existing layout params is changed, in place. The params must be
	 * RelativeLayout.LayoutParams or the cast throws. Normally height = width * 9 / 16 in integer
	 * math, so a 1080-pixel-wide screen gives 607. When forcePortrait is set and the device is in
	 * landscape, the screen height is used instead, since it is the width the screen has in
	 * portrait: a height of 1080 again gives 607.
	 */
	public static void setPlayerHeight(Activity activity, View playerView, boolean forcePortrait) {
		RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
		int width, height;

		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		if(forcePortrait) {
			if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height = size.y;
				height =  height * 9 / 16;
				playerLayoutParams.height = height;

				return;
			}
		}

		width = size.x;
		height = width * 9 / 16;
		playerLayoutParams.height = height;
	}

	/**
	 * Clears the menu, then adds one parent item for each tab whose type is recognised, keeping
	 * the tab order. If the application holds no tabs, it restarts at SplashActivity with
	 * CLEAR_TOP and finishes this activity instead of building a menu.
	 */
	public static int initSlidingMenu(final NetcoDataActivity activity, SlidingExpandableListFragment listFragment, int selectedMenuRid, boolean isTablet) {
		ArrayList<RibbonTab> listTabs = ((NetcoApplication) activity.getApplication()).getTabs();
		int peopleselectedMenuPosition = 0;
		listFragment.clearMenuItems();

		// A null or empty tab list means the tabs are not loaded, so the splash screen is started
		// again.
		if (listTabs == null || listTabs.size() == 0) {
			Intent intent = new Intent(activity, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
		} else {
			for (RibbonTab tab : listTabs) {
				SlidingMenuListParentItem item = new SlidingMenuListParentItem();
				item.text = tab.nom;
				// Each branch sets item.id to the R.id value that onNavigationItemSelected matches
				// on. It then picks the tablet or phone icon using isTablet.
				if (tab.type.equals(TAB_NOTES)) {
					item.id = R.id.tab_notes;
					if (isTablet) {
						item.icon = R.drawable.sliding_icon_notes_tablet;
					} else {
						item.icon = R.drawable.sliding_icon_notes;
					}
				} else if (tab.type.equals(TAB_VIDEOS)) {
					item.id = R.id.tab_videos;
					if (isTablet) {
						item.icon = R.drawable.sliding_icon_news_tablet;
					} else {
						item.icon = R.drawable.sliding_icon_news;
					}
				} else if (tab.type.equals(TAB_LIVE)) {
					item.id = R.id.tab_live;
					if (isTablet) {
						item.icon = R.drawable.sliding_icon_multicam_tablet;
					} else {
						item.icon = R.drawable.sliding_icon_multicam;
					}
				} else if (tab.type.equals(TAB_MATCHS)) {
					item.id = R.id.tab_matchs;
					if (isTablet) {
						item.icon = R.drawable.sliding_icon_multicam_tablet;
					} else {
						item.icon = R.drawable.sliding_icon_multicam;
					}
				} else if (tab.type.equals(TAB_TWITTER)) {
					item.id = R.id.tab_twitter;
					if (isTablet) {
						item.icon = R.drawable.sliding_icon_twitter_tablet;
					} else {
						item.icon = R.drawable.sliding_icon_twitter;
					}
				} else if (tab.type.equals(TAB_CAN)) {
					item.id = R.id.tab_can;
					item.icon = R.drawable.bt_tabbar_africa_sliding;
					// The tab is stored as the tag because onNavigationItemSelected casts
					// parentItem.tag to RibbonTab when building the competition intent.
					item.tag = tab;
				} else if (tab.type.equals(TAB_MATCH_CENTER)) {
					item.id = R.id.tab_match_center;
					// Required here too: the match-center branch of onNavigationItemSelected reads
					// getMatchId() from this tag.
					item.tag = tab;
					if (isTablet) {
						item.icon = R.drawable.sliding_icon_stats_tablet;
					} else {
						item.icon = R.drawable.sliding_icon_stats;
					}
				} else if (tab.type.equals(TAB_SETTINGS)) {
					item.id = R.id.tab_mon_compte;
					if (isTablet) {
						item.icon = R.drawable.sliding_icon_compte_tablet;
					} else {
						item.icon = R.drawable.sliding_icon_compte;
					}
					// The settings group always has three children with fixed ids: profile, legal
					// mentions and report a problem. The ids match branches in
					// onNavigationItemSelected.
					item.mChilds = new ArrayList<SlidingMenuChildItem>();

					SlidingMenuChildItem child = new SlidingMenuChildItem();
					child.text = activity.getString(R.string.menu_mon_compte);
					child.id = R.id.ribbon_menu_profil;
					SlidingMenuChildItem child2 = new SlidingMenuChildItem();
					child2.text = activity.getString(R.string.menu_mentions_legales);
					child2.id = R.id.ribbon_menu_mentions;
					SlidingMenuChildItem child3 = new SlidingMenuChildItem();
					child3.text = activity.getString(R.string.menu_signaler_probleme);
					child3.id = R.id.ribbon_menu_signaler;
					item.mChilds.add(child);
					item.mChilds.add(child2);
					item.mChilds.add(child3);
				} else if (((tab.type != null) && tab.type.equals(TAB_COMPETITIONS))) {
					item.id = R.id.tab_competitions;
					if (isTablet) {
						item.icon = R.drawable.sliding_icon_competitions_tablet;
					} else {
						item.icon = R.drawable.sliding_icon_competitions;
					}

					// If the tab has no name, the localized "competitions" string is used as the
					// label.
					if ((tab != null) && !TextUtils.isEmpty(tab.nom)) {
						item.text = tab.nom;
					} else {
						item.text = activity.getString(R.string.competitions);
					}

					item.mChilds = new ArrayList<SlidingMenuChildItem>();
					item.tag = tab;
					// Each child carries the sub-tab's own id and the sub-tab as its tag. These
					// ids reach the final else branch of onNavigationItemSelected, which opens the
					// competition stored in childItem.tag.
					if ((tab.subTree != null) && (tab.subTree.size() != 0)) {
						for (RibbonTab subTab : tab.subTree) {
							SlidingMenuChildItem child = new SlidingMenuChildItem();
							child.text = subTab.nom;
							child.id = subTab.id;
							child.tag = subTab;
							item.mChilds.add(child);
						}
					}
				} else if (tab.type.equals(TAB_PRONOS)) {
					item.id = R.id.tab_pronos;
					if (isTablet) {
						item.icon = R.drawable.sliding_icon_pronos_tablet;
					} else {
						item.icon = R.drawable.sliding_icon_pronos;
					}

					// The login status decides whether the group gets children, and it is also
					// stored on the activity in mIsLoggedForPronos. When the user is not logged
					// in, the group has no children, and tapping it leads to the connection
					// screen.
					boolean isFromUpPronos = false;
					PronosPrefsHelper.LOGIN_STATUS loginStatus = PronosPrefsHelper.isLogged(activity);
					isFromUpPronos = loginStatus != PronosPrefsHelper.LOGIN_STATUS.NOT_LOGGED_IN;
					activity.mIsLoggedForPronos = isFromUpPronos;
					if (isFromUpPronos) {
						item.mChilds = new ArrayList<SlidingMenuChildItem>();
						SlidingMenuChildItem child = new SlidingMenuChildItem();
						child.text = activity.getString(R.string.pronos_journees);
						child.id = R.id.pronos_journee;
						SlidingMenuChildItem child2 = null;
						// The leagues entry is added only for a Facebook login. The child order
						// is: journées, leagues if present, classements, profile, règlement.
						if (loginStatus == PronosPrefsHelper.LOGIN_STATUS.LOGGED_IN_FB) {
							child2 = new SlidingMenuChildItem();
							child2.text = activity.getString(R.string.mes_ligues);
							child2.id = R.id.pronos_mes_ligues;
						}
						SlidingMenuChildItem child3 = new SlidingMenuChildItem();
						child3.text = activity.getString(R.string.classements);
						child3.id = R.id.pronos_classements;
						SlidingMenuChildItem child5 = new SlidingMenuChildItem();
						child5.text = activity.getString(R.string.prono_mon_profil);
						child5.id = R.id.prono_profil;
						SlidingMenuChildItem child6 = new SlidingMenuChildItem();
						child6.text = activity.getString(R.string.pronos_reglement);
						child6.id = R.id.prono_reglement;
						item.mChilds.add(child);
						if (child2 != null) {
							item.mChilds.add(child2);
						}
						item.mChilds.add(child3);
						item.mChilds.add(child5);
						item.mChilds.add(child6);
					}
				} else {
					// A tab of any other type gets no menu item.
					continue;
				}
				listFragment.addMenuItem(item);
				if (tab.type.equals(TAB_LIVE)) {
				}
			}
			// The adapter is notified once, after every item has been added.
			listFragment.notifyDataSetChanged();
		}

		return peopleselectedMenuPosition;
	}

	/**
	 * This entry point is for children and passes a null parent, so ids whose branches read
	 * parentItem.tag must not arrive through it.
	 */
	public static boolean onNavigationItemSelected(Activity activity, int groupPosition, long id, long expandableListItemId, SlidingMenuChildItem item) {
		return onNavigationItemSelected(activity, groupPosition, id, expandableListItemId, null, item);
	}

	public static boolean onNavigationItemSelected(Activity activity, int groupPosition, long id, long expandableListItemId, SlidingMenuListParentItem parentItem) {
		return onNavigationItemSelected(activity, groupPosition, id, expandableListItemId, parentItem, null);
	}

	/**
	 * parentItem or childItem may be null, depending on which overload called this. The tab_can
	 * and tab_match_center branches read parentItem.tag, so those ids must arrive with a parent
	 * item. Returns true only when an activity was started.
	 */
	public static boolean onNavigationItemSelected(Activity activity, int groupPosition, long id, long expandableListItemId, SlidingMenuListParentItem parentItem, SlidingMenuChildItem childItem) {
		boolean handled = false;
		Intent intent = null;
		// Each branch only builds an Intent. Starting it and the shared extras are handled once,
		// after the chain.
		if (id == R.id.tab_live) {
			intent = IntentActionHelper.getMulticamEventsIntent(activity);
		} else if (id == R.id.tab_matchs) {
			intent = IntentActionHelper.getPreMatchIntent(activity);
			// The same pre-match intent serves the matchs, notes and profile entries.
			// EXTRA_RIBBON_ID says which one was chosen, and the matchs entry passes tab_live.
			intent.putExtra("EXTRA_RIBBON_ID", R.id.tab_live);
		} else if (id == R.id.tab_videos) {
			intent = IntentActionHelper.getVideosActionIntent(activity);
		} else if (id == R.id.tab_notes) {
			intent = IntentActionHelper.getPreMatchIntent(activity);
			intent.putExtra("EXTRA_RIBBON_ID", R.id.tab_notes);
		} else if (id == R.id.tab_twitter) {
			intent =  IntentActionHelper.getTwitterActionIntent(activity);
		} else if (id == R.id.tab_can) {
			intent = IntentActionHelper.getCompetitionIntent(activity, (RibbonTab) parentItem.tag);
			intent.putExtra("EXTRA_RIBBON_ID", R.id.tab_can);
		} else if (id == R.id.tab_match_center) {
			intent = IntentActionHelper.getCompetitionStatsIntent(activity, R.id.tab_match_center, ((RibbonTab) parentItem.tag).getMatchId());
		} else if (id == R.id.tab_pronos) {
			// When the user is already logged in, intent stays null, nothing is started and the
			// method returns false.
			PronosPrefsHelper.LOGIN_STATUS loginStatus = PronosPrefsHelper.isLogged(activity);
			if (loginStatus == PronosPrefsHelper.LOGIN_STATUS.NOT_LOGGED_IN) {
				intent = IntentActionHelper.getPronosConnexionIntent(activity);
			}
		} else if (id == R.id.pronos_journee) {
			intent = IntentActionHelper.getPronosJourneesIntent(activity);
		} else if (id == R.id.pronos_classements) {
			intent = IntentActionHelper.getPronosClassementsIntent(activity);
		} else if (id == R.id.pronos_mes_ligues) {
			intent = IntentActionHelper.getPronosLeaguesIntent(activity);
		} else if (id == R.id.prono_profil) {
			intent = IntentActionHelper.getPronosMonProfilIntent(activity);
		} else if (id == R.id.prono_reglement) {
			intent = IntentActionHelper.getPronosReglementlIntent(activity);
		} else if (id == R.id.ribbon_menu_profil) {
			intent = IntentActionHelper.getPreMatchIntent(activity);
			intent.putExtra("EXTRA_RIBBON_ID", R.id.ribbon_menu_profil);
			// setFlags replaces any flags the intent already had with CLEAR_TOP and NO_ANIMATION.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		} else if (id == R.id.ribbon_menu_mentions) {
			intent = IntentActionHelper.getMentionsActivity(activity);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		} else if (id == R.id.ribbon_menu_signaler) {
			// If the package lookup fails, pInfo stays null, so the report shows an empty version
			// name and version code 0.
			PackageInfo pInfo = null;
			try {
				pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String versionName = "";
			int versionCode = 0;
			if (pInfo != null) {
				versionName = pInfo.versionName;
				versionCode = pInfo.versionCode;
			}

			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int height = size.y;

			ConnectivityManager conMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = conMan.getActiveNetworkInfo();

			String oui = activity.getString(R.string.signaler_problem_oui);
			String non = activity.getString(R.string.signaler_problem_non);

			PronosPrefsHelper.LOGIN_STATUS loginStatus = PronosPrefsHelper.isLogged(activity);

			// The mailto URI sends to the support address read from resources. The subject also
			// comes from resources.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",activity.getString(R.string.support_email_receiver), null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.signaler_problem_sujet));
			// The arguments fill the format slots of signaler_problem_contenu in this order: OS
			// release and SDK level, model and manufacturer, app version name and code, whether
			// the user is logged in, whether the login is Facebook, screen size as WxH, and the
			// active network's type name or an empty string. "Logged in" is yes for a canal pronos
			// login or when PrefsHelper holds a user id other than -1.
			emailIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.signaler_problem_contenu,
					Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")",
					Build.MODEL + " (" + Build.MANUFACTURER + ")",
					versionName + " (" + versionCode + ")",
					loginStatus == PronosPrefsHelper.LOGIN_STATUS.LOGGED_IN_CANAL ? oui : (PrefsHelper.getUserId(activity) != -1 ? oui : non),
					loginStatus == PronosPrefsHelper.LOGIN_STATUS.LOGGED_IN_FB ? oui : non,
					width + "x" + height,
					activeNetInfo != null ? activeNetInfo.getTypeName() : ""));
			// Wrapped in a chooser so the user picks which app sends the mail.
			intent = Intent.createChooser(emailIntent, activity.getString(R.string.menu_signaler_probleme));
		} else {
			// Fallback for competition sub-items built by initSlidingMenu, whose tag is a
			// RibbonTab. Any other unmatched id leaves intent null.
			if ((childItem != null) && (childItem.tag instanceof RibbonTab)) {
				RibbonTab tab = (RibbonTab) childItem.tag;
				if (tab != null) {
					intent = IntentActionHelper.getCompetitionIntent(activity, tab);
				}
			}
		}

		// Every started screen gets START_WITH_MENU_OPEN. overridePendingTransition(0, 0) turns
		// off the transition animation.
		if (intent != null) {
			intent.putExtra("START_WITH_MENU_OPEN", true);
			activity.startActivity(intent);
			activity.overridePendingTransition(0, 0);
			handled = true;
		}
		return handled;
	}

	/**
	 * Inflates the stats menu item only when the match exists, is running or finished, has
	 * fk_comp_id equal to 2L and has a positive symah_id. On a tablet, a click opens the
	 * match-center dialog. On a phone, it opens the competition stats screen for ribbonId.
	 */
	public static void initStatsButton(final Context context, final Match mMatch, final Menu menu, final MenuInflater menuInflater, final boolean isTablet, final int ribbonId) {
		if(mMatch != null) {
			if((mMatch.isRunning() || mMatch.isFinished()) && mMatch.fk_comp_id == 2L && mMatch.symah_id > 0) {
				menuInflater.inflate(R.menu.stats_item, menu);
				final MenuItem item = menu.findItem(R.id.menu_stats);
				// The custom layout becomes the item's action view, so clicks are caught on its
				// inner R.id.button and not through onOptionsItemSelected.
				final View view = LayoutInflater.from(context).inflate(isTablet ? R.layout.button_stats : R.layout.button_stats_phone, null, false);
				item.setActionView(view);
				view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Takes the context from the clicked view rather than from the outer
						// parameter.
						Context context = v.getContext();
						if(isTablet) {
							context.startActivity(IntentActionHelper.getMatchCenterDialogIntent(context, mMatch.match_id));
						} else {
							context.startActivity(IntentActionHelper.getCompetitionStatsIntent(context, ribbonId, mMatch.match_id));
						}
					}
				});
			}
		}
	}

	/**
	 * Passing 0 means no logo.
	 */
	public static void setActivityAsUp(NetcoDataActivity activity) {
		setActivityAsUp(activity, 0);
	}

	public static boolean isActivityAsUp(NetcoDataActivity activity) {
		return activity.isUpActivity();
	}

	/**
	 * Marks the activity as an up activity and disables its sliding menu. setHomeAsUpIndicator(0)
	 * restores the theme's default up indicator, replacing the menu icon set by ActionBarHelper. A
	 * logo is shown only when drawableId is greater than 0; otherwise the home area is shown
	 * without one.
	 */
	public static void setActivityAsUp(NetcoDataActivity activity, int drawableId) {
		activity.setUpActivity(true);
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(0);
		activity.disableSlidingMenu();
		if(drawableId > 0) {
			actionBar.setLogo(drawableId);
			actionBar.setDisplayUseLogoEnabled(true);
		} else {
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowHomeEnabled(true);
		}
	}
	
	/**
	 * Unlike setActivityAsUp, this neither marks the activity as up nor disables the sliding menu;
	 * it only changes the bar. The logo is the multicam icon for tab_live and the competitions
	 * icon for any other ribbon.
	 */
	public static void setCompetitionHomeAsUp(NetcoDataActivity activity, int ribbonId) {
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(0);
		actionBar.setLogo(ribbonId == R.id.tab_live ? R.drawable.ic_menu_multicam : R.drawable.ic_menu_competitions_action_bar);
		actionBar.setDisplayUseLogoEnabled(true);
	}

	/**
	 * Only the home item is handled: it finishes the activity and returns true. Every other item
	 * returns false.
	 */
	public static boolean onUpOptionsItemSelected(android.app.Activity activity, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			activity.finish();
			return true;
		}
		}
		return false;
	}

	/**
	 * For the home item, a NetcoDataActivity with a support action bar is finished when it is an
	 * up activity, and otherwise its sliding menu is toggled. Any other activity is simply
	 * finished. Other items leave handled false.
	 */
	public static boolean onOptionsItemSelected(android.app.Activity activity, MenuItem item, boolean hasSupportActionBar) {
		boolean handled = false;
		Intent intent = null;
		switch (item.getItemId()) {
		case android.R.id.home: {
			if (hasSupportActionBar && activity instanceof NetcoDataActivity) {
				if(isActivityAsUp((NetcoDataActivity) activity) && onUpOptionsItemSelected(activity, item)) {
					activity.finish();
				} else {
					((NetcoDataActivity) activity).toggle();
				}
				return true;
			} else {
				activity.finish();
				return true;
			}
		}
		default: {
			if (intent instanceof Intent) {
				activity.startActivity(intent);
				return true;
			}
		}

		}
		return handled;
	}

	/**
	 * Sends a Google Analytics event with no value. Its category is the package name, a slash and
	 * pageName; for example, pageName "home" gives "com.galvimex.andcanal/home".
	 */
	public static void gaTrackEventPage(Context context, String pageName, String actionName, String label) {
		Tracker tracker = GoogleAnalytics.getInstance(context).getTracker(context.getString(R.string.ga_trackingId));

		StringBuilder s = new StringBuilder(context.getPackageName()).append("/").append(pageName);
		// An event hit with its category, action and label.
		Map<String, String> hitParameters = MapBuilder.createEvent(s.toString(), actionName, label, null).build();
		tracker.send(hitParameters);
	}

	/**
	 * A match counts as started only once the time until start is negative. A delta of exactly 0
	 * is not started yet.
	 */
	public static boolean isStarted(Conf mConf, int ribbonMenuId) {
		long deltaTime = getTimeUntilStart(mConf, ribbonMenuId);

		return deltaTime < 0;
	}

	public static boolean isStarted(Match mMatch) {
		long deltaTime = ActivityHelper.getTimeUntilStart(mMatch);

		return deltaTime < 0;
	}

	/**
	 * The result is in seconds, because match_visible_date is compared with getNow, which returns
	 * seconds.
	 */
	public static long getTimeUntilStart(Match mMatch) {
		long deltaTime = getNow();
		deltaTime = mMatch.match_visible_date - deltaTime;

		return deltaTime;
	}

	/**
	 * For notes, the start moves later by decnote minutes. For example, date_start 1000, decnote 5
	 * and now 1200 give 1000 + 300 - 1200 = 100, so notes have not started. Every other ribbon,
	 * including tab_live, uses date_start alone.
	 */
	public static long getTimeUntilStart(Conf mConf, int ribbonMenuId) {
		long deltaTime = 0;
		if (ribbonMenuId == R.id.tab_live) {
			deltaTime = getNow();
			deltaTime = mConf.date_start - deltaTime;
		} else if (ribbonMenuId == R.id.tab_notes) {
			deltaTime = getNow();
			deltaTime = mConf.date_start + mConf.decnote * 60 - deltaTime;
		} else {
			deltaTime = getNow();
			deltaTime = mConf.date_start - deltaTime;
		}
		return deltaTime;
	}

	/**
	 * Converts the GMT milliseconds from TimeAgoHelper to seconds. If that call throws, 0 is
	 * returned, so each delta equals the start time itself.
	 */
	private static long getNow() {
		long mCurrentTimestamp = 0;
		try {
			mCurrentTimestamp = TimeAgoHelper.getCurrentTimestampGMT() / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCurrentTimestamp;
	}

}
