/*
 * Match center shown as a dialog-sized window on tablets. It reads the match and ribbon ids from
 * the intent and creates the screen with a phone title layout. It then keeps the screen on, starts
 * a refresh and a menu request, and sizes the window to the screen. The header is left empty, and
 * a dialog layout is used.
 */
package com.galvimex.andcanal.tablet;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.utils.Utils;

public class MatchCenterDialogActivity extends com.galvimex.andcanal.smalltablets.MatchCenterActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// -1 stands for a missing extra for both ids, and both are set before the parent's
		// creation runs.
		mMatchId = getIntent().getLongExtra("matchId", -1);
		mRibbonId = getIntent().getIntExtra("EXTRA_RIBBON_ID", -1);
		super.onCreate(savedInstanceState, false, R.layout.action_bar_title_match_center_phone);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mHandler = new Handler();
		refresh(false);
		loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_MENU_PHONE, null);
		
		// Size the dialog to the screen minus padding, capped at the max dimensions
		int height = Utils.getScreenHeight(this);
		int width = Utils.getScreenWidth(this);
		final Resources resources = getResources();
		int paddingDimension = resources.getDimensionPixelSize(R.dimen.dialog_activity_padding);
		// Example: a 1280 by 800 screen with 40 px padding and maximums of 1000 by 700 gives width
		// min(1000, 1200) = 1000 and height min(700, 720) = 700.
		width = Math.min(resources.getDimensionPixelSize(R.dimen.dialog_activity_max_width), width - 2 * paddingDimension);
		height = Math.min(resources.getDimensionPixelSize(R.dimen.dialog_activity_max_height), height - 2 * paddingDimension);
		getWindow().setLayout(width, height);
	}
	
	@Override
	protected void setHeader(final Match match) {
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.layout_match_center_dialog;
	}
}
