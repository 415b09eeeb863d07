/*
 * Signs the user in to Twitter with OAuth 1.0a inside a WebView and reports the outcome to the
 * caller through setResult. Without a callback URI, onCreate builds the consumer and provider.
 * OAuthRequestTokenTaskCanal then fetches a request token and the authorize URL, and the WebView
 * loads it. When the authorize page redirects to the callback scheme, the WebView client or a new
 * intent hands the URI to onCallback. That method ends with RESULT_NOT_CONNECTED on a denial, or
 * runs RetrieveAccessTokenTaskCanal to store the access token and secret in the default shared
 * preferences. The access-token task always finishes the activity; the request-token task does so
 * only on failure.
 */
package com.galvimex.andcanal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.ActivityHelper;
import com.galvimex.twitternetcolib.TwitterUtils;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

public class TwitterConnexionActivity extends NetcoDataActivity {
    public static final int RESULT_CONNECTED = 1;
    public static final int RESULT_NOT_CONNECTED = 0;
    private static final String TWITTER_CONNEXION = "TwitterConnexion";
    private final String LOG_TAG = TwitterConnexionActivity.class.getSimpleName();
    /**
     * Static, so every instance shares them: a callback handled in a fresh instance's onCreate
     * uses the consumer holding the request token from the instance that started the flow.
     */
    private static OAuthProvider provider;
    private static OAuthConsumer consumer;
    private WebView mWebView;
    private final static String DENIED = "denied";
    /**
     * Set only by showLoadingDialog. Every dismiss is wrapped in try/catch, which also covers it
     * being null when no loading dialog was shown.
     */
    private ProgressDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getResources().getBoolean(R.bool.is_tablet)) {
            // Tablets pass a different action bar layout to the base onCreate.
            super.onCreate(savedInstanceState, true, R.layout.action_bar_canal_football_app_tablet);
        } else {
            super.onCreate(savedInstanceState, true, R.layout.action_bar_canal_football_app);
        }

        mWebView = (WebView) findViewById(R.id.webview);
        // WebViewCustomClient catches navigation to the callback scheme; JavaScript and zoom are
        // enabled for the authorize page.
        mWebView.setWebViewClient(new WebViewCustomClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        Uri uri = getIntent().getData();

        // A launch whose data already carries the callback URI skips the request-token step and
        // goes straight to the token exchange.
        if (uri != null && uri.toString().startsWith(TwitterUtils.getOauthCallbackScheme(this))) {
            onCallback(uri);
        } else {
            try {
                consumer = new CommonsHttpOAuthConsumer(getString(R.string.consumer_key), getString(R.string.consumer_secret));
                provider = new CommonsHttpOAuthProvider(
                        getString(R.string.request_url),
                        getString(R.string.access_url),
                        getString(R.string.authorize_url));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The loading dialog stays up until OAuthRequestTokenTaskCanal's onPostExecute
            // dismisses it.
            new OAuthRequestTokenTaskCanal(this, consumer, provider, TwitterUtils.getOauthCallbackUrl(this)).execute();
            showLoadingDialog();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // Compares only the scheme, whereas onCreate checks that the whole URI starts with the
        // callback scheme.
        if (uri != null && uri.getScheme().equals(TwitterUtils.getOauthCallbackScheme(this))) {
            onCallback(uri);
        } else {
            // Any other new intent closes this activity; the callback closes it once the token
            // exchange has ended.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void onCallback(Uri uri) {
        // Any occurrence of the denied marker in the raw query counts as a refusal. Otherwise the
        // verifier is exchanged off the main thread using the shared static consumer and provider.
        if (uri.getEncodedQuery().contains(DENIED)) {
            setResult(RESULT_NOT_CONNECTED);
            finish();
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            new RetrieveAccessTokenTaskCanal(consumer, provider, prefs).execute(uri);
        }
    }

    /**
     * Exchanges the callback's oauth_verifier for an access token. mConnected becomes true only
     * after the token and secret are committed; any exception leaves it false. The nested result
     * constants have the same values as the activity's.
     */
    public class RetrieveAccessTokenTaskCanal extends AsyncTask<Uri, Void, Void> {
        final String TAG = getClass().getName();
        public static final int RESULT_CONNECTED = 1;
        public static final int RESULT_NOT_CONNECTED = 0;
        private OAuthConsumer consumer;
        private OAuthProvider provider;
        private SharedPreferences prefs;
        private boolean mConnected;

        public RetrieveAccessTokenTaskCanal(Context context, OAuthConsumer consumer, OAuthProvider provider, SharedPreferences prefs, String consKey, String consSecret) {
            this.consumer = consumer;
            this.provider = provider;
            this.prefs = prefs;
        }

        public RetrieveAccessTokenTaskCanal(OAuthConsumer consumer, OAuthProvider provider, SharedPreferences prefs) {
            this.consumer = consumer;
            this.provider = provider;
            this.prefs = prefs;
        }

        @Override
        protected Void doInBackground(Uri... params) {
            // params[0] is the callback URI passed to execute by onCallback.
            final Uri uri = params[0];
            final String oauth_verifier = uri.getQueryParameter("oauth_verifier");
            try {
                // On success the provider sets the access token and secret on the consumer, which
                // are read back just below.
                provider.retrieveAccessToken(consumer, oauth_verifier);
                final SharedPreferences.Editor edit = prefs.edit();
                edit.putString("oauth_token", consumer.getToken());
                edit.putString("oauth_token_secret", consumer.getTokenSecret());
                // commit blocks until the values are written; it runs here on the task's worker
                // thread.
                edit.commit();
                mConnected = true;
                Log.i(TAG, "OAuth - Access Token Retrieved");
            } catch (Exception e) {
                Log.e(TAG, "OAuth - Access Token Retrieval Error", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }

            // RESULT_CONNECTED only once the access token was retrieved and stored above.
            if (mConnected) {
                setResult(RESULT_CONNECTED);
            } else {
                Toast.makeText(TwitterConnexionActivity.this, R.string.sorry_twitter_authentication_failed, Toast.LENGTH_LONG).show();
                setResult(RESULT_NOT_CONNECTED);
            }
            finish();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_twitter_connexion);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.tab_twitter;
    }

    /**
     * Fetches a request token and returns the authorize URL, or null when any exception occurs.
     * onPostExecute either loads that URL in the WebView or reports failure and finishes.
     */
    public class OAuthRequestTokenTaskCanal extends AsyncTask<Void, Void, String> {
        final String TAG = getClass().getName();
        private OAuthConsumer consumer;
        private OAuthProvider provider;
        private String callBackurl;

        public OAuthRequestTokenTaskCanal(Context context, OAuthConsumer consumer, OAuthProvider provider, String callbackUrl) {
            this.consumer = consumer;
            this.provider = provider;
            this.callBackurl = callbackUrl;
        }

        @Override
        protected String doInBackground(Void... params) {
            String authUrl = null;
            try {
                Log.i(TAG, "Retrieving request token from Google servers");
                // retrieveRequestToken signs the request with the consumer and keeps the request
                // token on it, which the later access-token exchange relies on.
                authUrl = provider.retrieveRequestToken(consumer, callBackurl);
                Log.i(TAG, "Popping a browser with the authorize URL : " + authUrl);
            } catch (Exception e) {
                Log.e(TAG, "Error during OAUth retrieve request token", e);
                e.printStackTrace();
            }
            return authUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                mWebView.loadUrl(result);
            } else {
                Toast.makeText(TwitterConnexionActivity.this, R.string.sorry_twitter_authentication_failed, Toast.LENGTH_LONG).show();
                setResult(RESULT_NOT_CONNECTED);
                finish();
            }
            // Dismissed after either branch; the catch covers a null or already closed dialog.
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public class WebViewCustomClient extends WebViewClient {
        /**
         * Callback-scheme URLs go to onCallback with a new loading dialog instead of being loaded;
         * any other non-empty URL is loaded in this same WebView. Returning true marks the
         * navigation as handled here, while an empty URL returns false and is left to the WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result;
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (uri != null && uri.getScheme().equals(TwitterUtils.getOauthCallbackScheme(TwitterConnexionActivity.this))) {
                    onCallback(uri);
                    showLoadingDialog();
                } else {
                    view.loadUrl(url);
                }
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The handler is never told to proceed, so the page is not loaded
        }
    }

    private void showLoadingDialog() {
        // Indeterminate progress dialog with an empty title; each call replaces the reference to
        // the previous one.
        mDialog = ProgressDialog.show(this, "", getString(R.string.chargement), true);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        // nothing
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        // nothing
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return TWITTER_CONNEXION;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared helper handles the item first; only items it does not handle reach the base
        // class.
        if (!ActivityHelper.onOptionsItemSelected(this, item, true)) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
