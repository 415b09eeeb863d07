/*
 * Draws a field image with nine coloured circles on a three-by-three grid: rows a, b and c run top
 * to bottom, and columns 1 to 3 run left to right. Each circle is labelled with its value plus a
 * percent sign. A circle's radius is set linearly between two dimension radii, by where its value
 * sits between the smallest and largest of the nine. setData restarts radiusDyn from 0 toward 1,
 * and barAnimator advances it each frame. onDraw multiplies every radius by that position, so all
 * circles grow together.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galvimex.andcanal.NetcoApplication;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.MatchCenterVolumeSetItem;
import com.galvimex.utils.anims.Dynamics;

public class VolumeTerrainView extends ImageView {

    /**
     * Insets of the outer circles from the image edges: one sixth of the image width horizontally
     * and one fifth of its height vertically.
     */
    private static final int FIELD_PARTS_HORIZONTAL = 6;
    private static final int FIELD_PARTS_VERTICAL = 5;

    private float mMaxRadius;
    private float mMinRadius;
    private Paint paint;
    private Paint paintText;
    private float mTextOffset;
    /**
     * Intrinsic size of the chosen drawable; onDraw places circles relative to the image, not the
     * view.
     */
    private int mWidthImage;
    private int mHeightImage;
    private MatchCenterVolumeSetItem mData;
    private Dynamics radiusDyn;

    private int mColor;

    public VolumeTerrainView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final Drawable mDrawable;
        //show different drawables depending on screen orientation
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDrawable = context.getResources().getDrawable(
                    R.drawable.stat_terrain);
        } else {
            mDrawable = context.getResources().getDrawable(
                    R.drawable.stat_terrain_double);
        }
        // Radius bounds for the smallest and largest values; drawCircle interpolates between them.
        mMaxRadius = context.getResources().getDimension(R.dimen.max_radius_bulle);
        mMinRadius = context.getResources().getDimension(R.dimen.min_radius_bulle);
        mWidthImage = mDrawable.getIntrinsicWidth();
        mHeightImage = mDrawable.getIntrinsicHeight();
        setImageDrawable(mDrawable);
        mTextOffset = context.getResources().getDimension(R.dimen.field_text_offset);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setColor(Color.WHITE);
        // The application context must be a NetcoApplication, or this cast throws
        // ClassCastException.
        paintText.setTypeface(((NetcoApplication) context.getApplicationContext()).lightRomain);
        paintText.setTextSize(context.getResources().getDimension(R.dimen.field_text));

        radiusDyn = new Dynamics(100, 0.8f);
    }

    public void setData(MatchCenterVolumeSetItem item, int color) {
        mData = item;
        mColor = color;

        paint.setColor(mColor);

        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        // The radius scale restarts at 0 and heads toward 1 on every new item, so the circles grow
        // from nothing.
        radiusDyn.setPosition(0, currentTime);
        radiusDyn.setTargetPosition(1, currentTime);
        invalidate();
        // Cancelling a pending run keeps one animation loop when setData is called mid-animation.
        removeCallbacks(barAnimator);
        post(barAnimator);
    }

    private void drawCircle(Canvas canvas, float widthText, float heightText,
                            String statString, int statValue, float x, float y, int maxValue, int minValue) {
        // Appends the percent sign only to non-empty labels that lack one: "45" becomes "45%",
        // while "45%" is left unchanged.
        if (!TextUtils.isEmpty(statString) && !statString.endsWith("%")) {
            statString += "%";
        }
        float widthTextPx = paintText.measureText(statString);
        // With min 10, max 50 and value 30 the coefficient is 0.5, so the radius lands halfway
        // between the bounds. When all nine values are equal the coefficient is 0, every circle
        // gets mMinRadius, and the zero divisor is never reached.
        float coefficient = maxValue == minValue ? 0f
                : (float) (statValue - minValue) / (float) (maxValue - minValue);
        float radius = mMinRadius + coefficient * (mMaxRadius - mMinRadius);
        radius *= radiusDyn.getPosition();
        canvas.drawCircle(x, y, radius, paint);
        // Centred horizontally by the measured label width; vertically it moves down half the line
        // height, then up by mTextOffset.
        canvas.drawText(statString, x - widthTextPx / 2F, y + heightText / 2F
                - mTextOffset, paintText);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();

        // setData must run before the first draw, since mData is read here. The largest and
        // smallest of the nine values set the scale for every radius.
        int maxValue = Math.max(mData.a1.getValue(), mData.a2.getValue());
        maxValue = Math.max(maxValue, mData.a3.getValue());
        maxValue = Math.max(maxValue, mData.b1.getValue());
        maxValue = Math.max(maxValue, mData.b2.getValue());
        maxValue = Math.max(maxValue, mData.b3.getValue());
        maxValue = Math.max(maxValue, mData.c1.getValue());
        maxValue = Math.max(maxValue, mData.c2.getValue());
        maxValue = Math.max(maxValue, mData.c3.getValue());

        int minValue = Math.min(mData.a1.getValue(), mData.a2.getValue());
        minValue = Math.min(minValue, mData.a3.getValue());
        minValue = Math.min(minValue, mData.b1.getValue());
        minValue = Math.min(minValue, mData.b2.getValue());
        minValue = Math.min(minValue, mData.b3.getValue());
        minValue = Math.min(minValue, mData.c1.getValue());
        minValue = Math.min(minValue, mData.c2.getValue());
        minValue = Math.min(minValue, mData.c3.getValue());

        float widthText = paintText.measureText(mData.b2.getStringValueAndUnit());
        float heightText = paintText.descent() - paintText.ascent();
        float x = w / 2F;
        float y = h / 2F;
        drawCircle(canvas, widthText, heightText, mData.b2.getStringValueAndUnit(), mData.b2.getValue(), x, y, maxValue, minValue);

        widthText = paintText.measureText(mData.b1.getStringValueAndUnit());
        // Left column: image left edge plus a sixth of its width, using integer division. With w =
        // 600 and a 480-wide image the column is at 300 - 240 + 80 = 140, and the right column
        // mirrors it at 460.
        x = w / 2F - mWidthImage / 2 + mWidthImage / FIELD_PARTS_HORIZONTAL;
        y = h / 2F;
        drawCircle(canvas, widthText, heightText, mData.b1.getStringValueAndUnit(), mData.b1.getValue(), x, y, maxValue, minValue);

        widthText = paintText.measureText(mData.b3.getStringValueAndUnit());
        x = w / 2F + mWidthImage / 2 - mWidthImage / FIELD_PARTS_HORIZONTAL;
        y = h / 2F;
        drawCircle(canvas, widthText, heightText, mData.b3.getStringValueAndUnit(), mData.b3.getValue(), x, y, maxValue, minValue);

        widthText = paintText.measureText(mData.a1.getStringValueAndUnit());
        x = w / 2F - mWidthImage / 2 + mWidthImage / FIELD_PARTS_HORIZONTAL;
        // Top row: image top plus a fifth of its height. With h = 400 and a 300-tall image the row
        // is at 200 - 150 + 60 = 110, and the bottom row is at 290.
        y = h / 2F - mHeightImage / 2 + mHeightImage / FIELD_PARTS_VERTICAL;
        drawCircle(canvas, widthText, heightText, mData.a1.getStringValueAndUnit(), mData.a1.getValue(), x, y, maxValue, minValue);

        widthText = paintText.measureText(mData.a2.getStringValueAndUnit());
        x = w / 2F;
        y = h / 2F - mHeightImage / 2 + mHeightImage / FIELD_PARTS_VERTICAL;
        drawCircle(canvas, widthText, heightText, mData.a2.getStringValueAndUnit(), mData.a2.getValue(), x, y, maxValue, minValue);

        widthText = paintText.measureText(mData.a3.getStringValueAndUnit());
        x = w / 2F + mWidthImage / 2 - mWidthImage / FIELD_PARTS_HORIZONTAL;
        y = h / 2F - mHeightImage / 2 + mHeightImage / FIELD_PARTS_VERTICAL;
        drawCircle(canvas, widthText, heightText, mData.a3.getStringValueAndUnit(), mData.a3.getValue(), x, y, maxValue, minValue);

        widthText = paintText.measureText(mData.c1.getStringValueAndUnit());
        x = w / 2F - mWidthImage / 2 + mWidthImage / FIELD_PARTS_HORIZONTAL;
        y = h / 2F + mHeightImage / 2 - mHeightImage / FIELD_PARTS_VERTICAL;
        drawCircle(canvas, widthText, heightText, mData.c1.getStringValueAndUnit(), mData.c1.getValue(), x, y, maxValue, minValue);

        widthText = paintText.measureText(mData.c2.getStringValueAndUnit());
        x = w / 2F;
        y = h / 2F + mHeightImage / 2 - mHeightImage / FIELD_PARTS_VERTICAL;
        drawCircle(canvas, widthText, heightText, mData.c2.getStringValueAndUnit(), mData.c2.getValue(), x, y, maxValue, minValue);

        widthText = paintText.measureText(mData.c3.getStringValueAndUnit());
        x = w / 2F + mWidthImage / 2 - mWidthImage / FIELD_PARTS_HORIZONTAL;
        y = h / 2F + mHeightImage / 2 - mHeightImage / FIELD_PARTS_VERTICAL;
        drawCircle(canvas, widthText, heightText, mData.c3.getStringValueAndUnit(), mData.c3.getValue(), x, y, maxValue, minValue);

        canvas.restore();
    }

    private Runnable barAnimator = new Runnable() {
        @Override
        public void run() {
            long time = AnimationUtils.currentAnimationTimeMillis();
            radiusDyn.update(time);
            if (!radiusDyn.isAtRest()) {
                // About 16 ms per frame until radiusDyn reports rest; the invalidate after this
                // still draws the final radii.
                postDelayed(this, 16);
            }

            invalidate();
        }
    };
}
