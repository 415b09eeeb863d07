/*
 * Draws a horizontal row of minute labels, each with a short tick mark, for a match timeline.
 * draw() measures the padded area and calls drawText() for six fixed positions. drawText() picks
 * each label's colour from the values given to setSelected() and setMaxProgress(). Layout
 * attributes set the starting minute, and whether the ticks hang from the top edge or stand on the
 * bottom edge.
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

public class MatchHorizontalSeekBar extends View {
    private static final String DASH = "%s'";
    private static final String DASH_RIGHT = "%s'";

    /**
     * Positions are spaced in eighths of the usable width: position n sits at (n + 1)/8 of it, so
     * position 7 lands at the far end.
     */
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
    private float sizeDash;

    public MatchHorizontalSeekBar(Context context) {
        this(context, null);
    }


    public MatchHorizontalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchHorizontalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paintText.setAntiAlias(true);
        sizeDash = context.getResources().getDimension(R.dimen.size_dash_seekbar_labels);
        paintText.setTypeface(((NetcoApplication) context.getApplicationContext()).boldRomain);
        paintText.setTextSize(context.getResources().getDimension(R.dimen.seekbar_legend_text));
        mColor = context.getResources().getColor(R.color.match_center_grey);
        mColorSelected = Color.WHITE;
        mColorAfterMax = context.getResources().getColor(R.color.match_center_positions_seekbar_inactive);
        thumb = context.getResources().getDrawable(R.drawable.seek_bar_thumb);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MatchSeekBar, 0, 0);
        // Index 0 of the styleable array is the minute added to every label, and index 1 selects
        // the top-edge layout. Both default to 0/false when attrs is null or the attribute is
        // unset.
        mStartMinute = a.getInt(0,0);
        toRight = a.getBoolean(1, false);
        a.recycle();
        mTextOffset = context.getResources().getDimension(R.dimen.field_text_offset);
    }

    /**
     * Positions above this value are drawn in the inactive colour. There is no invalidate() here,
     * so the change appears only on the next redraw, such as the one setSelected() triggers.
     */
    public void setMaxProgress(int progress) {
        this.maxProgress = progress;
    }

    public void setSelected(int progress) {
        this.mSelected = progress;
        invalidate();
    }

    private void drawText(int progress, Canvas canvas, float fieldWidth, float fieldheight, float textHeight) {
        // The selected colour is checked first, so a selected position beyond maxProgress still
        // draws white.
        if (progress == mSelected) paintText.setColor(mColorSelected);
        else if (progress > maxProgress) paintText.setColor(mColorAfterMax);
        else paintText.setColor(mColor);
        // Example: fieldWidth 800 and progress 1 give factor 2/8 = 0.25 and p = 200; progress 7
        // gives factor 1.0 and p = 800.
        float factor = (progress + 1) / (float) SEEKBAR_MAX;
        int p = (int) (factor * fieldWidth);
        if(toRight) {

        }
        // Position 4 is never drawn, so positions above 3 subtract 2 instead of 1 to keep the
        // labels in 15-minute steps. With start minute 0, positions 1, 2, 3, 5, 6, 7 read 0, 15,
        // 30, 45, 60, 75.
        String textToDraw = String.format(DASH, (progress > 3) ? (progress-2)*15 + mStartMinute : (progress-1)*15 + mStartMinute);
        float textWidth = paintText.measureText(textToDraw);
        paintText.setStrokeWidth(mTextOffset);
        // The tick runs sizeDash long down from the top edge when toRight is set, and otherwise up
        // from the bottom edge. The text offset doubles as its stroke width.
        canvas.drawLine(mTextOffset + p, toRight ? 0 : fieldheight - sizeDash, mTextOffset +  p, toRight ? sizeDash : fieldheight, paintText);
        // The text is centred on the tick. In the top-edge layout it sits below the tick;
        // otherwise it sits above the tick, two offsets clear.
        canvas.drawText(textToDraw,  mTextOffset + (p - textWidth / 2f), toRight ? sizeDash + textHeight + mTextOffset: fieldheight - sizeDash - mTextOffset * 2, paintText);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.save();

        // Drawing happens in the padded content area, and save/restore undoes the translate for
        // whatever draws afterwards.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        int xSide = getWidth() - getPaddingLeft() - getPaddingRight();
        int ySide = getHeight() - getPaddingTop() - getPaddingBottom();
        float textHeight;
        paintText.setColor(mColor);
        // One text height, measured once, is shared by all six labels for vertical placement.
        textHeight = (paintText.descent() - paintText.ascent());

        // The thumb drawable's size is held back from the width, so the positions spread over what
        // is left.
        int mXSide = xSide - thumb.getIntrinsicHeight();
        drawText(1, canvas, mXSide, ySide, textHeight);
        drawText(2, canvas, mXSide, ySide, textHeight);
        drawText(3, canvas, mXSide, ySide, textHeight);
        drawText(5, canvas, mXSide, ySide, textHeight);
        drawText(6, canvas, mXSide, ySide, textHeight);
        drawText(7, canvas, mXSide, ySide, textHeight);
        canvas.restore();
    }
}
