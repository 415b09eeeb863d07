/*
 * Runs a POST request off the UI thread through the activity's requestWebView, then hands the
 * returned HTML back on the UI thread for the activity to load into its web view.
 */
package fr.evrenex.cansso.sdkandroid.webview;

import android.os.AsyncTask;

import fr.evrenex.cansso.sdkandroid.webview.actions.AbstractWebViewActivity;

/**
 * Classe de requêtage POST.
 */
public final class HttpTaskWebView extends AsyncTask<String, Void, String> {
	
	private final AbstractWebViewActivity mWebViewActivity;
	
	public HttpTaskWebView(AbstractWebViewActivity webviewActivity) {
		super();
		this.mWebViewActivity = webviewActivity;
	}
	
	@Override
	protected String doInBackground(String... url) {
		String html = this.mWebViewActivity.requestWebView(url[0], url[1]);
		return html;
	}

	@Override
	protected void onPostExecute(String result) {
		// On a null result the loader is dismissed here, and loadWebview is still called with the
		// null.
		if (result == null) {
			this.mWebViewActivity.dismissLoader();
		}
		this.mWebViewActivity.loadWebview(result);
	}
}
