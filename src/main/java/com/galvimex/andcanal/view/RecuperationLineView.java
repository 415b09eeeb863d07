/*
 * Draws a horizontal line at a height proportional to a value from 1 to 100 over a field-sized
 * area, labelled with the value in metres and two caption strings. setData stores the value, sets
 * the line colour and starts barAnimator. barAnimator steps a single Dynamics toward the value
 * every 16 ms and invalidates until it comes to rest. onDraw places the line at the animated
 * position but prints the new value at once, with the label block on the left or on the right.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.galvimex.andcanal.NetcoApplication;
import com.galvimex.andcanal.R;
import com.galvimex.utils.anims.Dynamics;

public class RecuperationLineView extends View {

    private Paint paint = new Paint();
    private Paint paintText = new Paint();
    private Paint paintText2 = new Paint();

    /**
     * Full scale of the value: 100 maps to the top of the field image and 0 to its bottom.
     */
    private static final float WIDTH_FIELD = 100f;

    private float mTextOffset;
    private float mPadding;
    private float mPaddingText;
    private float mPaddingOppositeText;
    private float mPaddingTextLine;
    private String mHauteur;
    private String mRecuperationString;
    /**
     * Height of the field drawable. Values are scaled against it, centred vertically in the view,
     * not against the view's own height.
     */
    private int mHeightImage;

    private boolean toRight = false;

    private int mColor;

    private int mRecuperationLine;

    private Dynamics mRecupLineDyn;

    public RecuperationLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources r = context.getResources();
        Drawable drawFile = r.getDrawable(R.drawable.stat_terrain);
        mHeightImage = drawFile.getIntrinsicHeight();

        mTextOffset = context.getResources().getDimension(R.dimen.field_text_offset);
        mPadding = context.getResources().getDimension(R.dimen.recuperation_line_offset);
        mPaddingText = context.getResources().getDimension(R.dimen.recuperation_line_padding_text);
        mPaddingOppositeText = context.getResources().getDimension(R.dimen.recuperation_line_opposite_offset);
        mPaddingTextLine = context.getResources().getDimension(R.dimen.recuperation_offset_text_line);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paintText.setAntiAlias(true);
        paintText.setColor(Color.WHITE);
        paintText.setTypeface(((NetcoApplication) context.getApplicationContext()).lightRomain);
        paintText.setTextSize(context.getResources().getDimension(R.dimen.recuperation_line_m));

        paintText2.setAntiAlias(true);
        paintText2.setColor(context.getResources().getColor(R.color.match_center_grey));
        paintText2.setTypeface(((NetcoApplication) context.getApplicationContext()).lightRomain);
        paintText2.setTextSize(context.getResources().getDimension(R.dimen.recuperation_line_sub));

        mHauteur = context.getString(R.string.match_center_hauteur_de_r_cup_ration);

        mRecuperationString = context.getString(R.string.match_center_r_cup_ration);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MatchSeekBar, 0, 0);

        // Index 1 of the MatchSeekBar styleable picks the side; false, the default, puts the
        // labels on the left.
        toRight = a.getBoolean(1, false);

        a.recycle();

    }

    public void setData(int data, int color) {
        // The label uses this value immediately, while the line position animates toward it.
        mRecuperationLine = data;

        long upTime = AnimationUtils.currentAnimationTimeMillis();
        // The first call places the line directly at its value. Later calls only retarget, so the
        // line slides from its current position.
        if (mRecupLineDyn == null) {
            // x initialization
            mRecupLineDyn = new Dynamics(40, 0.8f);
            mRecupLineDyn.setPosition(data, upTime);
            mRecupLineDyn.setTargetPosition(data, upTime);
        } else {
            mRecupLineDyn.setTargetPosition(data, upTime);
        }

        mColor = color;
        paint.setColor(mColor);

        invalidate();
        // Removing before posting keeps a single animation loop running across repeated calls.
        removeCallbacks(barAnimator);
        post(barAnimator);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn for 0, which is also the value before any setData, when mRecupLineDyn
        // is still null. Nothing is drawn above 100 either.
        if (mRecuperationLine == 0 || mRecuperationLine > 100) {
            return;
        }

        canvas.save();
        // use the padding of the View
        canvas.translate(getPaddingLeft(), getPaddingTop());

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();

        // Bottom of the centred image minus the value's share of its height. Example: view height
        // 600, image 400 and position 25 give 300 + 200 - 100 = 400.
        float y = height / 2 + (mHeightImage / 2) - (mRecupLineDyn.getPosition() / WIDTH_FIELD * mHeightImage);

        String valueRecup = mRecuperationLine + "m";
        float currentWidth = paintText.measureText(valueRecup);
        float currentHeight = paintText.descent() - paintText.ascent();

        float currentWidth2 = paintText2.measureText(mHauteur);
        float currentHeight2 = paintText2.descent() - paintText2.ascent();

        float widthTextEnd = paintText2.measureText(mRecuperationString);

        // Left mode right-aligns the value and the first caption to the end of the third caption,
        // measured from mPadding, and starts the line mPaddingTextLine after that column. Right
        // mode left-aligns all three texts at one x near the right edge and ends the line before
        // them. The three baselines stack roughly one caption height apart around y.
        if (!toRight) {
            canvas.drawText(valueRecup, (mPadding + widthTextEnd) - currentWidth, ((currentHeight + 2 * currentHeight2) / 2) + y - 2 * currentHeight2 - mTextOffset, paintText);
            canvas.drawText(mHauteur, (mPadding + widthTextEnd) - currentWidth2, ((currentHeight + 2 * currentHeight2) / 2) + y - currentHeight2 - mTextOffset + mPaddingText, paintText2);
            canvas.drawText(mRecuperationString, mPadding, ((currentHeight + 2 * currentHeight2) / 2) + y - mTextOffset + 2 * mPaddingText, paintText2);

            canvas.drawLine(mPadding + widthTextEnd + mPaddingTextLine, y, width - mPaddingOppositeText, y, paint);
        } else {
            canvas.drawText(valueRecup, width - widthTextEnd - mPadding, ((currentHeight + 2 * currentHeight2) / 2) + y - 2 * currentHeight2 - mTextOffset, paintText);
            canvas.drawText(mHauteur, width - widthTextEnd - mPadding, ((currentHeight + 2 * currentHeight2) / 2) + y - currentHeight2 - mTextOffset + mPaddingText, paintText2);
            canvas.drawText(mRecuperationString, width - widthTextEnd - mPadding, ((currentHeight + 2 * currentHeight2) / 2) + y - mTextOffset + 2 * mPaddingText, paintText2);

            canvas.drawLine(mPaddingOppositeText, y, width - widthTextEnd - mPadding - mPaddingTextLine, y, paint);
        }

        canvas.restore();
    }

    /** Animation stuff **/
    private Runnable barAnimator = new Runnable() {
        @Override
        public void run() {
            long drawTime = AnimationUtils.currentAnimationTimeMillis();

            // barAnimator is posted only by setData, after mRecupLineDyn exists.
            mRecupLineDyn.update(drawTime);

            if (!mRecupLineDyn.isAtRest()) {
                postDelayed(this, 16);
            }

            invalidate();
        }
    };
}
