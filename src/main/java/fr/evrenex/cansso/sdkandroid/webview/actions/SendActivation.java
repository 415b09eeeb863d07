/*
 * Shows the activation-link sending page and closes with result 2088 once the page reaches the
 * success link.
 */
package fr.evrenex.cansso.sdkandroid.webview.actions;

import android.net.Uri;

import fr.evrenex.cansso.sdkandroid.util.SdkUtils;

/**
 * Activity qui affiche la WebView d'envoi de lien d'activation.
 */
public class SendActivation extends AbstractWebViewActivity {

	@Override
	protected Uri getUrl(String skin) {
		return getActionUrl("sendActivation", skin);
	}
	
	@Override
	public void overrideUrl(String url){
		// The base handling runs first, for every URL.
		super.overrideUrl(url);
		if(SdkUtils.isPassLink("sendActivationOk", url)){
			setResult(2088);
			finish();
		}
	}

}
