/*
 * ViewSwitcher that limits its measured height to the pixel value of attribute index 0 of the
 * LimitedSizeViewSwitcher styleable. A missing attribute yields -1, and the one-argument
 * constructor leaves the value at 0; in both cases no cap is applied.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewSwitcher;

import com.galvimex.andcanal.R;

public class LimitedSizeViewSwitcher extends ViewSwitcher {

    private int mMaxHeight;

    public LimitedSizeViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LimitedSizeViewSwitcher);
        mMaxHeight = a.getDimensionPixelSize(0, -1);
        a.recycle();
    }

    public LimitedSizeViewSwitcher(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The second pass only runs when there is a positive cap that the first pass exceeded. It
        // forces exactly the cap, so a 500 px result with a 320 px cap ends at 320.
        if (mMaxHeight > 0 && getMeasuredHeight() > mMaxHeight) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.EXACTLY));
        }
    }
}
