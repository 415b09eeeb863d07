/*
 * Tablet "my leagues" predictions screen built from three parts: a leagues menu fragment, a
 * ViewFlipper with league details or a teaser, and a container for create, edit or leave forms.
 * The menu fragments come in a landscape and a portrait variant. Picking a league calls
 * goToLeague, which fills the tabbed pager and closes any open form. The buttons push forms onto
 * the back stack. onBackStackChanged and afterLeagueCreated restore button, container and flipper
 * visibility when forms go away. Friend-picker results return through onActivityResult to the
 * visible form, and the selected menu position survives recreation.
 */
package com.galvimex.andcanal.tablet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.indicator.CustomTabPageIndicator;
import com.galvimex.andcanalpronos.abstracts.CreateLeagueInterface;
import com.galvimex.andcanalpronos.abstracts.LeagueResultsInterface;
import com.galvimex.andcanalpronos.abstracts.LeaguesInterface;
import com.galvimex.andcanalpronos.abstracts.RoundTranslationInterface;
import com.galvimex.andcanalpronos.adapters.LeagueDetailsTabletPagerAdapter;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;
import com.galvimex.andcanalpronos.fragments.CreateLeagueTabletFragment;
import com.galvimex.andcanalpronos.fragments.EditLeagueFragment;
import com.galvimex.andcanalpronos.fragments.EditLeagueTabletFragment;
import com.galvimex.andcanalpronos.fragments.EditLeagueTabletPortraitFragment;
import com.galvimex.andcanalpronos.fragments.LeaguesMenuTabletFragment;
import com.galvimex.andcanalpronos.fragments.LeaguesMenuTabletPortraitFragment;
import com.galvimex.andcanalpronos.fragments.LeaveLeagueFragment;
import com.galvimex.andcanalpronos.fragments.LeaveLeagueTabletFragment;
import com.galvimex.andcanalpronos.fragments.LeaveLeagueTabletPortraitFragment;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import java.util.ArrayList;

public class PredictionsLeaguesActivity extends NetcoDataActivity implements CreateLeagueInterface, LeaguesInterface, 
	RoundTranslationInterface, View.OnClickListener, FragmentManager.OnBackStackChangedListener, LeagueResultsInterface {

	public static final String CREATE_LEAGUE_FRAGMENT = "CreateLeagueFragment";
	public static final String EDIT_LEAGUE_FRAGMENT = "EditLeagueFragment";
	public static final String LEAVE_LEAGUE_FRAGMENT = "LeaveLeagueFragment";
	public static final String PRONO_MES_LIGUES = "PronoMesLigues";
	
	/**
	 * Request code for the friend picker. onActivityResult matches against it, so both launch
	 * sites must use this value.
	 */
	public static final int REQUEST_CODE_FRIEND_PICKER = 42;

    private LeagueDetailsTabletPagerAdapter mAdapter;
	private CustomTabPageIndicator mIndicator;
	private ViewPager mPager;
	
	/**
	 * Index of the selected league in the menu. It is saved under "position", handed back through
	 * getMenuPosition, and stays 0 until a league is picked.
	 */
	private int mMenuPosition = 0;
	
	/**
	 * League currently shown in the pager. It stays null until goToLeague runs, yet the edit
	 * button, launchFriendPicker and goToPronoDetails all read it.
	 */
	private League mLeague;

    private Button mCreerLigueBtn;
    
    /**
     * mContainer (forms) and mViewSwitcher (league details) are toggled as a pair: when one is
     * VISIBLE, the other is GONE.
     */
    private View mContainer;
    
    private ViewFlipper mViewSwitcher;
    
    /**
     * Each menu fragment is looked up in setContentView. It stays null when the layout for the
     * current orientation does not contain it.
     */
    private LeaguesMenuTabletFragment mMenuFragment;
    private LeaguesMenuTabletPortraitFragment mMenuPortraitFragment;
    
    /**
     * May be null, depending on the layout. goToLeague checks for null before setting the league
     * name.
     */
    private TextView mTitle;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
		this.setTitle(getString(R.string.pronos_mes_ligues_title).toUpperCase());
	
		// Restores the menu position saved in onSaveInstanceState.
		if (savedInstanceState != null)	{
			mMenuPosition = savedInstanceState.getInt("position");
		}
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE fromClass, Bundle data) {}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE fromClass, Bundle data) {}

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_pronos_mes_ligues_tablet);
        
        mIndicator = (CustomTabPageIndicator) findViewById(R.id.indicator);
        mPager = (ViewPager) findViewById(R.id.viewPager);
        
        mIndicator.setIsSeparatorBackground(false);
        
        // The adapter starts with no league, so the pager has nothing to show until goToLeague
        // calls setLeague.
        mAdapter = new LeagueDetailsTabletPagerAdapter(null, this, getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);
        
        mTitle = (TextView) findViewById(R.id.title);
        
        mCreerLigueBtn = (Button) findViewById(R.id.creerLigueButton);
        mCreerLigueBtn.setOnClickListener(this);
        
        findViewById(R.id.editBtn).setOnClickListener(this);

        mContainer = findViewById(R.id.container);
        
        mViewSwitcher = (ViewFlipper) findViewById(R.id.viewSwitcher2);
        
        // The menu fragments are declared in the layout, so they are found by view id rather than
        // added by a transaction.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if(fragment != null)
        	mMenuFragment = (LeaguesMenuTabletFragment) fragment;
        
        fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentPortrait);
        if(fragment != null)
        	mMenuPortraitFragment = (LeaguesMenuTabletPortraitFragment) fragment;
        
	}
	
	@Override
	public int getRibbonMenuId() {
		return R.id.pronos_mes_ligues;
	}
	
	@Override
	public String getGoogleAnalyticsPageName() {
		return PRONO_MES_LIGUES;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", mMenuPosition);
	}
	
	@Override
	public int getMenuPosition() {
		return mMenuPosition;
	}
	
	/**
	 * Child 1 of the flipper holds the league details. The pager is refreshed first, then at most
	 * one open form is hidden, checked in the order edit, leave, create. afterLeagueCreated then
	 * brings back the list view. With no form visible, the container and buttons are left as they
	 * are.
	 */
	@Override
	public void goToLeague(League league, int position) {
		mLeague = league;
		mMenuPosition = position;
		mViewSwitcher.setDisplayedChild(1);
		mAdapter.setLeague(mLeague);
   	 	// The indicator builds its tabs from the adapter, so it must be told after the league
   	 	// changes or the old tabs stay.
   	 	mIndicator.notifyDataSetChanged();
   	 	
   	 	if(mTitle != null)
   	 		mTitle.setText(league.name.toUpperCase());
   	 	
    	EditLeagueFragment editFragment = (EditLeagueFragment) getSupportFragmentManager().findFragmentByTag(EDIT_LEAGUE_FRAGMENT);
    	if(isFragmentVisible(editFragment)) {
    		getSupportFragmentManager().beginTransaction().hide(editFragment).commit();
    		afterLeagueCreated();
    	} else {
    		LeaveLeagueFragment leaveFragment = (LeaveLeagueFragment) getSupportFragmentManager().findFragmentByTag(LEAVE_LEAGUE_FRAGMENT);
        	if(isFragmentVisible(leaveFragment)) {
        		getSupportFragmentManager().beginTransaction().hide(leaveFragment).commit();
        		afterLeagueCreated();
        	} else {
        		Fragment createFragment = getSupportFragmentManager().findFragmentByTag(CREATE_LEAGUE_FRAGMENT);
        		if(isFragmentVisible(createFragment)) {
            		getSupportFragmentManager().beginTransaction().hide(createFragment).commit();
            		afterLeagueCreated();
            	} 
        	}
    	}
	}
	
	/**
	 * The landscape or portrait form is chosen from the current orientation. It is pushed under
	 * EDIT_LEAGUE_FRAGMENT so Back pops it and triggers onBackStackChanged. The create button
	 * stays disabled while the form is open.
	 */
	private void showEditLeagueFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			transaction.replace(R.id.container, EditLeagueTabletFragment.newInstance(mLeague), EDIT_LEAGUE_FRAGMENT);
		else
			transaction.replace(R.id.container, EditLeagueTabletPortraitFragment.newInstance(mLeague), EDIT_LEAGUE_FRAGMENT);

		transaction.addToBackStack(EDIT_LEAGUE_FRAGMENT);
		transaction.commit();

		mCreerLigueBtn.setEnabled(false);
	}
	
	/**
	 * Same flow as the edit form, under LEAVE_LEAGUE_FRAGMENT, for users who do not own the
	 * league.
	 */
	private void showLeaveLeagueFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			transaction.replace(R.id.container, LeaveLeagueTabletFragment.newInstance(mLeague), LEAVE_LEAGUE_FRAGMENT);
		else
			transaction.replace(R.id.container, LeaveLeagueTabletPortraitFragment.newInstance(mLeague), LEAVE_LEAGUE_FRAGMENT);
		
		transaction.addToBackStack(LEAVE_LEAGUE_FRAGMENT);
		transaction.commit();
		
		mCreerLigueBtn.setEnabled(false);
	}
	
	@Override
	public void setTeaserView() {
		// Child 2 of the flipper is the teaser view.
		mViewSwitcher.setDisplayedChild(2);	
	}

	@Override
	public String getTranslation(int id) {
		return ActivityHelper.getFootTranslation(this, id);
	}

	/**
	 * The create button puts the create form in the container and hides the league details. In
	 * landscape the button is only disabled. In portrait both buttons become invisible and the
	 * portrait menu is hidden, leaving the space to the form. The back-stack listener is
	 * registered so the layout is restored when the form is popped.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.creerLigueButton) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container, new CreateLeagueTabletFragment(), CREATE_LEAGUE_FRAGMENT);
			transaction.addToBackStack(CREATE_LEAGUE_FRAGMENT);
			transaction.commit();
			
			mContainer.setVisibility(View.VISIBLE);
			mViewSwitcher.setVisibility(View.GONE);
			
			mCreerLigueBtn.setEnabled(false);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				mCreerLigueBtn.setEnabled(false);
			else {
				mCreerLigueBtn.setVisibility(View.INVISIBLE);
				findViewById(R.id.editBtn).setVisibility(View.INVISIBLE);
				getSupportFragmentManager().beginTransaction().hide(mMenuPortraitFragment).commit();
			}
			
			getSupportFragmentManager().addOnBackStackChangedListener(this);
			
		} else if(v.getId() == R.id.editBtn) {
			// Requires mLeague to be set by goToLeague, and the stored user id must be numeric or
			// Long.parseLong throws. League owners get the edit form, everyone else the leave
			// form.
			boolean isMyLeague = (mLeague.id_owner_fb == Long.parseLong(PronosPrefsHelper.getUserId(this)));
			
			if(isMyLeague)
				showEditLeagueFragment();
			else
				showLeaveLeagueFragment();
			
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				mCreerLigueBtn.setVisibility(View.INVISIBLE);
			
			mContainer.setVisibility(View.VISIBLE);
			mViewSwitcher.setVisibility(View.GONE);
			
			findViewById(R.id.editBtn).setVisibility(View.INVISIBLE);
			
			getSupportFragmentManager().addOnBackStackChangedListener(this);
		}
	}
	
	/**
	 * Runs whenever the back stack changes, including pops by Back. If the create form is gone,
	 * the create button is re-enabled only when no edit or leave form remains, and the portrait
	 * menu is shown again. When no form at all is visible, both buttons return and the league
	 * details take the container's place.
	 */
	@Override
	public void onBackStackChanged() {
		Fragment createFragment = getSupportFragmentManager().findFragmentByTag(CREATE_LEAGUE_FRAGMENT);
		Fragment editFragment = getSupportFragmentManager().findFragmentByTag(EDIT_LEAGUE_FRAGMENT);
		Fragment leaveFragment = getSupportFragmentManager().findFragmentByTag(LEAVE_LEAGUE_FRAGMENT);
		
		if(!isFragmentVisible(createFragment)) {
			if(!isFragmentVisible(editFragment) && !isFragmentVisible(leaveFragment))
				mCreerLigueBtn.setEnabled(true);
			
			if(mMenuPortraitFragment != null && !mMenuPortraitFragment.isVisible())
				getSupportFragmentManager().beginTransaction().show(mMenuPortraitFragment).commit();
		}
			
		if(!isFragmentVisible(createFragment) && !isFragmentVisible(editFragment) && !isFragmentVisible(leaveFragment)) {
			mCreerLigueBtn.setVisibility(View.VISIBLE);
			findViewById(R.id.editBtn).setVisibility(View.VISIBLE);
			
			mContainer.setVisibility(View.GONE);
			mViewSwitcher.setVisibility(View.VISIBLE);
		}
	}
	
    /**
     * A null fragment from a failed tag lookup counts as not visible. So does a fragment being
     * removed, which makes a form that is mid-pop count as gone.
     */
    protected boolean isFragmentVisible(Fragment frag) {
        return frag != null && frag.isVisible() && !frag.isRemoving();
    }
    
    /**
     * There are three cases. While the create form is visible, or when the user owns mLeague, the
     * picker is started for a result. Otherwise the members list is opened without waiting for a
     * result. Example: no create form, owner 5, user 7 gives the members screen.
     */
    @Override
	public void launchFriendPicker(String title, ArrayList<SelectableGraphUser> mSelectedIds, boolean getFriendsFromCache) {
		// The user id is parsed before the checks, so a non-numeric stored id throws even in the
		// create case.
		long userId = Long.parseLong(PronosPrefsHelper.getUserId(this));
		
		CreateLeagueTabletFragment createFragment = (CreateLeagueTabletFragment) getSupportFragmentManager().findFragmentByTag(CREATE_LEAGUE_FRAGMENT);
		
		if(isFragmentVisible(createFragment)) {
			startActivityForResult(IntentActionHelper.getPronosFriendPickerIntent(this, title, mSelectedIds, getFriendsFromCache), 
					REQUEST_CODE_FRIEND_PICKER);
		} else if(mLeague.id_owner_fb == userId) {
			startActivityForResult(IntentActionHelper.getPronosFriendPickerIntent(this, title, mSelectedIds, getFriendsFromCache), 
					REQUEST_CODE_FRIEND_PICKER);
		} else {
			startActivity(IntentActionHelper.getPronosLeagueMembersIntent(this, title, mSelectedIds));
		}
	}
    
	/**
	 * Returns the screen to its list state and reloads each menu fragment that exists with
	 * refresh(true), so created, edited or left leagues show up.
	 */
	@Override
	public void afterLeagueCreated() {
    	mCreerLigueBtn.setEnabled(true);
    	mCreerLigueBtn.setVisibility(View.VISIBLE);
		mContainer.setVisibility(View.GONE);
		mViewSwitcher.setVisibility(View.VISIBLE);
		
		if(mMenuFragment != null)
			mMenuFragment.refresh(true);
		
		if(mMenuPortraitFragment != null)
			mMenuPortraitFragment.refresh(true);
		
		if(mMenuPortraitFragment != null && !mMenuPortraitFragment.isVisible())
			getSupportFragmentManager().beginTransaction().show(mMenuPortraitFragment).commit();
		
		findViewById(R.id.editBtn).setVisibility(View.VISIBLE);
		
		mCreerLigueBtn.setEnabled(true);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the friend picker is handled. A cancel leaves any open form
        // unchanged.
        if(requestCode == REQUEST_CODE_FRIEND_PICKER && resultCode == Activity.RESULT_OK) {
        	ArrayList<SelectableGraphUser> mSelectedIds = data.getParcelableArrayListExtra("members");
        	
        	if(mSelectedIds != null) {
        		// Unselected entries are collected first and removed afterwards, because removing
        		// during the for-each loop would throw ConcurrentModificationException. Example:
        		// [A selected, B not, C selected] becomes [A, C].
        		ArrayList<SelectableGraphUser> toRemove = new ArrayList<SelectableGraphUser>();
            	for(SelectableGraphUser selectedId: mSelectedIds) {
            		if(!selectedId.isSelected)
            			toRemove.add(selectedId);
            	}
            	mSelectedIds.removeAll(toRemove);
            	
            	// The filtered list goes to whichever form is shown.
            	CreateLeagueTabletFragment createFragment = (CreateLeagueTabletFragment) getSupportFragmentManager().findFragmentByTag(CREATE_LEAGUE_FRAGMENT);
            	if(isFragmentVisible(createFragment))
            		createFragment.setSelectedIds(mSelectedIds);
            	
            	EditLeagueFragment editFragment = (EditLeagueFragment) getSupportFragmentManager().findFragmentByTag(EDIT_LEAGUE_FRAGMENT);
            	if(isFragmentVisible(editFragment))
            		editFragment.onMembersSelected(mSelectedIds);
        	}
        }
    }

	@Override
	public void goToPronoDetails(ArrayList<Match> matchs, int position, String title) {
		// Opens the prediction details screen for the league currently held in mLeague, together
		// with the given matches, start position and title.
		startActivity(IntentActionHelper.getPronosLeaguePronosDetailsIntent(this, mLeague, matchs, position, title));
	}
}
