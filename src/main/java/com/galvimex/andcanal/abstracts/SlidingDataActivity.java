package com.galvimex.andcanal.abstracts;

import android.os.Bundle;

import com.foxykeep.datadroid.activity.ActionBarCompatDataActivity;
import com.galvimex.andcanal.bo.SlidingMenuChildItem;
import com.galvimex.andcanal.bo.SlidingMenuListParentItem;
import com.galvimex.andcanal.helpers.ActivityHelper;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Base of the app's sliding screens: an action-bar data activity with a menu behind its content.
 * Clicks in the menu go to the app's navigation.
 */
public abstract class SlidingDataActivity extends ActionBarCompatDataActivity
	implements NetcoActivityInterface, SlidingExpandableMenuCallback {

	private SlidingMenu	mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	/**
	 * Sets the menu's view and puts the menu behind the content, which must already be set.
	 */
	public void setBehindContentView(int layoutResId) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResId, null));
		mSlidingMenu.attachToActivity(this);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void disableSlidingMenu() {
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	@Override
	public boolean onSlidingMenuItemParentClick(SlidingMenuListParentItem item) {
		return ActivityHelper.onNavigationItemSelected(this, -1, item.id, -1, item);
	}

	@Override
	public boolean onSlidingMenuItemChildClick(SlidingMenuChildItem item) {
		return ActivityHelper.onNavigationItemSelected(this, -1, item.id, -1, item);
	}
}
