/*
 * Shows the legal notices page in a WebView with JavaScript and zoom turned off. A view switcher
 * toggles between a loading state and the page as it starts and finishes loading. Any link the
 * user follows inside the page is sent to an external browser instead. The title is written into
 * the light custom action bar after base setup.
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;

public class MentionsLegalesActivity extends NetcoDataActivity {

    private static final String GA_PAGENAME = "MentionsLegales";

    private WebView mWebView;
    private ViewSwitcher mSwitcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true, getActionBarLayout());
        setTitle();
    }

    protected int getActionBarLayout() {
        return R.layout.action_bar_title_light;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {

    }

    protected void setTitle() {
        // Writes the title into the custom action bar view's title text. It does nothing if that
        // view or its title field is missing.
        View view = getSupportActionBar().getCustomView();
        String title = getString(R.string.menu_mentions_legales);
        if (view != null && title != null) {
            TextView txt = (TextView) view.findViewById(R.id.title);
            if (txt != null) {
                txt.setText(title);
            }
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_mentions);

        mSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.setWebViewClient(new CustomWebClient());

        // Software rendering is requested only on API levels that have setLayerType, which is
        // Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The transparency is applied three ways so the page shows over the layout's own
        // background.
        mWebView.setBackgroundResource(android.R.color.transparent);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setBackgroundDrawable(null);

        mWebView.loadUrl(AppSettings.URL_MENTIONS_LEGALES);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_mentions;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return GA_PAGENAME;
    }

    private class CustomWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!TextUtils.isEmpty(url)) {
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Child 0 is shown while a page loads.
            mSwitcher.setDisplayedChild(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Child 1 is shown once loading completes.
            mSwitcher.setDisplayedChild(1);
        }
    }
}
