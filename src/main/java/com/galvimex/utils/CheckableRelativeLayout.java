/*
 * Row layout that can be checked. The flag set through setChecked or toggle decides whether
 * onCreateDrawableState adds the checked state, and each change of the flag makes the view rebuild
 * its drawable states.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that merges the utils_state_checked drawable state while checked.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private boolean mChecked = false;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One slot more than asked leaves room for the single checked state that
        // mergeDrawableStates writes into the array's free end.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        return mChecked ? mergeDrawableStates(drawableState, CheckableTextView.STATE_CHECKED) : drawableState;
    }
}
