package fr.evrenex.cansso.sdkandroid.webview.actions;

import android.net.Uri;

import fr.evrenex.cansso.sdkandroid.util.SdkLogging;
import fr.evrenex.cansso.sdkandroid.util.SdkUtils;

/**
 * Activity affiche la WebView d'authentification COS.
 */
public class AuthenticationCos extends AbstractWebViewActivity {

	/** 
	 * @return l'URL vers laquelle naviguer, ou Uri.EMPTY si aucune zone COS n'est précisée.
	 */
	@Override
	protected Uri getUrl(String skin) {
		Uri uri;
		// Integer.MIN_VALUE marks a missing extra, so that zone value itself can never be
		// requested.
		int cosZone = getIntent().getIntExtra("cosZone", Integer.MIN_VALUE);
		if(cosZone == Integer.MIN_VALUE){
			SdkLogging.error("PassWebViewActivity", "Impossible d'ouvrir la WebView d'authentification COS, il n'y a pas de zone COS précisée.");
			uri = Uri.EMPTY;
		} else {
			// The zone is appended as a query parameter after the action URL and skin are built.
			uri = getActionUrl("authenticationCos", skin).buildUpon().appendQueryParameter("zone", "" + cosZone).build();
		}
		
		return uri;
	}
	
	@Override
	public void overrideUrl(String url){
		// The base handling runs first; the result code must be set before finish() for the caller
		// to receive it.
		super.overrideUrl(url);
		if(SdkUtils.isPassLink("authenticationOk", url)){
			setResult(2058);
			finish();
		}
	}
	
	/**
	 * Ajoute l'e-mail de l'utilisateur dans le champ input s'il est transmis.
	 */
	@Override
	public void onPageFinished(){
		if(getIntent().hasExtra("email")){
			String email = getIntent().getStringExtra("email");
			// Échappement de l'e-mail pour l'insérer dans une chaîne JavaScript entre apostrophes
			String escapedEmail = email == null ? "null" : email.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
			String javascriptFunction = "document.getElementById('sso-email').setAttribute('value','"+escapedEmail+"');";
			SdkLogging.debug("PassWebViewActivity", "Placement de l'e-mail ["+email+"] dans la page d'authentification COS : ["+javascriptFunction+"]");
			evalJs(javascriptFunction);
		}
	}

}
