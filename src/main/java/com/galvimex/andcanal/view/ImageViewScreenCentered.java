/*
 * ImageView that reads the screen width from ViewScreenCenteredHelper when it is constructed and
 * again on every configuration change. After the normal measure pass it hands that width and
 * itself to the helper, which adjusts the measurement.
 */
package com.galvimex.andcanal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvimex.andcanal.helpers.ViewScreenCenteredHelper;

public class ImageViewScreenCentered extends ImageView {

    private int mWidth;

    private void init() {
        mWidth = ViewScreenCenteredHelper.getScreenWidth(getContext());
    }

    public ImageViewScreenCentered(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ImageViewScreenCentered(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewScreenCentered(Context context) {
        super(context);
        init();
    }

    /**
     * WrongCall is suppressed because lint flags a direct call to a method named onMeasure, and
     * the helper's method has that name. super.onMeasure must run first so that a measured size
     * exists before the helper is called.
     */
    @SuppressLint("WrongCall")
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewScreenCenteredHelper.onMeasure(this, mWidth);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mWidth = ViewScreenCenteredHelper.getScreenWidth(getContext());
    }

}
