/*
 * Plays one video on a tablet screen, next to a list of videos and the picked video's title and
 * description. onCreate reads a video list and start position from the launching intent, or a
 * single "video" extra when the list is missing or the position is past its end. It then hands the
 * URLs to the player fragment and seeds the list fragment with the same data. A pick from the list
 * goes through onItemClicked, which swaps the text and the player source and sets a result for the
 * caller. mVideoPosition is the state carried across recreation, and changeConfiguration rewires
 * the RelativeLayout rules for each orientation.
 */
package com.galvimex.andcanal.tablet;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.abstracts.OnListItemClickedListener;
import com.galvimex.andcanal.bo.Video;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.fragments.PlayerFragment;
import com.galvimex.andcanal.fragments.VideosListFragment;
import com.galvimex.andcanal.helpers.ActivityHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoPlayActivity  extends NetcoDataActivity implements OnListItemClickedListener<Video>{
	public static final String GA_PAGENAME = "VideoPlay";
	
	/**
	 * Result code that onItemClicked sets each time another video is picked.
	 */
	public static final int RESULT_CODE_REFRESH = 1;
	
    protected boolean isLoading = false;
    
    private ArrayList<Video> mVideos;
    
	protected PlayerFragment mPlayerFragment;
	protected Video mVideo;
	protected Resources mResources;
	
	private TextView mTitle;
	private TextView mDescription;
	protected TextView mTitleActionBar;
	/**
	 * Index into mVideos of the video on screen. It starts from the intent's "position" extra
	 * (default 0), is replaced by saved state, and is updated by onItemClicked.
	 */
	private int mVideoPosition;
	

    private MenuItem refreshButton;
    private MenuItem loaderButton;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
		mResources = getResources();
		ActivityHelper.setActivityAsUp(this, R.drawable.ic_menu_competitions_action_bar);
		// Keeps the display awake while this window is visible, so the screen does not sleep
		// during playback.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mVideos = getIntent().getParcelableArrayListExtra("videos");
		mVideoPosition = getIntent().getIntExtra("position", 0);
		// The saved position wins over the intent's, so after recreation the last picked video
		// plays rather than the one first launched.
		if(savedInstanceState != null){
			mVideoPosition = savedInstanceState.getInt("position");
		}
		
		mPlayerFragment = ((PlayerFragment)getSupportFragmentManager().findFragmentById(R.id.player));
 
		// Only portrait has its player height computed at creation; landscape keeps the inflated
		// sizes until changeConfiguration runs.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			ActivityHelper.setPlayerHeight(this, findViewById(R.id.player));
		}
		
		VideosListFragment videosListFragment = ((VideosListFragment)getSupportFragmentManager().findFragmentById(R.id.videosFragment));
		
		mTitle = (TextView) findViewById(R.id.title);
		mDescription = (TextView) findViewById(R.id.desc);
		
		// With 5 videos, position 4 plays mVideos.get(4), while position 5 or a null list falls to
		// the single-video branch below.
		if(mVideos != null && mVideoPosition < mVideos.size()){

			Video currentVideo = mVideos.get(mVideoPosition) ;
			mPlayerFragment.setVideoAndImageUrl(mVideos.get(mVideoPosition).v_videos, mVideos.get(mVideoPosition).v_image, true);
			
			if(videosListFragment != null) videosListFragment.setArguments(mVideos, mVideoPosition);		
			
			// setHeader must run before setText, because setText writes to mTitleActionBar, which
			// setHeader looks up.
			setHeader();
			setText(currentVideo);
			mVideo = currentVideo;
		}
		else{
			// In this branch the intent's single "video" extra is played, and the list fragment
			// receives only that video.
			mVideo = getIntent().getParcelableExtra("video");
			mPlayerFragment.setVideoAndImageUrl(mVideo.v_videos, mVideo.v_image, true);
			
			if(videosListFragment != null) videosListFragment.setArguments(mVideo);
			
			setHeader();
			setText(mVideo); 
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Finds the title TextView in the action bar's custom view. mTitleActionBar stays null when
	 * there is no action bar or no custom view.
	 */
	protected void setHeader(){
    	ActionBar ab = getSupportActionBar();
    	if(ab != null){
    		View customNav = ab.getCustomView();
    		if(customNav != null){
    			mTitleActionBar = (TextView) customNav.findViewById(R.id.title);
    		}
    	}
	}
	
	/**
	 * Edits the existing layout params in place. In landscape the list goes left of the player,
	 * its BELOW rule is cleared with anchor 0, it gets a top margin, and the text goes right of
	 * the list. Without fullscreen, the player also takes the fixed list-player size and the
	 * shadow is shown. In portrait the list sits below the player and left of centerView with no
	 * margins, and the text goes right of centerView. Without fullscreen, the player also gets
	 * full width and a recomputed height.
	 */
	public void changeConfiguration(int orientation){
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(mPlayerFragment != null && mPlayerFragment.fullscreen){

				RelativeLayout.LayoutParams paramsList = (RelativeLayout.LayoutParams)(this.findViewById(R.id.videosFragment).getLayoutParams());
				paramsList.addRule(RelativeLayout.LEFT_OF, R.id.player);
				paramsList.addRule(RelativeLayout.BELOW, 0);
				paramsList.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_top), 0, 0);
				
				RelativeLayout.LayoutParams paramsRelative = (RelativeLayout.LayoutParams)(findViewById(R.id.relativeText).getLayoutParams());
				paramsRelative.addRule(RelativeLayout.RIGHT_OF, R.id.videosFragment);

			}
			else{
				RelativeLayout.LayoutParams paramsPlayer = (RelativeLayout.LayoutParams)(this.findViewById(R.id.player).getLayoutParams());
				paramsPlayer.width = getResources().getDimensionPixelSize(R.dimen.videos_list_player_width);
				paramsPlayer.height = getResources().getDimensionPixelSize(R.dimen.videos_list_player_height);
				
				RelativeLayout.LayoutParams paramsRelative = (RelativeLayout.LayoutParams)(findViewById(R.id.relativeText).getLayoutParams());
				paramsRelative.addRule(RelativeLayout.RIGHT_OF, R.id.videosFragment);
			
				RelativeLayout.LayoutParams paramsList = (RelativeLayout.LayoutParams)(this.findViewById(R.id.videosFragment).getLayoutParams());
				paramsList.addRule(RelativeLayout.LEFT_OF, R.id.player);
				paramsList.addRule(RelativeLayout.BELOW, 0);
				paramsList.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_top), 0, 0);
				findViewById(R.id.shadow_player).setVisibility(View.VISIBLE);
			}
		}
		else if(orientation == Configuration.ORIENTATION_PORTRAIT){
			if(mPlayerFragment != null && mPlayerFragment.fullscreen){
		
				RelativeLayout.LayoutParams paramsList = (RelativeLayout.LayoutParams)(this.findViewById(R.id.videosFragment).getLayoutParams());
				paramsList.addRule(RelativeLayout.LEFT_OF, R.id.centerView);
				paramsList.addRule(RelativeLayout.BELOW, R.id.player);
				paramsList.setMargins(0, 0, 0, 0);
				findViewById(R.id.shadow_player).setVisibility(View.INVISIBLE);
				
				((RelativeLayout.LayoutParams) findViewById(R.id.relativeText).getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.centerView);
			}
			else{
				((RelativeLayout.LayoutParams) findViewById(R.id.player).getLayoutParams()).width = RelativeLayout.LayoutParams.MATCH_PARENT;
				ActivityHelper.setPlayerHeight(this, findViewById(R.id.player));
				
				((RelativeLayout.LayoutParams) findViewById(R.id.relativeText).getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.centerView);
				
				RelativeLayout.LayoutParams paramsList = (RelativeLayout.LayoutParams)(this.findViewById(R.id.videosFragment).getLayoutParams());
				paramsList.addRule(RelativeLayout.LEFT_OF, R.id.centerView);
				paramsList.addRule(RelativeLayout.BELOW, R.id.player);
				paramsList.setMargins(0, 0, 0, 0);
				findViewById(R.id.shadow_player).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    changeConfiguration(newConfig.orientation);
	    // The orientation is logged as its integer constant turned into text.
	    gaTrackEvent("ConfigurationChanged", String.valueOf(newConfig.orientation));
	}
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate.
        outState.putInt("position", mVideoPosition);
    }
	
	@Override
	public void onBackPressed(){
		// Back while the player is fullscreen sends the FULLSCREEN_CLICKED_ACTION broadcast
		// instead of leaving. The activity only finishes when fullscreen is false.
		if(mPlayerFragment.fullscreen)
			sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));
		else
			super.onBackPressed();
	}

	/**
	 * The title is upper-cased and shown, or hidden with GONE when null or empty. A null
	 * description leaves the previous text in place. The action bar shows the intent's "cat_name"
	 * extra rather than the video title; v_titre only decides whether it is written.
	 */
	private void setText(Video v){
		if(!TextUtils.isEmpty(v.v_s_titre)){
			mTitle.setText(v.v_s_titre.toUpperCase());
			mTitle.setVisibility(View.VISIBLE);
		}
		else mTitle.setVisibility(View.GONE);
		
		if(v.v_desc != null)
			mDescription.setText(v.v_desc);
		
		if(v.v_titre != null)
			mTitleActionBar.setText(getIntent().getStringExtra("cat_name"));
	}
	
	@Override
	public void setContentView(){
		setContentView(R.layout.layout_video_play_tablet);
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		return GA_PAGENAME;
	}

	@Override
	public int getRibbonMenuId() {		
		return R.id.tab_videos;
	}

	@Override
	public void onItemClicked(int position, Video item) {
		// The text is updated, then the position is stored for saved state, then the player
		// restarts with the picked video's URLs.
		setText(item);
		mVideoPosition = position;
		mPlayerFragment.setVideoAndImageUrl(item.v_videos, item.v_image, true);
		setResult(RESULT_CODE_REFRESH);
		if (item!=null)
			gaTrackEvent("VideoClicked", item.v_titre+"");
	}
	
	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
	}
	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle data) {
	}
    
    protected void setActionBarTitle(){
    	View customNav = getSupportActionBar().getCustomView();
    	if(customNav != null){
    		TextView txt = (TextView) customNav.findViewById(R.id.title);
    		if(txt != null){
    			txt.setText(getString(R.string.videos_maj));
    		}
    	}
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		MenuInflater inflater = getMenuInflater();		
		if(inflater == null) return super.onCreateOptionsMenu(menu);
		inflater.inflate(R.menu.refresh_item, menu);
		refreshButton = menu.findItem(R.id.menu_refresh);
		loaderButton = menu.findItem(R.id.menu_progress);
		// The progress item shows the ab_progress layout as its action view; setLoading toggles it
		// against the refresh item.
		loaderButton.setActionView(R.layout.ab_progress);
		
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Shows exactly one of the loader and refresh items. The null checks cover calls made before
	 * onCreateOptionsMenu has run.
	 */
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
	public boolean onOptionsItemSelected(MenuItem item) {
		
        // Here refresh only logs an analytics event and consumes the click; nothing is reloaded.
        if (item.getItemId() == R.id.menu_refresh) {
        	gaTrackEvent("RefreshActionMenuClicked");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Collects the names of all "com.google" accounts but uses only the first. Returns null when
	 * there are none.
	 */
	protected String getUsername() {
	    AccountManager manager = AccountManager.get(this); 
	    Account[] accounts = manager.getAccountsByType("com.google"); 
	    List<String> possibleEmails = new LinkedList<String>();

	    for (Account account : accounts) {
	      possibleEmails.add(account.name);
	    }

	    // Local part of the first Google account's address
	    if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
	        // split drops trailing empty strings, and a name with no '@' comes back whole as
	        // parts[0].
	        String[] parts = possibleEmails.get(0).split("@");

	        if(parts.length > 0 && parts[0] != null)
	            return parts[0];
	        else
	            return null;
	    }else
	        return null;
	}
}
