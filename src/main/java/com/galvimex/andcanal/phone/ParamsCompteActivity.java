/*
 * Shows the signed-in user's account screen and handles three actions: change password, enter a
 * subscription number, and log out. The name, email and subscription fields are filled from
 * PrefsHelper. Each action opens a PassManager screen with one of the request codes declared
 * below. onActivityResult then acts on the result: after logout it clears the predictions login,
 * marks the application unauthenticated and restarts at SplashActivity. After a
 * subscription-number entry it re-reads the subscription display.
 */
package com.galvimex.andcanal.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvimex.andcanal.NetcoApplication;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.SplashActivity;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.PrefsHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import fr.evrenex.cansso.sdkandroid.PassManager;

public class ParamsCompteActivity extends NetcoDataActivity implements View.OnClickListener {

	private final String GA_PAGENAME = "monCompte"; 
	
	/**
	 * Request codes passed to PassManager screens; onActivityResult branches on the logout and
	 * subscription-number codes.
	 */
	public static final int REQUEST_CODE_LOGOUT=42;
	public static final int REQUEST_CODE_SET_SUBSCRIPTION_NUMBER=43;
	public static final int REQUEST_CODE_CHANGE_PASSWORD=44;
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, getActionBarLayout());

		setActionBarTitle();
		setVersionCode();

	}
	protected int getActionBarLayout(){
		return R.layout.action_bar_title_light;
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Fills the version label with params_version, formatted with versionName then versionCode. It
	 * does nothing if the current layout has no numVersion view. The lookup is for this app's own
	 * package.
	 */
	protected void setVersionCode() {
		TextView txt = (TextView) findViewById(R.id.numVersion);
		if (txt != null) {
			PackageManager manager = getPackageManager();
			PackageInfo info;
			try {
				info = manager.getPackageInfo(this.getPackageName(), 0);
				txt.setText(getString(R.string.params_version, info.versionName,
						info.versionCode));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The custom action bar view and its title view are both null-checked, so a bar without them
	 * keeps its default title.
	 */
	protected void setActionBarTitle() {
		View view = getSupportActionBar().getCustomView();
		if (view != null) {
			TextView txt = (TextView) view.findViewById(R.id.title);
			if (txt != null) {
				txt.setText(getString(R.string.compte_mon_compte));
			}
		}
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {		
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
	}

	/**
	 * The full name is the first name, a space and the last name: "Ana" and "Lee" give "Ana Lee".
	 */
	@Override
	public void setContentView() {
		setContentView(getLayout());
		String firstname = PrefsHelper.getFirstName(this);
		TextView tv = (TextView) findViewById(R.id.firstname);
		tv.setText(firstname);
		
		tv = (TextView) findViewById(R.id.email);
		tv.setText(PrefsHelper.getLogin(this));
		
		tv = (TextView) findViewById(R.id.name);
		tv.setText(firstname + " " + PrefsHelper.getLastName(this));

		updateSubscription();

		findViewById(R.id.subscription_number).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		View v=findViewById(R.id.password);
		// The password-change row is active only for zone id 1. Every other zone hides it and
		// shows the bulle_password view in its place.
		if (PrefsHelper.getZoneId(this) == 1) {
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(this);
			findViewById(R.id.bulle_password).setVisibility(View.INVISIBLE);
		} else {
			v.setVisibility(View.INVISIBLE);
			findViewById(R.id.bulle_password).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Premium users lose the subscription-number row and its separator. Nothing here makes them
	 * visible again, so the rows stay hidden for this activity instance.
	 */
	private void updateSubscription() {
		((TextView)findViewById(R.id.subscription)).setText(PrefsHelper.getSubscriptionType(this));
		if(PrefsHelper.isPremium()) {
			findViewById(R.id.separator5).setVisibility(View.GONE);
			findViewById(R.id.subscription_number_layout).setVisibility(View.GONE);
		}
		
		
	}
	
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.password:
				changePassword();
				break;
			case R.id.subscription_number:
				setSubscriptionNumber();
				break;
			case R.id.logout:
				onLogOut();
				break;
			}	
	}

	private void setSubscriptionNumber() {
		PassManager.displayAccessControlView(this,REQUEST_CODE_SET_SUBSCRIPTION_NUMBER);
	}
	private void changePassword() {
		PassManager.displayPasswordChangeView(this,REQUEST_CODE_CHANGE_PASSWORD);		
	}
	/**
	 * Only the positive button goes on to logOutCanalUser. The negative button just closes the
	 * dialog.
	 */
	protected void onLogOut() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.params_logout)
				.setMessage(getString(R.string.params_logout_confirm))
				.setPositiveButton(R.string.twitter_dialog_oui, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();
								logOutCanalUser();
								
							} catch (Exception e) {

							}
						}
					}).setNegativeButton(R.string.twitter_dialog_non, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();

							} catch (Exception e) {

							}
						}
					}).show();
	}

	protected int getLayout() {
		return R.layout.layout_params_compte_phone;
	}

	@Override
	public int getRibbonMenuId() {
		return R.id.ribbon_menu_profil;
	}

	/**
	 * PassManager reports back through onActivityResult with REQUEST_CODE_LOGOUT, where the local
	 * state is cleared.
	 */
	protected void logOutCanalUser() {
		PassManager.logoutUserFromApp(this,REQUEST_CODE_LOGOUT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branch runs whatever the resultCode is. The predictions login is cleared only when
		// it came from the Canal account. The splash screen is started with NEW_TASK and
		// CLEAR_TASK so the back stack is emptied and Back cannot return to the account screens.
		if (requestCode == REQUEST_CODE_LOGOUT) {
			if (PronosPrefsHelper.isLogged(this) == PronosPrefsHelper.LOGIN_STATUS.LOGGED_IN_CANAL) {
				PronosPrefsHelper.disconnectUserCanal(this);
			}
			((NetcoApplication) getApplication()).setUserAuthenticated(false);
			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        startActivity(intent);
	        finish();
		} else if (requestCode ==  REQUEST_CODE_SET_SUBSCRIPTION_NUMBER) {
			updateSubscription();
		}
	}
	
	@Override
	public String getGoogleAnalyticsPageName() {
		return GA_PAGENAME;
	}

}
