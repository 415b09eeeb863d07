package com.galvimex.andcanal.helpers;

import android.content.Context;
import android.view.View;

/**
 * Centres a view's content on the screen rather than in the space it is given, e.g. a title
 * beside the action bar's home icon. The side with less room to the screen edge gets the
 * difference as padding, taken from where the view was last laid out; a change of padding lays
 * the view out again.
 */
public class ViewScreenCenteredHelper {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void onMeasure(View view, int screenWidth) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int left = location[0];
        final int right = screenWidth - left - view.getMeasuredWidth();
        final int paddingLeft = Math.max(0, right - left);
        final int paddingRight = Math.max(0, left - right);
        if (paddingLeft != view.getPaddingLeft() || paddingRight != view.getPaddingRight()) {
            view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, view.getPaddingBottom());
        }
    }
}
