/*
 * Shows the account screen reached from the profile. On first creation it places a fragment from
 * MonCompteFacebookFragment.newInstance(true) in the container, under the profile title and the
 * profile ribbon id. The up affordance is enabled, and both request callbacks are empty.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.facebook.widget.MonCompteFacebookFragment;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;

public class PredictionsProfileAccountFBActivity extends NetcoDataNoSlidingActivity {
	
	/**
	 * Despite its name, this constant holds the account page name that getGoogleAnalyticsPageName
	 * reports. The trophies screen has its own constant with the same name and a different value.
	 */
	public static final String	PRONOS_PROFIL_TROPHEES	= "PronosProfilMonCompteFB";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
		ActivityHelper.setHomeAsUp(this);
		setTitle(getString(R.string.pronos_mon_profil_title));
		if (savedInstanceState == null) {
			final FragmentTransaction transac = getSupportFragmentManager().beginTransaction();
			// add() runs only on first creation; the fragment manager restores it after recreation.
			transac.add(R.id.container, MonCompteFacebookFragment.newInstance(true));
			transac.commit();
		}
	}
	
	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
	}
	
	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_pronos_base_layout);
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
