package com.galvimex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Static helpers shared by the app: colours, progress dialogs, number formatting, screen size,
 * share intents and web views.
 */
public class Utils {

    /**
     * Returns color with its alpha set to percent (0 to 100) of full opacity.
     */
    public static int addAlphaPercentToColor(int percent, int color) {
        return (color & 0x00FFFFFF) | ((percent * 255 / 100) << 24);
    }

    public static ProgressDialog showProgressDialog(Context context) {
        return com.galvimex.andcanal.Utils.showLoadingDialog(context);
    }

    public static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static String toString(int value) {
        return String.valueOf(value);
    }

    /**
     * Returns def for a value that is not set: the JSON helpers give -1 for a missing number.
     */
    public static String toString(int value, String def) {
        return value < 0 ? def : String.valueOf(value);
    }

    public static String asUpperCaseFirstChar(String text) {
        return text == null || text.isEmpty() ? text : text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static Intent getShareIntent(Context context, String text, int chooserTitleRes) {
        return getShareIntent(text, null, context.getString(chooserTitleRes));
    }

    public static Intent getShareIntent(String text, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return Intent.createChooser(intent, chooserTitle);
    }

    /**
     * Keeps page loads inside the web view and reports each finished page to callback.
     */
    public static void initWebView(WebView webView, boolean javaScriptEnabled, final OnPageFinishedInterface callback) {
        webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                callback.onPageFinished(view, url);
            }
        });
    }
}
