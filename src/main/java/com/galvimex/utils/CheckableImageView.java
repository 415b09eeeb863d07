/*
 * Image view that can be checked and shows it through a selector. setChecked and toggle flip one
 * flag and ask for new drawable states, and onCreateDrawableState adds the checked state while the
 * flag is set.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * ImageView that merges the utils_state_checked drawable state while checked.
 */
public class CheckableImageView extends ImageView implements Checkable {

    private boolean mChecked = false;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshing only on a real change avoids rebuilding the drawable state when the same
        // value is set again.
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
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        return mChecked ? mergeDrawableStates(drawableState, CheckableTextView.STATE_CHECKED) : drawableState;
    }
}
