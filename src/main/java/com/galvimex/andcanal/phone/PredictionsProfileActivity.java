/*
 * Main profile screen. On first creation it adds a MonProfilFragment, then routes that fragment's
 * callbacks to other screens. onValidate and goToClassementPrevisionnelActivity open two different
 * IntentActionHelper intents, goToMonCompteFacebook opens the account screen and
 * goToTropheesActivity the trophies screen, while goToEquipeDeCoeur does nothing. goToSplash
 * restarts at SplashActivity and closes this activity.
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.SplashActivity;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanalpronos.abstracts.OnValidateInterface;
import com.galvimex.andcanalpronos.abstracts.ProfilInterface;
import com.galvimex.andcanalpronos.fragments.MonProfilFragment;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

public class PredictionsProfileActivity extends NetcoDataActivity implements OnValidateInterface, ProfilInterface {
	
	public static final String PROFIL = "PronoMonProfil";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
		setTitle(getString(R.string.pronos_mon_profil_title));
		if (savedInstanceState == null) {
			final FragmentTransaction transac = getSupportFragmentManager().beginTransaction();
			// Only the LOGGED_IN_FB status yields true; any other login status gives false, and
			// this one flag fills both newInstance arguments.
			final boolean loggedIn = PronosPrefsHelper.isLogged(this) == PronosPrefsHelper.LOGIN_STATUS.LOGGED_IN_FB;
			transac.add(R.id.container, MonProfilFragment.newInstance(loggedIn, loggedIn));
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
	public int getMenuPosition() {
		return 0;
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
		return PROFIL;
	}

	@Override
	public void onValidate() {
		startActivity(IntentActionHelper.getPronosClassementPrevisionnelIntent(this));
	}

	@Override
	public void goToEquipeDeCoeur() {
	}

	@Override
	public void goToMonCompteFacebook() {
		startActivity(IntentActionHelper.getPronosProfilMonCompteFBIntent(this));
	}

	@Override
	public void goToClassementPrevisionnelActivity() {
		startActivity(IntentActionHelper.getPronosProfilClassementIntent(this));
	}

	@Override
	public void goToTropheesActivity() {
		startActivity(IntentActionHelper.getPronosProfilTropheesIntent(this));
	}

	@Override
	public void goToSplash() {
		final Intent intent = new Intent(this, SplashActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a SplashActivity is already in the task, the activities
		// above it are closed rather than a copy being stacked on top. The fixed URI goes in as
		// intent data for SplashActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setData(Uri.parse("canalfootballapp://tab_pronos"));
		startActivity(intent);
		// Calling finish() after startActivity also removes this profile screen, even when no
		// SplashActivity was in the task.
		finish();
	}

}
