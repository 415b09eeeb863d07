package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that scrolls its content by itself, a pixel at a time, and starts over at
 * the end. It runs between resume() and pause().
 */
public class HorizontalScrollViewAutoScrolling extends HorizontalScrollView {

    private static final long STEP_DELAY_MS = 30;

    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            final View content = getChildAt(0);
            final int end = content == null ? 0 : content.getWidth() - getWidth();
            scrollTo(getScrollX() >= end ? 0 : getScrollX() + 1, 0);
            postDelayed(this, STEP_DELAY_MS);
        }
    };

    public HorizontalScrollViewAutoScrolling(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void pause() {
        removeCallbacks(mScrollStep);
    }

    public void resume() {
        pause();
        postDelayed(mScrollStep, STEP_DELAY_MS);
    }
}
