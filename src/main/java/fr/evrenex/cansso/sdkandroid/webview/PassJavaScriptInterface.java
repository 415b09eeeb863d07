/*
 * Exposes three methods to page JavaScript, which PassWebView registers under the name "Android".
 * authenticate wraps the page's response string in an AuthResponse and stores it through
 * PassManager. post shows the loader and starts an HttpTaskWebView for the given URL and data.
 * setEmail forwards an email address to the activity's input field.
 */
package fr.evrenex.cansso.sdkandroid.webview;

import android.webkit.JavascriptInterface;

import fr.evrenex.cansso.sdkandroid.PassManager;
import fr.evrenex.cansso.sdkandroid.response.AuthResponse;
import fr.evrenex.cansso.sdkandroid.util.SdkLogging;
import fr.evrenex.cansso.sdkandroid.webview.actions.AbstractWebViewActivity;

/**
 * Interface javascript permettant d'échanger des informations depuis la webview.
 */
public class PassJavaScriptInterface {
	public static final String TAG = "PassJsInterface";
	
	private final AbstractWebViewActivity mPassWebViewActivity;

	public PassJavaScriptInterface(AbstractWebViewActivity webViewActivity){
		mPassWebViewActivity = webViewActivity;
	}
	

	// ------------------------------------------------------------------------
	// Interfaces javascript
	// ------------------------------------------------------------------------
	@JavascriptInterface
	public void authenticate(String response) {
		SdkLogging.info(TAG, "get authentication response");
		// A null response is ignored, so no AuthResponse is stored.
		if (response != null) {
			// Only the response length is logged, never its content.
			SdkLogging.debug(TAG, "Authentication response length:" + response.length());
			AuthResponse authResponse=new AuthResponse();
			authResponse.setResult(response);
			PassManager.setAuthResponse(mPassWebViewActivity, authResponse);
		}
	}
	
	@JavascriptInterface
	public void post(String url, String donnees) {
		SdkLogging.debug(TAG, "Submit POST on URL=["+url+"]");
		this.mPassWebViewActivity.displayLoader();
		// A new task is created for each call because an AsyncTask instance can be executed only
		// once. The URL and data must stay in this order, since doInBackground reads them by
		// position.
		HttpTaskWebView httpTaskWebView = new HttpTaskWebView(this.mPassWebViewActivity);
		httpTaskWebView.execute(url, donnees);
	}
	
	@JavascriptInterface
	public void setEmail(String email) {
		SdkLogging.debug(TAG, "Email récuperé depuis la webview : ["+email+"]");
		this.mPassWebViewActivity.setEmailInputValue(email);
	}
}
