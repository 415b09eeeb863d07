/*
 * Draws a vertical column of minute labels for a match timeline, the upright counterpart of the
 * horizontal bar. draw() takes the thumb's width off the padded height and calls drawText() for
 * six fixed positions. Each label's vertical place comes from its position, and its colour from
 * the values given to setSelected() and setMaxProgress(). A layout attribute chooses between
 * labels on the left edge with a leading dash and labels flush to the right edge with a trailing
 * dash.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.galvimex.andcanal.NetcoApplication;
import com.galvimex.andcanal.R;

public class MatchSeekBar extends View {
    private static final String DASH = "%s'-";
    private static final String DASH_RIGHT = "-%s'";

    private static final int SEEKBAR_MAX = 8;
    private Paint paintText = new Paint();
    private boolean toRight = false;
    private int mSelected = 0;
    private int maxProgress;
    private int mStartMinute;
    private float mTextOffset;
    private int mColor;
    private int mColorAfterMax;
    private Drawable thumb;
    private int mColorSelected;

    public MatchSeekBar(Context context) {
        this(context, null);
    }


    public MatchSeekBar(Context context, AttributeSet attrs) {
        // The one-argument constructor lands here. Both this constructor and the three-argument
        // one run init(), which reads the resources and attributes.
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paintText.setAntiAlias(true);
        paintText.setTypeface(((NetcoApplication) context.getApplicationContext()).boldRomain);
        paintText.setTextSize(context.getResources().getDimension(R.dimen.seekbar_legend_text));
        mColor = context.getResources().getColor(R.color.match_center_grey);
        mColorSelected = Color.WHITE;
        mColorAfterMax = context.getResources().getColor(R.color.match_center_positions_seekbar_inactive);
        thumb = context.getResources().getDrawable(R.drawable.seek_bar_thumb);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MatchSeekBar, 0, 0);
        // Index 0 is the minute added to every label, and index 1 selects the left-edge layout.
        // Both fall back to 0/false when unset.
        mStartMinute = a.getInt(0,0);
        toRight = a.getBoolean(1, false);
        a.recycle();
        mTextOffset = context.getResources().getDimension(R.dimen.field_text_offset);
    }

    public MatchSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setMaxProgress(int progress) {
        this.maxProgress = progress;
    }

    /**
     * Redraws at once, unlike setMaxProgress(), whose value is only read on the next draw.
     */
    public void setSelected(int progress) {
        this.mSelected = progress;
        invalidate();
    }

    private void drawText(int progress, Canvas canvas, float fieldWidth, float fieldheight, float textHeight, int offset) {
        // The selected colour wins over the inactive colour for positions above maxProgress.
        if (progress == mSelected) paintText.setColor(mColorSelected);
        else if (progress > maxProgress) paintText.setColor(mColorAfterMax);
        else paintText.setColor(mColor);
        // Positions are spaced in eighths of the usable height: with fieldWidth 400, position 3
        // gives factor 4/8 and p = 200.
        float factor = (progress + 1) / (float) SEEKBAR_MAX;
        int p = (int) (factor * fieldWidth);
        // Position 4 is skipped, so higher positions subtract 2 to stay in 15-minute steps. With
        // start minute 10, positions 1, 2, 3, 5, 6, 7 give 10, 25, 40, 55, 70, 85.
        String textToDraw = String.format(toRight ? DASH_RIGHT : DASH, (progress > 3) ? (progress-2)*15 + mStartMinute : (progress-1)*15 + mStartMinute);
        float textWidth = paintText.measureText(textToDraw);
        // fieldheight holds the view's width here. Labels start at x 0 in the toRight layout and
        // otherwise end flush with the right edge. The baseline sits half a text height plus the
        // offset below p.
        canvas.drawText(textToDraw,  toRight ? 0f : fieldheight - textWidth, p + textHeight/2 + mTextOffset, paintText);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.save();

        canvas.translate(getPaddingLeft(), getPaddingTop());

        int xSide = getWidth() - getPaddingLeft() - getPaddingRight();
        int ySide = getHeight() - getPaddingTop() - getPaddingBottom();
        float textHeight;
        paintText.setColor(mColor);
        textHeight = (paintText.descent() - paintText.ascent());

        // The names are swapped for the vertical layout: the thumb's width comes off the height,
        // and the width is passed in as fieldheight.
        int mYSide = ySide - thumb.getIntrinsicWidth();
        drawText(1, canvas, mYSide, xSide, textHeight, thumb.getIntrinsicWidth());
        drawText(2, canvas, mYSide, xSide, textHeight, thumb.getIntrinsicWidth());
        drawText(3, canvas, mYSide, xSide, textHeight, thumb.getIntrinsicWidth());
        drawText(5, canvas, mYSide, xSide, textHeight, thumb.getIntrinsicWidth());
        drawText(6, canvas, mYSide, xSide, textHeight, thumb.getIntrinsicWidth());
        drawText(7, canvas, mYSide, xSide, textHeight, thumb.getIntrinsicWidth());
        canvas.restore();
    }
}
