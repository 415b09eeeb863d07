/*
 * Shows the predicted standings from the profile. On first creation it adds a
 * ClassementPrevisionnelFragment whose first argument is false and whose other two come from
 * ConfHelper. When the fragment calls onValidate the activity finishes, as it does for the up
 * button, which returns the user to whichever screen started it. The request callbacks are empty.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.ConfHelper;
import com.galvimex.andcanalpronos.abstracts.OnValidateInterface;
import com.galvimex.andcanalpronos.fragments.ClassementPrevisionnelFragment;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;

public class PredictionsProfileStandingsPreviewActivity extends NetcoDataNoSlidingActivity implements OnValidateInterface {
	public static final String	CLASSEMENT_PREVISIONNEL	= "PronosProfilClassementPrévisionnel";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
		ActivityHelper.setHomeAsUp(this);
		setTitle(getString(R.string.pronos_mon_profil_title));
		
		if (savedInstanceState == null) {
			final FragmentTransaction transac = getSupportFragmentManager().beginTransaction();
			// The ranking-enabled flag and the teaser-test setting are read from ConfHelper once, when
			// the fragment is created.
			transac.add(R.id.container, ClassementPrevisionnelFragment.newInstance(false, ConfHelper.isPronosticsRankingEnabled(this), ConfHelper
					.getPronosticsTeaserTest(this)));
			transac.commit();
		}
	}
	
	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {}
	
	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// The result starts as false but is overwritten in both branches, so the returned value is
		// either true for home or the superclass result.
		boolean result = false;
		switch (itemId) {
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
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
		return CLASSEMENT_PREVISIONNEL;
	}
	
	/**
	 * Validation here only closes the screen, whereas the profile screen's onValidate opens a new
	 * one.
	 */
	@Override
	public void onValidate() {
		finish();
	}
	
}
