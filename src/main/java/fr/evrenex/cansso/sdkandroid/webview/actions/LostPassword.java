package fr.evrenex.cansso.sdkandroid.webview.actions;

import android.net.Uri;

import fr.evrenex.cansso.sdkandroid.util.SdkLogging;
import fr.evrenex.cansso.sdkandroid.util.SdkUtils;

/**
 * Activity qui affiche la WebView de récupération de mot de passe
 */
public class LostPassword extends AbstractWebViewActivity {

	@Override
	protected Uri getUrl(String skin) {
		return getActionUrl("lostPassword", skin);
	}
	
	@Override
	public void overrideUrl(String url){
		super.overrideUrl(url);
		if(SdkUtils.isPassLink("lostPasswordOk", url)){
			// Only lostPasswordOk finishes the screen, with code 2078 set first.
			setResult(2078);
			finish();
		}
	}
	
	/**
	 * Ajoute l'e-mail de l'utilisateur dans le champ input si disponible en paramètre.
	 */
	@Override
	public void onPageFinished(){
		// Nothing is injected when the extra is absent.
		if(getIntent().hasExtra("email")){
			String email = getIntent().getStringExtra("email");
			// Échappement de l'e-mail pour l'insérer dans une chaîne JavaScript entre apostrophes
			String escapedEmail = email == null ? "null" : email.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
			// If the page has no sso-email element, the script throws in the page and the field
			// stays empty.
			String javascriptFunction = "document.getElementById('sso-email').setAttribute('value','"+escapedEmail+"');";
			SdkLogging.debug("PassWebViewActivity", "Placement de l'e-mail ["+email+"] dans la page de réinitialisation de mot de passe : ["+javascriptFunction+"]");
			evalJs(javascriptFunction);
		}
		
	}

}
