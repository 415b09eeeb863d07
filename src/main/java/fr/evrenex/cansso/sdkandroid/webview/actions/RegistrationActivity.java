/*
 * Shows the registration page and closes with a result code chosen by which link the page
 * navigates to.
 */
package fr.evrenex.cansso.sdkandroid.webview.actions;

import android.net.Uri;

import fr.evrenex.cansso.sdkandroid.util.SdkUtils;

/**
 * Activity qui affiche la WebView d'inscription
 */
public class RegistrationActivity extends AbstractWebViewActivity {
	@Override
	protected Uri getUrl(String skin) {
		return getActionUrl("registration", skin);
	}
	
	@Override
	public void overrideUrl(String url){
		super.overrideUrl(url);
		// Checked first, so a URL matching both links yields 2053.
		if(SdkUtils.isPassLink("authentication", url)){
			setResult(2053);
			finish();
		} else if (SdkUtils.isPassLink("registrationOk", url)){
			setResult(2098);
			finish();
		}
	}

}
