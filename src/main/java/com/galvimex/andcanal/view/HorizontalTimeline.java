/*
 * Maps each minute to an x between the end of the wider team name and the right padding, scaled by
 * a last minute that is the greatest of 90, the current minute and every event time. onDraw and
 * onTouchEvent use the same mapping, so a tap on an icon finds the item drawn there. setItems
 * keeps references to the given lists and triggers a redraw. Team 1 occupies the top half of the
 * view and team 2 the bottom half.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.MatchCenterTimelineItem;

import java.util.ArrayList;

/**
 * The match on one line: team 1's goals, cards and substitutions above it, team 2's below, each
 * at its minute, with the played part drawn brighter. The line spans 90 minutes, or more when the
 * match or an event goes past. A tapped event shows its message in a popup.
 */
public class HorizontalTimeline extends View {

    /**
     * Shortest span of the line in minutes; a later current minute or event stretches the scale.
     */
    private static final int MATCH_MINUTES = 90;

    private final Paint mPaintText = new Paint();
    private final Paint mPaintLine = new Paint();
    /**
     * Copies the line paint, stroke width included; only the colour differs.
     */
    private final Paint mPaintPlayed = new Paint();
    private final Drawable mGoal;
    private final Drawable mYellowCard;
    private final Drawable mRedCard;
    private final Drawable mSubstitution;

    private String mTeam1;
    private String mTeam2;
    private int mMinute;
    private ArrayList<MatchCenterTimelineItem> mItems1;
    private ArrayList<MatchCenterTimelineItem> mItems2;

    public HorizontalTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintText.setAntiAlias(true);
        mPaintText.setColor(Color.WHITE);
        mPaintText.setTypeface(AppSettings.getFont(context, AppSettings.FontType.BOLD_ROMAIN));
        mPaintText.setTextSize(context.getResources().getDimension(R.dimen.seekbar_legend_text));
        mPaintLine.setColor(context.getResources().getColor(R.color.match_center_grey));
        // A 2dp stroke, scaled by screen density.
        mPaintLine.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mPaintPlayed.set(mPaintLine);
        mPaintPlayed.setColor(Color.WHITE);
        mGoal = context.getResources().getDrawable(R.drawable.time_line_but_2);
        mYellowCard = context.getResources().getDrawable(R.drawable.time_line_carton_jaune);
        mRedCard = context.getResources().getDrawable(R.drawable.time_line_carton_rouge);
        mSubstitution = context.getResources().getDrawable(R.drawable.in_out);
    }

    /**
     * Lists and names may be null: null names are neither measured nor drawn, null lists draw
     * nothing, and a minute of 0 or less draws no played part.
     */
    public void setItems(String team1, String team2, int minute, ArrayList<MatchCenterTimelineItem> items1, ArrayList<MatchCenterTimelineItem> items2) {
        mTeam1 = team1;
        mTeam2 = team2;
        mMinute = minute;
        mItems1 = items1;
        mItems2 = items2;
        invalidate();
    }

    /**
     * Own goals share the goal icon; red is checked before yellow, so an item reporting both gets
     * the red card. Any other type returns null and is neither drawn nor tappable.
     */
    private Drawable getIcon(MatchCenterTimelineItem item) {
        if (item.isGoal() || item.isGoalCSC()) {
            return mGoal;
        } else if (item.isRedCard()) {
            return mRedCard;
        } else if (item.isYellowCard()) {
            return mYellowCard;
        } else if (item.isSubstitution()) {
            return mSubstitution;
        }
        return null;
    }

    /**
     * The line starts after the wider name plus a gap of one text size; e.g. names of 120 and 80
     * px at text size 24 with left padding 10 give a start of 154.
     */
    private float getLineStart() {
        final float name1 = mTeam1 != null ? mPaintText.measureText(mTeam1) : 0;
        final float name2 = mTeam2 != null ? mPaintText.measureText(mTeam2) : 0;
        return getPaddingLeft() + Math.max(name1, name2) + mPaintText.getTextSize();
    }

    /**
     * Team 1's times are folded in first, then team 2's; e.g. minute 60 with an event at 93 gives
     * 93, so minute 93 lands at the right end.
     */
    private int getLastMinute() {
        return getLastMinute(mItems2, getLastMinute(mItems1, Math.max(MATCH_MINUTES, mMinute)));
    }

    private static int getLastMinute(ArrayList<MatchCenterTimelineItem> items, int last) {
        if (items != null) {
            for (MatchCenterTimelineItem item : items) {
                last = Math.max(last, item.getTime());
            }
        }
        return last;
    }

    /**
     * Linear map from start to the right padding; e.g. start 154, width 1000, right padding 10,
     * lastMinute 90, minute 45 gives 154 + 836 * 45 / 90 = 572. lastMinute is at least 90, so
     * there is no division by zero.
     */
    private float getX(int minute, float start, int lastMinute) {
        return start + (getWidth() - getPaddingRight() - start) * minute / lastMinute;
    }

    /**
     * The item whose icon holds (x, y), or null.
     */
    private MatchCenterTimelineItem findItem(ArrayList<MatchCenterTimelineItem> items, float x, float y, float top, float bottom) {
        // A touch outside the half's vertical range, or a null list, finds nothing.
        if (items != null && y >= top && y <= bottom) {
            final float start = getLineStart();
            final int lastMinute = getLastMinute();
            for (MatchCenterTimelineItem item : items) {
                final Drawable icon = getIcon(item);
                // Only horizontal distance is tested, within half the icon's width; where icons
                // overlap, the first item in list order wins. Negative times are skipped, as in
                // drawItems.
                if (icon != null && item.getTime() >= 0 && Math.abs(x - getX(item.getTime(), start, lastMinute)) <= icon.getIntrinsicWidth() / 2f) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line runs through the middle; team rows are centred at a quarter and at three
        // quarters of the height.
        final float middle = getHeight() / 2f;
        final float start = getLineStart();
        final int lastMinute = getLastMinute();
        if (mTeam1 != null) {
            // The baseline is shifted half a text size down so the name sits roughly centred on
            // its row.
            canvas.drawText(mTeam1, getPaddingLeft(), middle / 2 + mPaintText.getTextSize() / 2, mPaintText);
        }
        if (mTeam2 != null) {
            canvas.drawText(mTeam2, getPaddingLeft(), middle * 3 / 2 + mPaintText.getTextSize() / 2, mPaintText);
        }
        canvas.drawLine(start, middle, getWidth() - getPaddingRight(), middle, mPaintLine);
        // The played part runs from start to the current minute, drawn over the grey line.
        if (mMinute > 0) {
            canvas.drawLine(start, middle, getX(mMinute, start, lastMinute), middle, mPaintPlayed);
        }
        drawItems(canvas, mItems1, start, lastMinute, middle / 2);
        drawItems(canvas, mItems2, start, lastMinute, middle * 3 / 2);
    }

    private void drawItems(Canvas canvas, ArrayList<MatchCenterTimelineItem> items, float start, int lastMinute, float centerY) {
        if (items == null) {
            return;
        }
        for (MatchCenterTimelineItem item : items) {
            final Drawable icon = getIcon(item);
            if (icon != null && item.getTime() >= 0) {
                // Truncated to whole pixels for setBounds; each icon is centred on its minute and
                // row at its intrinsic size.
                final int x = (int) getX(item.getTime(), start, lastMinute);
                final int halfWidth = icon.getIntrinsicWidth() / 2;
                final int halfHeight = icon.getIntrinsicHeight() / 2;
                // One Drawable is shared by every item of a type, so its bounds are reset before
                // each draw.
                icon.setBounds(x - halfWidth, (int) centerY - halfHeight, x + halfWidth, (int) centerY + halfHeight);
                icon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP acts, and every event returns true so the view keeps receiving the rest
        // of the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final float middle = getHeight() / 2f;
            // A touch above the middle searches team 1's items, otherwise team 2's.
            final boolean onTop = event.getY() < middle;
            final MatchCenterTimelineItem item = onTop ? findItem(mItems1, event.getX(), event.getY(), 0, middle)
                    : findItem(mItems2, event.getX(), event.getY(), middle, getHeight());
            if (item != null) {
                final MatchCenterTimelineQuickTextWidget widget = new MatchCenterTimelineQuickTextWidget(getContext());
                // The second text is the minute with an apostrophe, e.g. "67'".
                widget.setText(item.getTimelineMessage(getContext()), item.getTime() + "'");
                // The popup is placed at the item's x, at the top edge for team 1 or the bottom
                // edge for team 2, with onTop passed on.
                widget.show(this, (int) getX(item.getTime(), getLineStart(), getLastMinute()), onTop ? 0 : getHeight(), onTop);
            }
        }
        return true;
    }
}
