/*
 * Draws a field image with one highlighted player circle and, for the DONNES or RECUS type, the
 * circles of related entries joined to it by lines, and shows a small text popup when a circle is
 * tapped. setData stores each position as a Dynamics target and then posts barAnimator, which
 * steps every Dynamics once per frame and redraws until all of them are at rest. onDraw and
 * onTouchEvent both read the current animated positions and map them to pixels through
 * getXPosition and getYPosition, so a circle is tappable exactly where it is drawn. Nothing is
 * drawn or tappable until setData has run once.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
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
import com.galvimex.andcanal.bo.ComparativeDynamics;
import com.galvimex.andcanal.bo.ComparativeRelatedDynamics;
import com.galvimex.andcanal.bo.ComparativeRelatedPlayer;
import com.galvimex.andcanal.bo.MatchCenterComparatifPlayer;
import com.galvimex.utils.anims.Dynamics;

import java.util.ArrayList;

public class ComparatifView extends ImageView {
    /**
     * Field extent in data units: an entry's y spans 70 and is laid across the image width, while
     * its x spans 100 and is laid down the image height.
     */
    private static final float HEIGHT_FOOTBALL_FIELD = 70;
    private static final float WIDTH_FOOTBALL_FIELD = 100;
    /**
     * Intrinsic drawable size; pixel positions are scaled to it and placed as if the image were
     * centred in the padded area.
     */
    private int mWidthImage;
    private int mHeightImage;
    private Paint paint = new Paint();
    private Paint paintText = new Paint();
    private Paint paintLine = new Paint();
    /**
     * Amount the text baseline is raised from the vertical centre of each circle.
     */
    private float mTextOffset;
    /**
     * Radius of every circle, also the half-side of the square tap target and the distance that
     * line ends are kept from circle centres.
     */
    private float mRadius;

    public enum COMPARE_TYPE {
        DONNES, RECUS, PHYSIQUE
    }

    private int mColor;
    private MatchCenterComparatifPlayer mPlayerData;
    /**
     * One Dynamics pair per related entry, keyed by position_anim; entries are never removed, so
     * an entry seen again in a later setData call animates from its old spot to its new one.
     */
    private SparseArray<ComparativeRelatedDynamics> mDataDynamics = new SparseArray<ComparativeRelatedDynamics>();
    private ComparativeDynamics mPlayerDynamics;
    private COMPARE_TYPE mType;

    /**
     * Steps the Dynamics of the entries for the current type, plus the player's own, to the
     * current animation time and collects whether any of them is still moving.
     */
    private Runnable barAnimator = new Runnable() {
        public void run() {
            long now = AnimationUtils.currentAnimationTimeMillis();
            boolean needNewFrame = false;

            if (mType == COMPARE_TYPE.DONNES && mPlayerData != null && mPlayerData.donnes != null) {
                for (ComparativeRelatedPlayer pos : mPlayerData.donnes) {
                    ComparativeRelatedDynamics dyn = mDataDynamics.get(pos.position_anim);
                    dyn.positionX.update(now);
                    dyn.positionY.update(now);

                    if (!dyn.positionX.isAtRest() || !dyn.positionY.isAtRest()) {
                        needNewFrame = true;
                    }
                }
            } else if (mType == COMPARE_TYPE.RECUS && mPlayerData != null && mPlayerData.recus != null) {
                for (ComparativeRelatedPlayer pos : mPlayerData.recus) {
                    ComparativeRelatedDynamics dyn = mDataDynamics.get(pos.position_anim);
                    dyn.positionX.update(now);
                    dyn.positionY.update(now);

                    if (!dyn.positionX.isAtRest() || !dyn.positionY.isAtRest()) {
                        needNewFrame = true;
                    }
                }
            }

            // The player's pair is read without a null check, so this runnable must run only after
            // setData has created it; setData is the only place that posts it.
            mPlayerDynamics.positionX.update(now);
            mPlayerDynamics.positionY.update(now);
            if (!mPlayerDynamics.positionX.isAtRest() || !mPlayerDynamics.positionY.isAtRest()) {
                needNewFrame = true;
            }

            // A further frame about 16 ms later is scheduled only while something is still moving;
            // the invalidate below still draws the frame reached now.
            if (needNewFrame) {
                postDelayed(this, 16);
            }

            invalidate();
        }
    };

    public ComparatifView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Drawable drawable = context.getResources().getDrawable(R.drawable.stat_terrain);
        mWidthImage = drawable.getIntrinsicWidth();
        mHeightImage = drawable.getIntrinsicHeight();
        this.setImageDrawable(drawable);

        mTextOffset = context.getResources().getDimension(R.dimen.field_text_offset);
        mRadius = context.getResources().getDimension(R.dimen.field_pos_moy_radius);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paintText.setAntiAlias(true);
        paintText.setColor(Color.WHITE);
        // The application context must be a NetcoApplication, or this cast throws during
        // inflation.
        paintText.setTypeface(((NetcoApplication) context.getApplicationContext()).lightRomain);
        paintText.setTextSize(context.getResources().getDimension(R.dimen.field_text));

        paintLine.setAntiAlias(true);
        paintLine.setColor(context.getResources().getColor(R.color.match_center_grey));
        paintLine.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.comparatif_field_line_width));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        boolean ret = super.onTouchEvent(ev);
        // Only touches the superclass did not consume are examined, and only once setData has
        // supplied data.
        if (!ret && mPlayerData != null && mPlayerDynamics != null) {
            int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                // Only the finger lift is handled, so a tap is judged where it ends.
                case MotionEvent.ACTION_UP:
                    float eventX = ev.getX();
                    float eventY = ev.getY();
                    float width = getWidth() - getPaddingLeft() - getPaddingRight();
                    float height = getHeight() - getPaddingTop() - getPaddingBottom();
                    // Top-left of the image in view coordinates, centred in the padded area. For
                    // example, with no padding, a width of 500 with an image 400 wide gives x0 = 50.
                    float x0 = getPaddingLeft() + width / 2 - mWidthImage / 2;
                    float y0 = getPaddingTop() + height / 2 - mHeightImage / 2;

                    ArrayList<ComparativeRelatedPlayer> data;
                    // Any type other than DONNES reads recus here, while onDraw draws recus only
                    // for RECUS.
                    if (mType == COMPARE_TYPE.DONNES) {
                        data = mPlayerData.donnes;
                    } else {
                        data = mPlayerData.recus;
                    }
                    if (data != null) {
                        for (ComparativeRelatedPlayer pos : data) {
                            ComparativeRelatedDynamics posDyn = mDataDynamics.get(pos.position_anim);
                            float x = posDyn.positionX.getPosition();
                            float y = posDyn.positionY.getPosition();
                            float xCenter = getXPosition(x0, y);
                            float yCenter = getYPosition(y0, x);

                            // Square hit test of side 2 * mRadius around the animated centre,
                            // using the same mapping as onDraw.
                            if (eventX < xCenter + mRadius && eventX > xCenter - mRadius && eventY < yCenter + mRadius
                                    && eventY > yCenter - mRadius) {
                                MatchCenterTimelineQuickTextWidget widget = new MatchCenterTimelineQuickTextWidget(getContext());

                                if (mType == COMPARE_TYPE.DONNES) {
                                    widget.setText(getContext().getResources().getQuantityString(R.plurals.match_center_ballons_donnes, pos.texte) + pos.joueur_nom_usuel.toUpperCase(), String.valueOf(pos.texte));
                                } else {
                                    widget.setText(getContext().getResources().getQuantityString(R.plurals.match_center_ballons_recus, pos.texte) + pos.joueur_nom_usuel.toUpperCase(), String.valueOf(pos.texte));
                                }

                                widget.show(this, (int) xCenter, (int) (yCenter - mRadius), true);
                                // The first matching entry stops the search, so with overlapping
                                // circles the earlier entry in the list wins.
                                break;
                            }
                        }
                    }

                    // The player's own circle is tested separately, after the related entries.
                    float x = mPlayerDynamics.positionX.getPosition();
                    float y = mPlayerDynamics.positionY.getPosition();
                    float xCenter = getXPosition(x0, y);
                    float yCenter = getYPosition(y0, x);
                    if (eventX < xCenter + mRadius && eventX > xCenter - mRadius && eventY < yCenter + mRadius
                            && eventY > yCenter - mRadius) {
                        MatchCenterTimelineQuickTextWidget widget = new MatchCenterTimelineQuickTextWidget(getContext());
                        widget.setText(mPlayerData.infos.getName(false).toUpperCase(), String.valueOf(mPlayerData.infos.joueur_numero));
                        widget.show(this, (int) xCenter, (int) (yCenter - mRadius), true);
                    }
                    break;
            }
        }
        // Always consuming the event, ACTION_DOWN included, keeps the rest of the gesture, and so
        // the ACTION_UP handled above, coming to this view.
        return true;
    }

    /**
     * The data y picks the horizontal pixel: with x0 = 50, y = 35 and an image 400 wide, the
     * result is 50 + 0.5 * 400 = 250.
     */
    private float getXPosition(float x0, float y) {
        return x0 + (y / HEIGHT_FOOTBALL_FIELD) * mWidthImage;
    }

    /**
     * The data x picks the vertical pixel: with y0 = 20, x = 25 and an image 600 high, the result
     * is 20 + 0.25 * 600 = 170.
     */
    private float getYPosition(float y0, float x) {
        return y0 + (x / WIDTH_FOOTBALL_FIELD) * mHeightImage;
    }

    /**
     * Creates the Dynamics pair for an entry on first sight, starting at rest at its target, or
     * else retargets the existing pair so it animates toward the new coordinates.
     */
    private void addPlayer(ComparativeRelatedPlayer pos, long now) {
        if (mDataDynamics.get(pos.position_anim) == null) {
            ComparativeRelatedDynamics posDyn = new ComparativeRelatedDynamics(pos);
            posDyn.positionX = new Dynamics(40.f, 0.8f);
            posDyn.positionX.setPosition(pos.x, now);
            posDyn.positionX.setTargetPosition(pos.x, now);
            posDyn.positionY = new Dynamics(40.f, 0.8f);
            posDyn.positionY.setPosition(pos.y, now);
            posDyn.positionY.setTargetPosition(pos.y, now);

            mDataDynamics.put(pos.position_anim, posDyn);

            // A coordinate of -1 on either axis marks the entry as hidden; displayData skips it.
            if (pos.x != -1 && pos.y != -1) {
                posDyn.doNotDraw = false;
            } else {
                posDyn.doNotDraw = true;
            }
        } else {
            ComparativeRelatedDynamics posDyn = mDataDynamics.get(pos.position_anim);
            // An entry that was hidden jumps straight to its new position instead of animating
            // from wherever it was hidden.
            if (posDyn.doNotDraw) {
                posDyn.positionX.setPosition(pos.x, now);
                posDyn.positionY.setPosition(pos.y, now);
            }
            if (pos.x != -1 && pos.y != -1) {
                posDyn.doNotDraw = false;
            } else {
                posDyn.doNotDraw = true;
            }
            posDyn.positionX.setTargetPosition(pos.x, now);
            posDyn.positionY.setTargetPosition(pos.y, now);
        }
    }

    /**
     * Feeds new data for a compare type; the player, the type and the colour replace the previous
     * ones, while related entries are merged into mDataDynamics.
     */
    public void setData(final COMPARE_TYPE type, final MatchCenterComparatifPlayer player, final int color) {
        long now = AnimationUtils.currentAnimationTimeMillis();

        if (type == COMPARE_TYPE.DONNES && player != null && player.donnes != null) {
            for (ComparativeRelatedPlayer pos : player.donnes) {
                addPlayer(pos, now);
            }
        } else if (type == COMPARE_TYPE.RECUS && player != null && player.recus != null) {
            for (ComparativeRelatedPlayer pos : player.recus) {
                addPlayer(pos, now);
            }
        }

        mPlayerData = player;
        // On the first call player must be non-null, since its x and y are read directly; later
        // calls only retarget the existing pair.
        if (mPlayerDynamics == null) {
            ComparativeDynamics posDyn = new ComparativeDynamics(mPlayerData);
            posDyn.positionX = new Dynamics(40.f, 0.8f);
            posDyn.positionX.setPosition(mPlayerData.x, now);
            posDyn.positionX.setTargetPosition(mPlayerData.x, now);
            posDyn.positionY = new Dynamics(40.f, 0.8f);
            posDyn.positionY.setPosition(mPlayerData.y, now);
            posDyn.positionY.setTargetPosition(mPlayerData.y, now);

            mPlayerDynamics = posDyn;
        } else {
            mPlayerDynamics.positionX.setTargetPosition(mPlayerData.x, now);
            mPlayerDynamics.positionY.setTargetPosition(mPlayerData.y, now);
        }

        mType = type;
        mColor = color;
        paint.setColor(mColor);
        invalidate();
        // Removing any pending run before posting keeps at most one animation loop scheduled.
        removeCallbacks(barAnimator);
        post(barAnimator);
    }

    /**
     * Fills a circle in the current paint colour and writes the text centred horizontally, its
     * baseline at half the text height below the centre, raised by mTextOffset.
     */
    private void drawCircle(final Canvas canvas, float widthText, float heightText, String pourcentNum, float xPixel, float yPixel) {
        float measureText = paintText.measureText(pourcentNum);
        canvas.drawCircle(xPixel, yPixel, mRadius, paint);
        canvas.drawText(pourcentNum, xPixel - measureText / 2, yPixel + heightText / 2 - mTextOffset, paintText);
    }

    private float getDistance(float x, float y, float x1, float y1) {
        return (float) Math.sqrt(Math.pow(x - x1, 2) + Math.pow(y - y1, 2));
    }

    /**
     * Draws each visible related entry as a numbered circle, then a line from the edge of the
     * player's circle at (x2, y2) toward the edge of that entry's circle.
     */
    private void displayData(final Canvas canvas, ArrayList<ComparativeRelatedPlayer> data, float heightText, float x2, float y2, float x0, float y0) {

        int min = 0;
        if (data != null) {
            for (ComparativeRelatedPlayer pos : data) {
                String pourcentNum = String.valueOf(pos.position);
                ComparativeRelatedDynamics posDyn = mDataDynamics.get(pos.position_anim);
                // A hidden entry is skipped; the entries after it are still drawn.
                if (posDyn.doNotDraw) {
                    continue;
                }
                float x = posDyn.positionX.getPosition();
                float y = posDyn.positionY.getPosition();
                float widthText = paintText.measureText(pourcentNum);
                float xPixel = getXPosition(x0, y);
                float yPixel = getYPosition(y0, x);
                drawCircle(canvas, widthText, heightText, pourcentNum, xPixel, yPixel);

                float xPos2;
                float yPos2;
                float xPos3;
                float yPos3;

                // Centre distance; when it is below mRadius the circles overlap so heavily that no
                // line is drawn, which also keeps the divisions below away from zero.
                float racine = getDistance(x2, y2, xPixel, yPixel);
                if (racine < mRadius) {
                    continue;
                }

                // Candidate points on both circles along the line joining their centers
                float yPos1 = (y2 + mRadius * (yPixel - y2) / racine);
                float yPos2B = (y2 - mRadius * (yPixel - y2) / racine);

                float xPos1 = (x2 + mRadius * (xPixel - x2) / racine);
                float xPos2B = (x2 - mRadius * (xPixel - x2) / racine);

                float yPos1B = (yPixel + mRadius * (y2 - yPixel) / racine);
                float yPos2C = (yPixel - mRadius * (y2 - yPixel) / racine);
                float xPos1B = (xPixel + mRadius * (x2 - xPixel) / racine);
                float xPos2C = (xPixel - mRadius * (x2 - xPixel) / racine);

                // Picks the pair of candidates closest to each other, which are the facing edges.
                // For example, player at (0,0), entry at (100,0), radius 10: candidates (10,0),
                // (-10,0) and (90,0), (110,0); the nearest pair is (10,0) and (90,0), 80 apart, so
                // min stays 0.
                min = 0;
                float distance = getDistance(xPos1, yPos1, xPos1B, yPos1B);
                float distance2 = getDistance(xPos1, yPos1, xPos2C, yPos2C);
                if (distance2 < distance) {
                    distance = distance2;
                    min = 1;
                }

                distance2 = getDistance(xPos2B, yPos2B, xPos1B, yPos1B);
                if (distance2 < distance) {
                    distance = distance2;
                    min = 2;
                }

                distance2 = getDistance(xPos2B, yPos2B, xPos2C, yPos2C);
                if (distance2 < distance) {
                    min = 3;
                }
                switch (min) {
                    case 0:
                        xPos2 = xPos1;
                        yPos2 = yPos1;
                        xPos3 = xPos1B;
                        yPos3 = yPos1B;
                        break;
                    case 1:
                        xPos2 = xPos1;
                        yPos2 = yPos1;
                        xPos3 = xPos2C;
                        yPos3 = yPos2C;
                        break;
                    case 2:
                        xPos2 = xPos2B;
                        yPos2 = yPos2B;
                        xPos3 = xPos1B;
                        yPos3 = yPos1B;
                        break;
                    default:
                        xPos2 = xPos2B;
                        yPos2 = yPos2B;
                        xPos3 = xPos2C;
                        yPos3 = yPos2C;
                        break;
                }

                // The line is drawn only if its far end lies outside the player's circle, so
                // overlapping circles get no line.
                if (getDistance(xPos3, yPos3, x2, y2) > mRadius) {
                    canvas.drawLine(xPos2, yPos2, xPos3, yPos3, paintLine);
                }
            }
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (mPlayerData == null || mPlayerDynamics == null) {
            return;
        }

        // The canvas is shifted by the padding here, so x0 and y0 below leave the padding out,
        // unlike the touch handler, which works in raw view coordinates.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();

        // Full text height, used with mTextOffset to centre numbers vertically inside circles.
        float heightText = paintText.descent() - paintText.ascent();
        float x0 = width / 2 - mWidthImage / 2;
        float y0 = height / 2 - mHeightImage / 2;

        float x = mPlayerDynamics.positionX.getPosition();
        float y = mPlayerDynamics.positionY.getPosition();
        float x2 = getXPosition(x0, y);
        float y2 = getYPosition(y0, x);
        // For PHYSIQUE only the player's circle is drawn.
        if (mType == COMPARE_TYPE.DONNES) {
            displayData(canvas, mPlayerData.donnes, heightText, x2, y2, x0, y0);
        } else if (mType == COMPARE_TYPE.RECUS) {
            displayData(canvas, mPlayerData.recus, heightText, x2, y2, x0, y0);
        }

        String joueurNom = String.valueOf(mPlayerData.infos.joueur_numero);
        float widthText = paintText.measureText(joueurNom);
        // The player's circle is inverted, white with text in the player colour, and drawn last so
        // it sits above the lines and the other circles.
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x2, y2, mRadius, paint);
        paintText.setColor(mColor);
        canvas.drawText(joueurNom, x2 - widthText / 2, y2 + heightText / 2 - mTextOffset, paintText);
        // Restores the colours that drawCircle relies on for related entries in the next frame.
        paint.setColor(mColor);
        paintText.setColor(Color.WHITE);

        canvas.restore();
    }
}
