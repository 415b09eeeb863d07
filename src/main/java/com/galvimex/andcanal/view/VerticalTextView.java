/*
 * Switches between normal text and text drawn a quarter turn counter-clockwise. setRotated
 * triggers a new measure and a redraw only when the flag actually changes, and the rotated path
 * draws the text layout itself instead of going through TextView's drawing.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * Text that reads bottom to top while rotated, as on the cameras tabs in landscape, and as a
 * plain text otherwise.
 */
public class VerticalTextView extends CanalBoldRomainTextView {

    private boolean mRotated = false;

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRotated(boolean rotated) {
        if (mRotated != rotated) {
            mRotated = rotated;
            // Measuring has to run again because the rotated state swaps width and height.
            requestLayout();
            invalidate();
        }
    }

    /**
     * Rotated, the text is measured on its side: width and height swap.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRotated) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a layout there is nothing to draw by hand, so the normal path is used.
        if (!mRotated || getLayout() == null) {
            super.onDraw(canvas);
            return;
        }
        final TextPaint paint = getPaint();
        // Drawing the layout directly skips TextView's own colour setup, so the current colour and
        // drawable state go onto the paint first.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        canvas.save();
        // Moving to the bottom edge and rotating by -90 puts the layout's top-left at the
        // bottom-left, so lines run upward; padding is then applied in the rotated frame.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        // Restores the canvas so later drawing is not rotated.
        canvas.restore();
    }
}
