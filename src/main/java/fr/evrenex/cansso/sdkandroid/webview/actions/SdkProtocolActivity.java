package fr.evrenex.cansso.sdkandroid.webview.actions;

import android.app.Activity;
import android.os.Bundle;

import fr.evrenex.cansso.sdkandroid.util.SdkLogging;

/** 
 * Activity de redirection vers les urls sdk
 * L'Intent utilisé doit avoir un extra nommé "resultCode" possédant la valeur à setResult.
 */
public class SdkProtocolActivity extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Integer.MIN_VALUE marks a missing extra, which maps to 2049; any other value, including
		// 0, is passed through unchanged.
		int resultCode = getIntent().getIntExtra("resultCode", Integer.MIN_VALUE);
		switch(resultCode){
		case Integer.MIN_VALUE : 
			setResult(2049);
			SdkLogging.error("PassWebViewActivity", "L'Intent SdkProtocolActivity a été demandée sans l'extra [resultCode].");
			break;
		default :
			setResult(resultCode);
			break;
		}
		finish();
	}
	
}
