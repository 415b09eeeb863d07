/*
 * TextView that caches the screen width obtained from ViewScreenCenteredHelper. It reads the width
 * at construction and again after each configuration change. After every standard TextView
 * measurement it passes that cached width to the helper's onMeasure.
 */
package com.galvimex.andcanal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.andcanal.helpers.ViewScreenCenteredHelper;

public class TextViewScreenCentered extends TextView {

    private int mWidth;

    public TextViewScreenCentered(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewScreenCentered(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewScreenCentered(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Shared by all three constructors, so mWidth is set before the first measure pass.
        mWidth = ViewScreenCenteredHelper.getScreenWidth(getContext());
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measurement runs first; the helper call follows and receives the cached
        // mWidth.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewScreenCenteredHelper.onMeasure(this, mWidth);
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // init runs only at construction, so the width is read again here to keep mWidth current
        // after rotation.
        mWidth = ViewScreenCenteredHelper.getScreenWidth(getContext());
    }
}
