/*
 * Shows a web page in an in-app browser with a URL field and back, forward and refresh buttons.
 * onCreate turns the intent's app-scheme URI into an http or https URL and loads it, or shows a
 * toast and finishes if the URI has neither prefix. WebViewCustomClient keeps link navigation
 * inside the WebView. On each page start and finish it updates the URL field, the mIsLoading flag,
 * the progress menu item and the enabled state of the history buttons. Pressing done in the URL
 * field loads the typed address, and the share item shares the field's text.
 */
package com.galvimex.andcanal;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.ActivityHelper;

public class TwitterWebViewActivity extends NetcoDataActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {

	/**
	 * Prefix of incoming URIs that are reopened over http; SCHEME_S, which differs only by the s
	 * before ://, maps to https.
	 */
	public static final String SCHEME = "com.galvimex.andcanal://";

	public static final String SCHEME_S = "com.galvimex.andcanals://";

	private static final String HTTP = "http://";

	private static final String HTTPS = "https://";

	private WebView mWebView;

	/**
	 * Stays null until the options menu is built, which is why showLoader checks it.
	 */
	private MenuItem loaderButton;

	private EditText mEditText;

	private ImageButton mBackButton;

	private ImageButton mFwdButton;

	/**
	 * Kept so the progress item, built later in onCreateOptionsMenu, shows the current load state.
	 */
	private boolean mIsLoading;

	private static final String TWITTER_WEBVIEW = "TWITTER_WEBVIEW";

	/**
	 * Opens the URL given by the intent in a web view, after mapping the
	 * application schemes back to http or https.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ActionBar bar = getSupportActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setCustomView(R.layout.action_bar_title_light);
		bar.setDisplayShowCustomEnabled(true);
		setTitle(getString(R.string.twitter_maj));
		final Uri uri = getIntent().getData();

		String url = uri.toString();
		// A URI without one of the two app prefixes skips all setup and ends in the toast and
		// finish below.
		if (!TextUtils.isEmpty(url) && (url.startsWith(SCHEME) || url.startsWith(SCHEME_S))) {
			if (url.startsWith(SCHEME)) {
				url = url.replace(SCHEME, HTTP);
			} else if (url.startsWith(SCHEME_S)) {
				url = url.replace(SCHEME_S, HTTPS);
			} else {
				Toast.makeText(this, R.string.toast_impossible_d_ouvrir_cet_url, Toast.LENGTH_LONG)
						.show();
				finish();
				return;
			}

			// The WebView and controls are only wired in this branch, so these fields stay null
			// when the activity finishes early.
			mWebView = (WebView) findViewById(R.id.webview);
			mWebView.setWebViewClient(new WebViewCustomClient());
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setDomStorageEnabled(true);

			mEditText = (EditText) findViewById(R.id.edit_url);
			mWebView.loadUrl(url);

			mBackButton = (ImageButton) findViewById(R.id.btn_back);
			mBackButton.setOnClickListener(this);
			mFwdButton = (ImageButton) findViewById(R.id.btn_fwd);
			mFwdButton.setOnClickListener(this);
			ImageButton refreshButton = (ImageButton) findViewById(R.id.btn_refresh);
			refreshButton.setOnClickListener(this);

			mEditText.setOnEditorActionListener(this);
		} else {
			Toast.makeText(this, R.string.toast_impossible_d_ouvrir_cet_url, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Let's include our own menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.loader_item, menu);
		loaderButton = menu.findItem(R.id.menu_progress);
		loaderButton.setActionView(R.layout.ab_progress);
		// Matches the spinner to a load that started before the menu was created.
		loaderButton.setVisible(mIsLoading);

		menuInflater.inflate(R.menu.pronos_share_item, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items the helper leaves unhandled go to the share check, then to the superclass. The
		// shared text is whatever the URL field holds, typed or loaded.
		if (!ActivityHelper.onOptionsItemSelected(this, item, true)) {
			if (item.getItemId() == R.id.menu_share) {
				startActivity(com.galvimex.utils.Utils.getShareIntent(this, mEditText.getText().toString(),
						R.string.menu_share));
			} else {
				return super.onOptionsItemSelected(item);
			}
		}

		return true;
	}

	public class WebViewCustomClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!TextUtils.isEmpty(url)) {
				view.loadUrl(url);
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showLoader(true);
			mEditText.setText(url);
			mIsLoading = true;
			// The history buttons are refreshed at both start and finish so they follow each
			// navigation.
			mBackButton.setEnabled(mWebView.canGoBack());
			mFwdButton.setEnabled(mWebView.canGoForward());
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			showLoader(false);
			// Leaves the field alone while the user is editing it, so typed text is not
			// overwritten.
			if (!mEditText.hasFocus()) {
				mEditText.setText(url);
			}
			mIsLoading = false;
			mBackButton.setEnabled(mWebView.canGoBack());
			mFwdButton.setEnabled(mWebView.canGoForward());
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Defers to the default WebViewClient handling, which cancels the load on an SSL
			// error.
			super.onReceivedSslError(view, handler, error);
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_twitter_webview);
	}

	@Override
	public int getRibbonMenuId() {
		return R.id.tab_twitter;
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		return TWITTER_WEBVIEW;
	}

	private void showLoader(boolean show) {
		if (loaderButton != null) {
			loaderButton.setVisible(show);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			mWebView.goBack();
		} else if (v.getId() == R.id.btn_fwd) {
			mWebView.goForward();
		} else if (v.getId() == R.id.btn_refresh) {
			mWebView.reload();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;

		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// A null event comes from the soft keyboard's done action. For a key event only
			// ACTION_DOWN acts, so the matching up event does not load the page a second time.
			if ((event == null) || (event.getAction() == KeyEvent.ACTION_DOWN)) {
				String url = mEditText.getText().toString();
				if (!TextUtils.isEmpty(url)) {
					mWebView.loadUrl(url);
				}
				// Focus moves to the back button before the field is cleared, so the field is
				// unfocused and onPageFinished can write the loaded URL into it. The keyboard is
				// hidden even when the text was empty.
				mBackButton.requestFocus();
				mEditText.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				handled = true;
			}
		}

		return handled;
	}
}
