/*
 * Draws nine coloured, animated circles with white percentage labels over a field drawable, one
 * per cell of a three-by-three grid: cells 1 to 3 on the top row, 4 to 6 in the middle, 7 to 9 at
 * the bottom, each row left to right. setData stores the counts and colour, resets radiusDyn to 0
 * with a target of 1, and posts barAnimator. That runnable advances radiusDyn about every 16 ms
 * and redraws until it is at rest. Each onDraw sizes every circle by its count relative to the
 * largest of the nine, times the current animation position, so all circles grow together.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galvimex.andcanal.NetcoApplication;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.FieldFauls;
import com.galvimex.utils.anims.Dynamics;

public class FautesTerrainView extends ImageView {

	private Paint paint = new Paint();
	private Paint paintText = new Paint();
	private int mColor;

	private int mWidthImage;
	private int mHeightImage;
	private static final int FIELD_PARTS_VERTICAL = 5;
	private static final int FIELD_PARTS_HORIZONTAL = 6;
	private static final int RADIUS_MULTIPLICATOR = 8;

	private FieldFauls mData;
	/**
	 * mMaxRadius is the radius given to the largest count once the animation position reaches 1,
	 * and mTextOffset lifts each label above the circle's centre line.
	 */
	private float mMaxRadius, mTextOffset;
	
	/**
	 * Runs on the UI thread through post and postDelayed. It re-posts itself until radiusDyn is at
	 * rest, and it invalidates on the last frame too, so the final radius is always drawn.
	 */
	private Runnable barAnimator = new Runnable() {
        public void run() {
            final long start = AnimationUtils.currentAnimationTimeMillis();
            radiusDyn.update(start);
            if (!radiusDyn.isAtRest()) postDelayed(this, 16);
            invalidate();
        }
    };
    
    private Dynamics radiusDyn;
	
	public FautesTerrainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Drawable mArchet = context.getResources().getDrawable(R.drawable.stat_terrain);
		mMaxRadius = context.getResources().getDimension(R.dimen.max_radius_bulle);
		mWidthImage = mArchet.getIntrinsicWidth();
		mHeightImage = mArchet.getIntrinsicHeight();
		setImageDrawable(mArchet);

		mTextOffset = context.getResources().getDimension(R.dimen.field_text_offset);
		
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		paintText.setAntiAlias(true);
		paintText.setColor(Color.WHITE);
		paintText.setTypeface(((NetcoApplication)context.getApplicationContext()).lightRomain);
		paintText.setTextSize(context.getResources().getDimension(R.dimen.field_text));
		
		radiusDyn = new Dynamics(100, .8f);
	}

	/**
	 * Call this before the view is first drawn, because onDraw reads all nine counts from mData.
	 */
	public void setData(FieldFauls data, int color) {
		mData = data;
		mColor = color;
		paint.setColor(mColor);
		final long now = AnimationUtils.currentAnimationTimeMillis();
		radiusDyn.setPosition(0, now);
        radiusDyn.setTargetPosition(1, now);
        invalidate();
        // Removing the pending runnable before posting keeps a single animation loop when setData
        // is called again during an animation.
        removeCallbacks(barAnimator);
        post(barAnimator);
	}
	
	private void drawCircle(Canvas canvas, float width, float widthText, float heightText, String text, int value, float x, float y, int max_value) {
		width = paintText.measureText(text);
		// Example: with max_value 40, value 20, an animation position of 0.5 and mMaxRadius 60,
		// the radius is 20 * 0.5 * 60 / 40 = 15.
		canvas.drawCircle(x, y, (float)value * radiusDyn.getPosition() * (float)mMaxRadius / (float)max_value, paint);
		// Subtracting half the measured text width centres the label on x. Adding half the line
		// height and then subtracting mTextOffset sets its baseline relative to y.
		canvas.drawText(text, (x - width / 2), (y + heightText/2 - mTextOffset), paintText);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();
		canvas.translate(this.getPaddingLeft(), this.getPaddingTop());
		// The translate above moves the origin to the padding corner, so w and h are the content
		// size, and w / 2, h / 2 is the centre of the content area.
		final float w = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
		final float h = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();

		float x = 0;
		float y = 0;
		float width = 0;
		// The largest of the nine counts becomes the reference, so its circle reaches mMaxRadius
		// and every other circle is scaled against it.
		final int max_value = (int) Math.max(mData.number1, Math.max(mData.number2, Math.max(mData.number3, Math.max(mData.number4, Math.max(
				mData.number5, Math.max(mData.number6, Math.max(mData.number7, Math.max(mData.number8, mData.number9)))))))); 
		final float widthText = paintText.measureText(mData.getPercentString5());
		final float heightText = paintText.descent() - paintText.ascent();
		x = w / 2f;
		y = h / 2f;
		drawCircle(canvas, width, widthText, heightText, mData.getPercentString5(), mData.number5, x, y, max_value);

		// Columns come from the drawable's intrinsic width, not from the view width. Example: with
		// w 800 and an image 600 wide, the left column is 400 - 300 + 600 / 6 = 200 and the right
		// column is 600.
		x = (w / 2f) - mWidthImage/2 + mWidthImage / FIELD_PARTS_HORIZONTAL;
		y = h / 2f;
		drawCircle(canvas, width, widthText, heightText, mData.getPercentString4(), mData.number4, x, y, max_value);

		x = (w / 2f) + mWidthImage/2 - mWidthImage / FIELD_PARTS_HORIZONTAL;
		y = h / 2f;
		drawCircle(canvas, width, widthText, heightText, mData.getPercentString6(), mData.number6, x, y, max_value);

		x = (w / 2f) - mWidthImage/2 + mWidthImage / FIELD_PARTS_HORIZONTAL;
		// Rows use the intrinsic height in the same way. Example: with h 600 and an image 500
		// high, the top row is 300 - 250 + 500 / 5 = 150 and the bottom row is 450.
		y = (h / 2f) - mHeightImage / 2 + mHeightImage / FIELD_PARTS_VERTICAL;
		drawCircle(canvas, width, widthText, heightText, mData.getPercentString1(), mData.number1, x, y, max_value);

		x = w / 2f;
		y = (h / 2f) - mHeightImage / 2 + mHeightImage / FIELD_PARTS_VERTICAL;
		drawCircle(canvas, width, widthText, heightText, mData.getPercentString2(), mData.number2, x, y, max_value);

		x = (w / 2f) + mWidthImage/2 - mWidthImage / FIELD_PARTS_HORIZONTAL;
		y = (h / 2f) - mHeightImage / 2 + mHeightImage / FIELD_PARTS_VERTICAL;
		drawCircle(canvas, width, widthText, heightText, mData.getPercentString3(), mData.number3, x, y, max_value);

		x = (w / 2f) - mWidthImage/2 + mWidthImage / FIELD_PARTS_HORIZONTAL;
		y = (h / 2f) + mHeightImage / 2 - mHeightImage / FIELD_PARTS_VERTICAL;
		drawCircle(canvas, width, widthText, heightText, mData.getPercentString7(), mData.number7, x, y, max_value);

		x = w / 2f;
		y = (h / 2f) + mHeightImage / 2 - mHeightImage / FIELD_PARTS_VERTICAL;
		drawCircle(canvas, width, widthText, heightText, mData.getPercentString8(), mData.number8, x, y, max_value);

		x = (w / 2f) + mWidthImage/2 - mWidthImage / FIELD_PARTS_HORIZONTAL;
		y = (h / 2f) + mHeightImage / 2 - mHeightImage / FIELD_PARTS_VERTICAL;
		drawCircle(canvas, width, widthText, heightText, mData.getPercentString9(), mData.number9, x, y, max_value);

		canvas.restore();
	}
}
