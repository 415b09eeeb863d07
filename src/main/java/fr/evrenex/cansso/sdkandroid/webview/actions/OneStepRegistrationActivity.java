package fr.evrenex.cansso.sdkandroid.webview.actions;

import android.net.Uri;

/**
 * Activity qui affiche l'inscription en une étape
 */
public class OneStepRegistrationActivity extends RegistrationActivity {
	@Override
	protected Uri getUrl(String skin) {
		// Only the URL differs; result handling is inherited from RegistrationActivity.
		return getActionUrl("oneStepRegistration", skin);
	}
}
