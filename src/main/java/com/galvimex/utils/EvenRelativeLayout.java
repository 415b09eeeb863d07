/*
 * Row layout told through setEven whether it is an even row. A change refreshes the drawable
 * state, and onCreateDrawableState then adds the even state, so one selector can give alternate
 * rows their own background.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * List row that adds the utils_state_even drawable state, so a selector background can stripe
 * alternate rows.
 */
public class EvenRelativeLayout extends RelativeLayout {

    private static final int[] STATE_EVEN = {R.attr.utils_state_even};

    private boolean mEven = false;

    public EvenRelativeLayout(Context context) {
        super(context);
    }

    public EvenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEven(boolean even) {
        if (mEven != even) {
            mEven = even;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The extra slot holds the even state; when mEven is false the super states are returned
        // untouched.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        return mEven ? mergeDrawableStates(drawableState, STATE_EVEN) : drawableState;
    }
}
