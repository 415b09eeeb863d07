/*
 * Shows videos in tabs: a ViewPager fed by VideosFragmentAdapter, with a CustomTabPageIndicator
 * bound to it. On a fresh start it requests GET_VIDEOS_HOME. The success callback stores the top
 * videos and categories and calls setData, which fills the adapter, refreshes the tabs and moves
 * to the start page once. After recreation the lists and page come from the saved-state bundle and
 * no request is sent. refresh re-sends the request, and isLoading keeps a second refresh out while
 * one is pending.
 */
package com.galvimex.andcanal.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.ActivityRefreshInterface;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.bo.CatVideo;
import com.galvimex.andcanal.bo.Video;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.fragmentadapters.VideosFragmentAdapter;
import com.galvimex.andcanal.indicator.CustomTabPageIndicator;

import java.util.ArrayList;

public class VideosActivity extends NetcoDataActivity implements ActivityRefreshInterface
{
	public static final String GA_PAGENAME = "Videos";
	
	public static final int REQUEST_CODE = 1;
	
    protected ViewPager mPager;
    protected CustomTabPageIndicator mTabs;
    
    protected ArrayList<Video> mTopVideos;
    protected ArrayList<CatVideo> mCatVideos;

    protected boolean isLoading = false;
    
    /**
     * Set once the start page has been applied, so later setData calls, as after a refresh, do not
     * move the pager back.
     */
    protected boolean mIsInitialized = false;
    
    /**
     * Page to open first: 0 by default, or the saved pager page.
     */
    protected int mStartPosition = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, true, getActionBarTitleLayout());
		
        setActionBarTitle();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // setData here relies on mPager and mTabs, which are assigned in setContentView().
        if(savedInstanceState != null){
            mStartPosition = savedInstanceState.getInt("position");
            mTopVideos = savedInstanceState.getParcelableArrayList("topVideos");
            mCatVideos = savedInstanceState.getParcelableArrayList("catVideos");
            setData();
        }
        else
            loadRequest(DataService.WORKER_TYPE.GET_VIDEOS_HOME, null);
    }
    
	protected int getActionBarTitleLayout(){
		return R.layout.action_bar_title_light;
	}

    protected void setActionBarTitle(){
    	View customNav = getSupportActionBar().getCustomView();
    	if(customNav != null){
    		TextView txt = (TextView) customNav.findViewById(R.id.title);
    		if(txt != null){
    			// The title is upper-cased here.
    			txt.setText(getString(R.string.videos_maj).toUpperCase());
    		}
    	}
    }

	private MenuItem refreshButton;
	private MenuItem loaderButton;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		MenuInflater inflater = getMenuInflater();
		
		if(inflater == null) return super.onCreateOptionsMenu(menu);
		inflater.inflate(R.menu.refresh_item_mini, menu);
		refreshButton = menu.findItem(R.id.menu_refresh);
		loaderButton = menu.findItem(R.id.menu_progress);
		loaderButton.setActionView(R.layout.ab_progress);
		
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The page is saved only when the pager exists. Both lists are saved even when null, and
        // null lists on restore lead setData to the no-results view.
        if(mPager != null)
            outState.putInt("position", mPager.getCurrentItem());
        outState.putParcelableArrayList("catVideos", mCatVideos);
        outState.putParcelableArrayList("topVideos", mTopVideos);
    }

	private void setLoading(boolean isLoading){
		this.isLoading = isLoading;
		if(isLoading){
			if(loaderButton != null)
				loaderButton.setVisible(true);
			if(refreshButton != null)
				refreshButton.setVisible(false);
		}
		else{
			if(loaderButton != null)
				loaderButton.setVisible(false);
			if(refreshButton != null)
				refreshButton.setVisible(true);
		}
	}
    
	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
		// Only GET_VIDEOS_HOME is handled; other worker types are ignored.
		switch (workerType) {
		case GET_VIDEOS_HOME:
            mTopVideos = data.getParcelableArrayList("topVideos");
            mCatVideos = data.getParcelableArrayList("catVideos");
            setData();
			setLoading(false);
			break;
			
		default:
			break;
		}
    }
    
	protected void setData()
	{
        // Both lists must be non-null and non-empty. For example, 3 top videos with 0 categories
        // shows no results.
        if(mTopVideos != null && mTopVideos.size() != 0 && mCatVideos != null && mCatVideos.size() != 0)
		{
			Util.switchViewSwitcher(this);
			
            VideosFragmentAdapter adapter = (VideosFragmentAdapter)mPager.getAdapter();
            adapter.setData(mCatVideos, mTopVideos);
            mTabs.setIsSeparatorBackground(false);
			mTabs.notifyDataSetChanged();
            
			// The saved page is applied only once. It is compared with the adapter's page
			// count, so an index at or beyond that count is skipped.
			if(!mIsInitialized && mStartPosition < adapter.getCount()){
				mPager.setCurrentItem(mStartPosition);
				mIsInitialized = true;
			}
		}
        else
			Util.setNoResults(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
        if (item.getItemId() == R.id.menu_refresh) {
        	gaTrackEvent("RefreshActionMenuClicked");
            refresh();
            return true;
        }
		return super.onOptionsItemSelected(item);
	}
	
    @Override
	public void refresh(){
    	// While a load is pending, isLoading makes this a no-op. Otherwise the request is
    	// invalidated and reloaded, and a RefreshClicked broadcast goes out.
    	if(!isLoading){
            setLoading(true);
            invalidateRequest(DataService.WORKER_TYPE.GET_VIDEOS_HOME);
            loadRequest(DataService.WORKER_TYPE.GET_VIDEOS_HOME, null);
            sendBroadcast(new Intent("com.galvimex.andcanal.RefreshClicked"));
        }
    }

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle data) {
		switch (workerType) {
		case GET_VIDEOS_HOME:
			// The loading state is cleared even on failure, so the refresh item returns and can be
			// used again.
			Util.setNoResults(this);
			setLoading(false);
			break;
				
		default:
			break;
		}
	}
	
	@Override
	public void setContentView()
	{
		setContentView(R.layout.layout_videos_tablet);
        // The pager gets its adapter before the tab indicator is bound to it, and setData later
        // reads that same adapter.
        mPager = (ViewPager)findViewById(R.id.videosPager);
        mPager.setAdapter(new VideosFragmentAdapter(getSupportFragmentManager(), this));
        
        mTabs = (CustomTabPageIndicator)findViewById(R.id.tabs);
        mTabs.setViewPager(mPager);
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		return GA_PAGENAME;
	}

	@Override
	public int getRibbonMenuId(){
		return R.id.tab_videos;
	}
}
