package fr.evrenex.cansso.sdkandroid.webview.actions;

import android.net.Uri;

import fr.evrenex.cansso.sdkandroid.util.SdkUtils;

/**
 * Activity qui affiche la WebView du changement de mot de passe
 */
public class ChangePassword extends AbstractWebViewActivity {

	/** 
	 * @return l'URL vers laquelle naviguer.
	 */
	@Override
	protected Uri getUrl(String skin) {
		return getActionUrl("changePassword", skin);
	}
	
	@Override
	public void overrideUrl(String url){
		super.overrideUrl(url);
		// Only the passwordChangeOk link closes the screen with a result; other URLs leave it
		// open.
		if(SdkUtils.isPassLink("passwordChangeOk", url)){
			setResult(2108);
			finish();
		}
	}

}
