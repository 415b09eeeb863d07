/*
 * Paints the whole view in one colour taken from a fixed table by level index. setLevel clamps
 * out-of-range values to 0, so onDraw can index the table without a bounds check.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar in the colour of a competition level, 1 to 6. Level 0 draws nothing.
 */
public class LevelView extends View {

    /**
     * Indexed by level; seven entries, so valid levels are 0 to 6.
     */
    private static final int[] LEVEL_COLORS = { Color.TRANSPARENT, 0xFF1E88E5, 0xFFE53935, 0xFF43A047,
            0xFFFDD835, 0xFF8E24AA, 0xFFFB8C00 };

    /**
     * Always a valid index into LEVEL_COLORS: it starts at 0, and setLevel only stores in-range
     * values.
     */
    private int mLevel = 0;

    public LevelView(Context context) {
        super(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A level outside 0..6 counts as 0.
     */
    public void setLevel(int level) {
        mLevel = level >= 0 && level < LEVEL_COLORS.length ? level : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the entire canvas, padding included.
        canvas.drawColor(LEVEL_COLORS[mLevel]);
    }
}
