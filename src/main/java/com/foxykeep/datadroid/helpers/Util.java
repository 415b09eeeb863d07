/*
 * Small UI helpers: a network check, an alert with an OK button, and switching a ViewSwitcher
 * between its loader (child 0) and its content (child 1). Every switcher helper finds its target
 * through getViewSwitcher, so it accepts either the switcher itself or a root that holds it by id.
 * A null root or a missing switcher makes the call do nothing. setLoader returns to child 0 and
 * sets the progress visibility and the loader text together.
 */
package com.foxykeep.datadroid.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.foxykeep.datadroid.R;

/**
 * Network check, alert dialog, and the loader/content view switcher: child 0 is the loader layout
 * (loader_progress and loader_text), child 1 the content. The View helpers take either the
 * ViewSwitcher itself or a root holding the one with id viewSwitcher. Missing views are ignored.
 */
public final class Util {

    private Util() {
    }

    public static boolean hasConnection(Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and the lack of an active network both count as no connection.
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showAlertDialogWithOkButton(Context context, String message) {
        // The OK button gets a null listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    public static void showAlertDialogWithOkButton(Context context, int messageRes) {
        showAlertDialogWithOkButton(context, context.getString(messageRes));
    }

    /**
     * Shows the content.
     */
    public static void switchViewSwitcher(View root) {
        switchViewSwitcher(root, 1);
    }

    public static void switchViewSwitcher(View root, int child) {
        final ViewSwitcher switcher = getViewSwitcher(root);
        // An index past the last child is ignored, and showing the child that is already displayed
        // is skipped.
        if (switcher != null && child < switcher.getChildCount() && switcher.getDisplayedChild() != child) {
            switcher.setDisplayedChild(child);
        }
    }

    public static void switchViewSwitcher(Activity activity) {
        switchViewSwitcher(activity, 1);
    }

    public static void switchViewSwitcher(Activity activity, int child) {
        // android.R.id.content holds the activity's layout, so searching from it finds the
        // viewSwitcher id anywhere in that layout.
        switchViewSwitcher(activity.findViewById(android.R.id.content), child);
    }

    public static void switchViewSwitcher(Fragment fragment) {
        // A fragment with no view gives a null root, and then the call does nothing.
        switchViewSwitcher(fragment.getView());
    }

    /**
     * Stays on the loader and shows progress_no_results instead of the progress.
     */
    public static void setNoResults(View root) {
        setNoResults(root, R.string.progress_no_results);
    }

    public static void setNoResults(View root, int stringRes) {
        setLoader(root, false, stringRes);
    }

    public static void setNoResults(Activity activity) {
        setNoResults(activity.findViewById(android.R.id.content));
    }

    public static void setNoResults(Fragment fragment) {
        setNoResults(fragment.getView());
    }

    /**
     * Back to the loader, with the progress and progress_loading.
     */
    public static void setLoadingViewSwitcher(View root) {
        setLoader(root, true, R.string.progress_loading);
    }

    private static void setLoader(View root, boolean loading, int stringRes) {
        final ViewSwitcher switcher = getViewSwitcher(root);
        // An empty switcher has no loader child to set up.
        if (switcher == null || switcher.getChildCount() == 0) {
            return;
        }
        // Passing the switcher itself lets getViewSwitcher return it at once instead of searching
        // by id again.
        switchViewSwitcher(switcher, 0);
        final View loader = switcher.getChildAt(0);
        final View progress = loader.findViewById(R.id.loader_progress);
        if (progress != null) {
            // GONE takes the progress out of the layout entirely when there are no results to wait
            // for.
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        final View text = loader.findViewById(R.id.loader_text);
        // Only a TextView gets the text; any other view found under loader_text is left as it is.
        if (text instanceof TextView) {
            ((TextView) text).setText(stringRes);
        }
    }

    private static ViewSwitcher getViewSwitcher(View root) {
        // The null check keeps findViewById off a null root; a root that is itself a ViewSwitcher
        // is returned without a search for the viewSwitcher id.
        final View view = root instanceof ViewSwitcher || root == null ? root : root.findViewById(R.id.viewSwitcher);
        return view instanceof ViewSwitcher ? (ViewSwitcher) view : null;
    }
}
