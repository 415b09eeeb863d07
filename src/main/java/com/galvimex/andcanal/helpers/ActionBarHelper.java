/*
 * Sets up a support action bar so that it shows the home button with a menu icon and no title. It
 * can also inflate a layout resource and add it to the bar as a custom view.
 */
package com.galvimex.andcanal.helpers;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;

import com.galvimex.andcanal.R;

public class ActionBarHelper {

	public static final String TEST2 = "E9C3CE557F44779";
	public static final String TEST3 = "nb6m1G";

	public static void initActionBarSliding(Activity activity, ActionBar actionBar) {
		initActionBarSliding(activity, actionBar, -1);
	}
	
	public static void initActionBarSliding(Activity activity, ActionBar actionBar, int customLayout) {
		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.button_menu);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The two-argument overload passes -1 to mean "no custom view". Any other value is
		// inflated, so it must be a valid layout resource id.
		if(customLayout != -1) {
			actionBar.setDisplayShowCustomEnabled(true);
			View v = LayoutInflater.from(activity).inflate(customLayout, null);
			actionBar.setCustomView(v);
		}
	}

}
