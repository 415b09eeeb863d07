package com.galvimex.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text below the size it was created with until the text fits its width.
 */
public class FitFontSizeTextView extends TextView {

    private final float mMaxTextSize;

    public FitFontSizeTextView(Context context) {
        super(context);
        mMaxTextSize = getTextSize();
    }

    public FitFontSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    public FitFontSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    private void fitText() {
        final int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Nothing to fit before the first layout, nor while the super constructor sets the text.
        if (width <= 0 || mMaxTextSize == 0) {
            return;
        }
        final Paint paint = new Paint(getPaint());
        paint.setTextSize(mMaxTextSize);
        final float textWidth = paint.measureText(getText().toString());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textWidth > width ? mMaxTextSize * width / textWidth : mMaxTextSize);
    }
}
