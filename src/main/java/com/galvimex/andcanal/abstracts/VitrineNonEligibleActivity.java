/*
 * Non-eligible showcase screen with a light action bar. Its title comes from getTitleId, and an
 * optional image comes from getVitrineImage. Request callbacks are left empty.
 */
package com.galvimex.andcanal.abstracts;

import android.os.Bundle;
import android.widget.ImageView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.data.DataService;

public abstract class VitrineNonEligibleActivity extends NetcoDataActivity {

	public void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState, boolean hasActionBar, int customActionBarLayout) {
		super.onCreate(savedInstanceState, hasActionBar, customActionBarLayout);
		// Runs after super.onCreate, once the action bar has been initialised.
		setTitle(getString(getTitleId()));
	}
	
    public void setContentView() {

    	setContentView(getLayout());
		
		ImageView imageView = (ImageView)findViewById(R.id.image);
		// The image view is optional, because subclasses may return a layout without it.
		if(imageView != null) {
			imageView.setImageResource(getVitrineImage());
		}
    }
    
    protected int getLayout() {
    	return R.layout.layout_vitrine_prospect_non_eligible;
    }
    
    public int getRibbonMenuId() {
    	// Reads the menu_id extra and falls back to tab_notes when it is absent.
    	return getIntent().getIntExtra("menu_id", R.id.tab_notes);
    }

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
		
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
		
	}
	
	protected abstract int getTitleId();
	
	protected abstract int getVitrineImage();
}
