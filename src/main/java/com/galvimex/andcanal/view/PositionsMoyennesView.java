/*
 * Draws each player's average position as a numbered, coloured dot over a field image and animates
 * the dots when the data or match period changes. setData keeps one pair of Dynamics per shirt
 * number in mDataDynamics, sets new targets and posts barAnimator. barAnimator steps every pair
 * about every 16 ms and invalidates until none is still moving. onDraw and onTouchEvent read the
 * current positions from those pairs and map them onto the image with getXPosition and
 * getYPosition, so tapping a dot opens a popup with that player's name and number. Nothing is
 * drawn or hit-tested until setData has received a non-null list.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galvimex.andcanal.NetcoApplication;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Coordinates;
import com.galvimex.andcanal.bo.MatchCenterPositionPlayer;
import com.galvimex.andcanal.bo.PositionAverageDynamics;
import com.galvimex.andcanal.fragments.MatchCenterPositionsAverageFragment;
import com.galvimex.utils.anims.Dynamics;

import java.util.ArrayList;

public class PositionsMoyennesView extends ImageView {

    private Paint paint = new Paint();
    private Paint paintText = new Paint();

    /**
     * Field extent in the data's units: x runs along the 100-unit length, which the mapping lays
     * out vertically on the image, and y runs across the 70-unit width, laid out horizontally.
     */
    private static final float WIDTH_FOOTBALL_FIELD = 100f;
    private static final float HEIGHT_FOOTBALL_FIELD = 70f;

    private float mTextOffset;
    private float mRadius;
    /**
     * Intrinsic size of the field drawable in pixels. Dot positions are scaled against this size,
     * centred inside the padding, not against the view's own size.
     */
    private int mWidthImage, mHeightImage;

    private int mColor;

    /**
     * Last non-null list given to setData; it decides which players are drawn, hit-tested and
     * animated.
     */
    private ArrayList<MatchCenterPositionPlayer> mData;
    private MatchCenterPositionsAverageFragment.MATCH_PERIOD mPeriod;

    /**
     * Animation state keyed by joueur_numero and kept across setData calls, so a dot moves from
     * its old spot to the new one. Entries for players missing from the current mData stay in the
     * map but are never read, because every reader iterates mData.
     */
    private SparseArray<PositionAverageDynamics> mDataDynamics = new SparseArray<PositionAverageDynamics>();

    public PositionsMoyennesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources r = context.getResources();
        // The field image is read here to learn its intrinsic size for the coordinate mapping, and
        // it is also set as the view's content.
        Drawable drawFile = r.getDrawable(R.drawable.stat_terrain);
        mWidthImage = drawFile.getIntrinsicWidth();
        mHeightImage = drawFile.getIntrinsicHeight();
        setImageDrawable(drawFile);

        mTextOffset = context.getResources().getDimension(R.dimen.field_text_offset);
        mRadius = context.getResources().getDimension(R.dimen.field_pos_moy_radius);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paintText.setAntiAlias(true);
        paintText.setColor(Color.WHITE);
        // The cast requires the application object to be a NetcoApplication; any other Application
        // type makes it throw ClassCastException.
        paintText.setTypeface(((NetcoApplication) context.getApplicationContext()).lightRomain);
        paintText.setTextSize(context.getResources().getDimension(R.dimen.field_text));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // If the default implementation for OnTouchEvent consumed the event, return now
        if (!super.onTouchEvent(ev)) {
            // Figure out which kind of event we've got
            final int action = ev.getAction();
            // Masking strips the pointer-index bits so the switch compares only the action type.
            final int actionCode = action & MotionEvent.ACTION_MASK;

            // Check for various actions
            switch (actionCode) {
                // -------------------------------------------------------
                // The key has been released (user pressed & released)
                case MotionEvent.ACTION_UP:
                    if (mData == null) {
                        break;
                    }

                    float eventX = ev.getX();
                    float eventY = ev.getY();

                    float width = getWidth() - getPaddingLeft() - getPaddingRight();
                    float height = getHeight() - getPaddingTop() - getPaddingBottom();

                    // Same origin as x0 in onDraw, but with the padding added back in. Touch
                    // coordinates are relative to the whole view, while onDraw translates the
                    // canvas by the padding instead. Example: content width 400, image 300 and
                    // paddingLeft 10 give 10 + 200 - 150 = 60.
                    float x0 = getPaddingLeft() + width / 2 - (mWidthImage / 2);
                    float y0 = getPaddingTop() + height / 2 - (mHeightImage / 2);

                    for (MatchCenterPositionPlayer pos : mData) {
                        Coordinates coord = pos.getPosition(mPeriod);
                        PositionAverageDynamics posDyn = mDataDynamics.get(pos.joueur_numero);
                        if (posDyn != null && coord != null && !posDyn.doNotDraw) {
                            float x = posDyn.positionX.getPosition();
                            float y = posDyn.positionY.getPosition();
                            // The data's y feeds the screen x and the data's x feeds the screen y,
                            // matching onDraw.
                            float xCenter = getXPosition(x0, y);
                            float yCenter = getYPosition(y0, x);

                            // The hit test uses the dot's bounding square of side 2 * mRadius, so
                            // taps near the square's corners also count, and the bounds are
                            // strict. Only the first matching player in list order gets a popup.
                            if (eventX < xCenter + mRadius && eventX > xCenter - mRadius && eventY < yCenter + mRadius && eventY > yCenter - mRadius) {
                                MatchCenterTimelineQuickTextWidget widget = new MatchCenterTimelineQuickTextWidget(getContext());
                                widget.setText(pos.getName(false).toUpperCase(), pos.joueur_numero + "");
                                widget.show(this, (int) xCenter, (int) (yCenter - mRadius), true);
                                // Leaves the player loop only; the outer break then ends the
                                // switch.
                                break;
                            }
                        }
                    }
                    break;

            }
        }

        // Every event is reported as handled, whether or not super consumed it, so the view keeps
        // receiving the rest of each gesture after ACTION_DOWN.
        return true;
    }

    /**
     * Maps a data y in [0, 70] across the image width. Example: a 350 px wide image with x0 = 25
     * puts y = 35 at 25 + 0.5 * 350 = 200.
     */
    private float getXPosition(float x0, float y) {
        return x0 + (y / HEIGHT_FOOTBALL_FIELD) * mWidthImage;
    }

    /**
     * Maps a data x in [0, 100] down the image height. Example: a 500 px tall image with y0 = 0
     * puts x = 20 at 0.2 * 500 = 100.
     */
    private float getYPosition(float y0, float x) {
        return y0 + (x / WIDTH_FOOTBALL_FIELD) * mHeightImage;
    }

    /**
     * A null list is ignored entirely, leaving the previous data, colour and period in place.
     * Players are matched by joueur_numero, so two entries with the same number share one
     * animation entry and the later entry's settings win.
     */
    public void setData(MatchCenterPositionsAverageFragment.MATCH_PERIOD period, ArrayList<MatchCenterPositionPlayer> data, int color) {

        // init all
        long upTime = AnimationUtils.currentAnimationTimeMillis();

        if (data != null) {
            for (MatchCenterPositionPlayer posPlayer : data) {
                Coordinates coord = posPlayer.getPosition(period);

                if (mDataDynamics.get(posPlayer.joueur_numero) == null) {

                    // playerPositionDynamic not yet created
                    if (coord != null) {

                        PositionAverageDynamics posDyn = new PositionAverageDynamics(posPlayer);

                        // x
                        posDyn.positionX = new Dynamics(40, 0.8f);
                        // Start and target are equal, so a newly seen player appears at its spot
                        // instead of sliding in.
                        posDyn.positionX.setPosition(coord.x, upTime);
                        posDyn.positionX.setTargetPosition(coord.x, upTime);

                        // y
                        posDyn.positionY = new Dynamics(40, 0.8f);
                        posDyn.positionY.setPosition(coord.y, upTime);
                        posDyn.positionY.setTargetPosition(coord.y, upTime);

                        posDyn.doNotDraw = false;

                        mDataDynamics.put(posPlayer.joueur_numero, posDyn);

                    } else {
                        // Will never show the player
                        PositionAverageDynamics posDyn = new PositionAverageDynamics(posPlayer);
                        // x
                        posDyn.positionX = new Dynamics(40, 0.8f);
                        // y
                        posDyn.positionY = new Dynamics(40, 0.8f);

                        // A player first seen without coordinates is parked at -1 and hidden. If a
                        // later call supplies coordinates, the retarget branch below shows the dot
                        // and animates it from -1 toward them.
                        posDyn.doNotDraw = true;

                        // Init to -1
                        posDyn.positionX.setPosition(-1, upTime);
                        posDyn.positionY.setPosition(-1, upTime);
                        posDyn.positionX.setTargetPosition(-1, upTime);
                        posDyn.positionY.setTargetPosition(-1, upTime);
                    }
                } else {
                    if (coord != null) {
                        // playerPositionDynamic already created
                        PositionAverageDynamics posDyn = mDataDynamics.get(posPlayer.joueur_numero);
                        // Only the target changes, so the dot moves from wherever it currently is,
                        // even in the middle of an animation.
                        posDyn.positionX.setTargetPosition(coord.x, upTime);
                        posDyn.positionY.setTargetPosition(coord.y, upTime);
                        posDyn.doNotDraw = false;
                    } else {
                        // Hides the dot for this period but keeps its current position for when it
                        // reappears.
                        mDataDynamics.get(posPlayer.joueur_numero).doNotDraw = true;
                    }
                }
            }

            mData = data;

            mColor = color;
            paint.setColor(mColor);

            mPeriod = period;

            invalidate();

            // Removing before posting keeps a single animation loop running when setData is called
            // repeatedly.
            removeCallbacks(barAnimator);
            post(barAnimator);
        }
    }

    private void drawCircle(Canvas canvas, float widthText, float heightText, String text, float x, float y) {
        // The text is centred horizontally on x by its measured width. Its baseline is placed half
        // the text height below y, less mTextOffset.
        widthText = paintText.measureText(text);

        canvas.drawCircle(x, y, mRadius, paint);
        canvas.drawText(text, x - widthText / 2, (heightText) / 2 + y - mTextOffset, paintText);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mData == null) {
            return;
        }

        // draw all

        canvas.save();
        // use the padding of the View
        canvas.translate(getPaddingLeft(), getPaddingTop());

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();

        float widthText = 0;
        // Full line height from ascent to descent, used to lower the baseline so the number sits
        // near the circle's centre.
        float heightText = paintText.descent() - paintText.ascent();

        // Origin of the centred image inside the already-translated canvas. mWidthImage / 2 is
        // integer division, so an odd width such as 351 contributes 175.
        float x0 = width / 2 - (mWidthImage / 2);
        float y0 = height / 2 - (mHeightImage / 2);

        for (MatchCenterPositionPlayer pos : mData) {
            Coordinates coord = pos.getPosition(mPeriod);

            String text = pos.joueur_numero + "";

            PositionAverageDynamics posDyn = mDataDynamics.get(pos.joueur_numero);
            // Drawing needs both an animation entry and coordinates for the current period;
            // doNotDraw then decides the final skip.
            if (posDyn != null && coord != null) {
                float x = posDyn.positionX.getPosition();
                float y = posDyn.positionY.getPosition();
                if (!posDyn.doNotDraw) {
                    widthText = paintText.measureText(text);

                    drawCircle(canvas, widthText, heightText, text, getXPosition(x0, y), getYPosition(y0, x));
                }
            }
        }

        canvas.restore();
    }

    /** Animation stuff **/
    private Runnable barAnimator = new Runnable() {
        @Override
        public void run() {
            // An exception anywhere in a frame skips both the reschedule and the invalidate, which
            // stops the loop until setData posts it again.
            try {
                long drawTime = AnimationUtils.currentAnimationTimeMillis();

                boolean more = false;

                // barAnimator is posted only by setData after mData is set non-null. Each frame
                // advances both axes of every player to the same timestamp.
                for (MatchCenterPositionPlayer posPlayer : mData) {
                    PositionAverageDynamics posDyn = mDataDynamics.get(posPlayer.joueur_numero);
                    if (posDyn != null) {
                        posDyn.positionX.update(drawTime);
                        posDyn.positionY.update(drawTime);

                        more = more || !(posDyn.positionX.isAtRest() && posDyn.positionY.isAtRest());
                    }
                }

                // The runnable reschedules while any axis is still moving. The invalidate below
                // also runs on the last frame, so the dots end up drawn at rest.
                if (more) {
                    postDelayed(this, 16);
                }

                invalidate();
            } catch (Exception exception) {
                //nothing to do when crash occures
            }
        }
    };
}
