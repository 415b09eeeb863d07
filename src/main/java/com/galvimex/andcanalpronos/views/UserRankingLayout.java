/*
 * A layout that adds a custom drawable state, is_user, on top of EvenRelativeLayout. Callers set
 * the flag with setIsUser, and drawables such as state-list backgrounds can then react to it
 * through the view's drawable state.
 */
package com.galvimex.andcanalpronos.views;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.andcanalpronos.R;
import com.galvimex.utils.EvenRelativeLayout;

public class UserRankingLayout extends EvenRelativeLayout {

    public static final int[] STATE_IS_USER = {R.attr.is_user};

    private boolean isUser = false;

    public UserRankingLayout(Context context) {
        super(context);
    }

    public UserRankingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserRankingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsUser(boolean isUser) {
        // The state is only rebuilt when the flag actually changes, which avoids redundant
        // drawable refreshes when the same value is set again.
        if (isUser != this.isUser) {
            this.isUser = isUser;
            refreshDrawableState();
        }
    }

    public boolean isUser() {
        return isUser;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that STATE_IS_USER can be merged into the array; when the
        // flag is false the slot is left unused.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isUser) {
            mergeDrawableStates(drawableState, STATE_IS_USER);
        }
        return drawableState;
    }
}
