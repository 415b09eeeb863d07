package com.galvimex.utils;

import android.webkit.WebView;

/**
 * Told by the web view set up in Utils.initWebView when a page has finished loading.
 */
public interface OnPageFinishedInterface {

    void onPageFinished(WebView view, String url);
}
