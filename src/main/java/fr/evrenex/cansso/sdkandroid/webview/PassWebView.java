/*
 * Builds the SDK web view tied to an AbstractWebViewActivity. It installs the console-logging
 * chrome client and the navigation client, appends a marker to the user agent, turns off form-data
 * saving, enables JavaScript and exposes the bridge as "Android".
 */
package fr.evrenex.cansso.sdkandroid.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import fr.evrenex.cansso.sdkandroid.webview.actions.AbstractWebViewActivity;

/**
 * Webview native de P@ss SDK.
 */
public class PassWebView extends WebView {

	private final AbstractWebViewActivity mWebViewActivity;

	@SuppressLint("SetJavaScriptEnabled")
	private PassWebView(Context context) {
		super(context);
		
		this.mWebViewActivity = (AbstractWebViewActivity) context;
		setWebChromeClient(new PassWebChromeClient());
		setWebViewClient(new PassWebViewClient(this.mWebViewActivity));
		
		WebSettings settings = getSettings();
		String webviewUserAgent = settings.getUserAgentString();
        // The marker is appended to the default agent string, so requests carry the stock agent
        // followed by " pass_sso".
        settings.setUserAgentString(webviewUserAgent + " pass_sso");
        settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		// Pages reach the bridge as Android.authenticate, Android.post and Android.setEmail, which
		// works only because JavaScript is enabled above.
		addJavascriptInterface(new PassJavaScriptInterface(this.mWebViewActivity), "Android");
	}
	
	public PassWebView(AbstractWebViewActivity webViewActivity) {
		this((Context)webViewActivity);
	}
}
