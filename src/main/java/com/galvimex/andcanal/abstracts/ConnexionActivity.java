/*
 * Base login screen that subclasses complete with a title and the intent to open once signed in. A
 * zone dialog of radio buttons sets the zone button's label, and startLoginProcess compares that
 * label with string resources to choose a PassManager authentication view. The result returns
 * through onActivityResult under REQUEST_CODE. On success, afterLogin derives and stores a zone
 * id, marks the user authenticated and replaces this screen with the next one. Each resume also
 * scrolls an oversized layout toward its middle.
 */
package com.galvimex.andcanal.abstracts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.galvimex.andcanal.NetcoApplication;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.PassManagerHelper;
import com.galvimex.andcanal.helpers.PrefsHelper;

import fr.evrenex.cansso.sdkandroid.PassManager;

public abstract class ConnexionActivity extends NetcoDataActivity implements View.OnClickListener {

	/**
	 * Sent with every PassManager request and checked in onActivityResult to pick out their
	 * results.
	 */
	public static final int REQUEST_CODE = 42;

	private Dialog mZoneDialog;

	private Button mZoneButton;

	/**
	 * Id of the radio button checked at the last validation, re-checked each time the dialog
	 * reopens.
	 */
	private int mLastSelectedRadioButton;

	private RadioGroup mZoneRadioGroup;

	private ScrollView mScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Delegates with an action bar and the light custom title layout.
		onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState, boolean hasActionBar, int customActionBarLayout) {
		super.onCreate(savedInstanceState, hasActionBar, customActionBarLayout);
		setTitle(getString(getTitleId()));
		// Both buttons are optional in the layout, so init null-checks each before attaching this
		// listener.
		init();
	}

	private void init() {
		View loginButton = findViewById(R.id.login_button);
		if (loginButton != null) {
			loginButton.setOnClickListener(this);
		}

		mZoneButton = (Button) findViewById(R.id.zone_button);
		if (mZoneButton != null) {
			mZoneButton.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		centerScroll();
	}

	private void centerScroll() {
		ViewGroup vg = (ViewGroup) this.findViewById(android.R.id.content);
		View content = vg.getChildAt(0);
		if (content != null && content instanceof ScrollView) {
			mScrollView = (ScrollView) content;
			ViewTreeObserver vto = mScrollView.getViewTreeObserver();
			// Heights are only known after layout, so the scroll waits for the next global layout
			// pass and removes its listener so it runs once per resume.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int actionBarSize = (int)getResources().getDimension(R.dimen.margin_top);
					ViewTreeObserver vto = mScrollView.getViewTreeObserver();
					vto.removeGlobalOnLayoutListener(this);
					int heightScroll = mScrollView.getHeight();
					int heightRel = mScrollView.getChildAt(0).getHeight();

					// On ne scrolle que si cela est nécessaire
					if (actionBarSize + heightRel > heightScroll) {
						// Example: with a margin of 100, content of 900 and a viewport of 800, the
						// overflow is 200, and the view scrolls to 100, halfway.
						mScrollView.scrollTo(0, (actionBarSize + heightRel - heightScroll) / 2);
					}
				}
			});
		}
	}

	protected abstract int getTitleId();

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			startLoginProcess();
			break;
		case R.id.zone_button:
			openZoneDialog();
			break;
		}
	}

	/**
	 * Lance le traitement de connexion après que l'utilisateur soit identifié.
	 */
	protected void afterLogin() {
		// The zone id is derived from the label currently shown on the zone button.
		int zoneID = PassManagerHelper.getZoneId(this, mZoneButton.getText().toString());
		PrefsHelper.setZoneId(this, zoneID);
		NetcoApplication.setUserAuthenticated(this, true);
		final Intent intent = getIntentAfterLogin();
		startActivity(intent);
		// Finishing removes the login screen so back does not return to it.
		finish();
	}

	protected abstract Intent getIntentAfterLogin();

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ( requestCode == REQUEST_CODE ) {
			switch( resultCode ) {
			case Activity.RESULT_OK:
			// Result code 2058 is handled like RESULT_OK, 2059 shows PassManager's activation
			// alert, and anything else is ignored.
			case 2058:
				afterLogin();
				break;

			case 2059:
				PassManager.displayActivationAlert(this, requestCode);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Lance le processus d'identification de PassManager.
	 */
	protected void startLoginProcess() {
		Resources res = getResources();

		// A label equal to connexion_france_metropolitaine opens the standard view.
		// connexion_antilles, connexion_reunion and any other text open
		// displayAuthenticationCosView, each with its own numeric argument.
		if (mZoneButton.getText().equals(res.getString(R.string.connexion_france_metropolitaine))) {
			PassManager.displayAuthenticationView(this, REQUEST_CODE, "mob");
		} else {
			if (mZoneButton.getText().equals(res.getString(R.string.connexion_antilles))) {
				PassManager.displayAuthenticationCosView(this, REQUEST_CODE, "mob_cos", 50);
			} else if (mZoneButton.getText().equals(res.getString(R.string.connexion_reunion))) {
				PassManager.displayAuthenticationCosView(this, REQUEST_CODE, "mob_cos", 60);
			} else {
				PassManager.displayAuthenticationCosView(this, REQUEST_CODE, "mob_cos", 70);
			}
		}
	}

	/**
	 * Ouvre la dialogue permettant le choix de la zone géographique de l'utilisateur.
	 */
	protected void openZoneDialog() {
		// The dialog is built once and reused, and its first radio button is the default selection
		// until one is validated.
		if (mZoneDialog == null) {
			mZoneDialog = new Dialog(this);
			mZoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mZoneDialog.setContentView(R.layout.dialog_select_country);

			Button validateButton = (Button) mZoneDialog.findViewById(R.id.validate_button);
			validateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Validation copies the checked button's text onto the zone button and calls
					// zoneChanged before dismissing.
					mLastSelectedRadioButton = mZoneRadioGroup.getCheckedRadioButtonId();
					String zone = ((RadioButton) mZoneDialog.findViewById(mLastSelectedRadioButton)).getText()
							.toString();
					mZoneButton.setText(zone);
					ConnexionActivity.this.zoneChanged(zone);
					mZoneDialog.dismiss();
				}
			});

			mZoneRadioGroup = (RadioGroup) mZoneDialog.findViewById(R.id.zone_radiogroup);
			View firstRadioButton = mZoneRadioGroup.getChildAt(0);
			mLastSelectedRadioButton = firstRadioButton.getId();
		}

		((RadioButton) mZoneDialog.findViewById(mLastSelectedRadioButton)).toggle();
		// A failure to show the dialog is swallowed, leaving the screen as it was.
		try {
			mZoneDialog.show();
		} catch (Exception e) {
			// On ne fait rien si la dialog n'a pas pu s'ouvrir.
		}
	}

	/**
	 * Fonction appelée juste après que l'utilisateur ait changé la valeur du bouton zone.
	 * 
	 * @param newZone
	 *            La nouvelle zone de l'utilisateur
	 */
	protected void zoneChanged(String newZone) {
	}
}
