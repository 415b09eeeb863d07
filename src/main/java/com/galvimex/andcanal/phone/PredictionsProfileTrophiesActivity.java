/*
 * Trophies screen of the profile: its content comes entirely from the layout_pronos_trophees
 * layout, with no fragment added in code. The action bar offers an up button that finishes the
 * activity. When a user id is stored, it also offers a share item that opens a share dialog with a
 * message built from the stored user name.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

public class PredictionsProfileTrophiesActivity extends NetcoDataNoSlidingActivity {
	
	public static final String	PRONOS_PROFIL_TROPHEES	= "PronosProfilTrophees";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
		ActivityHelper.setHomeAsUp(this);
		setTitle(getString(R.string.pronos_mon_profil_title));
	}
	
	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
	}
	
	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (PronosPrefsHelper.getUserId(this) != null) {
			getMenuInflater().inflate(R.menu.pronos_share_item, menu);
		}
		// true is returned even when no item was inflated, so the menu is still shown.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// This starts as true, so home and share both count as handled; only the default branch
		// uses the superclass result.
		boolean result = true;
		switch (itemId) {
			case android.R.id.home:
				finish();
				break;
			case R.id.menu_share:
				// The stored user name is the only format argument passed to the trophies message.
				final String message = getString(R.string.pronos_share_trophies_message, PronosPrefsHelper.getUserName(this));
				ActivityHelper.shareOnFacebookDialog(this, message);
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_pronos_trophees);
	}
	
	@Override
	public int getRibbonMenuId() {
		return R.id.prono_profil;
	}
	
	@Override
	public String getGoogleAnalyticsPageName() {
		return PRONOS_PROFIL_TROPHEES;
	}
	
}
