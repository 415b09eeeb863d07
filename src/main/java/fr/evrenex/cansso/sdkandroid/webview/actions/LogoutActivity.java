/*
 * Logs out the identified user as soon as the activity is created, then finishes at once,
 * reporting the outcome only through the result code and a log line.
 */
package fr.evrenex.cansso.sdkandroid.webview.actions;

import android.app.Activity;
import android.os.Bundle;

import fr.evrenex.cansso.sdkandroid.PassManager;
import fr.evrenex.cansso.sdkandroid.util.SdkLogging;
import fr.evrenex.cansso.sdkandroid.util.SdkUtils;

public class LogoutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean loggedOut = false;
		// Default result when no user is identified; it is replaced below only when PassManager
		// reports an identified user.
		setResult(2259);
		if(PassManager.isIdentified()){
			loggedOut = SdkUtils.logoutUserFromSdk(getApplicationContext());
			if(loggedOut){
				setResult(2258);
			} else {
				setResult(2049);
			}
		}
		
		if(loggedOut){
			SdkLogging.info("PassSdkManager", "Déconnexion de l'utilisateur réussie.");
		} else {
			SdkLogging.info("PassSdkManager", "Aucun utilisateur identifié. Impossible de déconnecter l'utilisateur.");
		}
		
		finish();
	}
}
