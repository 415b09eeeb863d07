/*
 * Draws one filled bar whose length shows a value as a share of a maximum, anchored to the left or
 * the right edge. setData stores the colour, maximum and side, then starts a frame loop. In that
 * loop statAnimator advances the Dynamics object and redraws until it reports rest. onDraw reads
 * the object's current position on each frame.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.galvimex.utils.anims.Dynamics;

public class StatBarView extends View {
    private Paint paint;
    private Dynamics mDyn;

    private float mMax;
    private boolean mGravityRight = false;

    private int mColor;

    public StatBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        mDyn = new Dynamics(100, 0.8f);
    }

    public void setData(float value, float max, int color, boolean gravityRight, boolean imitAnim) {
        mColor = color;
        mMax = max;
        mGravityRight = gravityRight;
        long currentTime = AnimationUtils.currentAnimationTimeMillis();

        // Without imitAnim the position jumps straight to the value, so the bar is drawn at full
        // length at once; with it the bar moves from its previous position toward the new value.
        if (!imitAnim) {
            mDyn.setPosition(value, currentTime);
        }

        mDyn.setTargetPosition(value, currentTime);
        invalidate();
        // Removing any pending run first keeps a single animation loop queued when setData is
        // called repeatedly.
        removeCallbacks(statAnimator);
        post(statAnimator);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();

        canvas.translate(getPaddingLeft(), getPaddingTop());

        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();

        drawBars(canvas, w, h, mMax);

        canvas.restore();
    }

    private void drawBars(Canvas canvas, float w, float h, float maxValue) {
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.FILL);
        // Bar length in content pixels: with w = 200, position 30 and max 120 the bar is 50 wide.
        float step = w * mDyn.getPosition() / (float) maxValue;
        if (mGravityRight) {
            canvas.drawRect(w - step, 0, w, h, paint);
        } else {
            canvas.drawRect(0, 0, step, h, paint);
        }
    }

    private Runnable statAnimator = new Runnable() {
        @Override
        public void run() {
            long time = AnimationUtils.currentAnimationTimeMillis();
            mDyn.update(time);
            if (!mDyn.isAtRest()) {
                // About 16 ms between frames; the invalidate below still runs on the last step, so
                // the resting position is drawn.
                postDelayed(this, 16);
            }

            invalidate();
        }
    };
}
