package fr.evrenex.cansso.sdkandroid.webview.actions;

import android.net.Uri;

import fr.evrenex.cansso.sdkandroid.util.SdkUtils;

/**
 * Activity qui affiche la WebView de changement d'adresse e-mail
 */
public class ChangeEmail extends AbstractWebViewActivity {

	/** 
	 * @return l'URL vers laquelle naviguer.
	 */
	@Override
	protected Uri getUrl(String skin) {
		return getActionUrl("changeEmail", skin);
	}
	
	@Override
	public void overrideUrl(String url){
		super.overrideUrl(url);
		// Only the changeEmailOk link closes the screen with a result; other URLs leave it open.
		if(SdkUtils.isPassLink("changeEmailOk", url)){
			setResult(2118);
			finish();
		}
	}

}
