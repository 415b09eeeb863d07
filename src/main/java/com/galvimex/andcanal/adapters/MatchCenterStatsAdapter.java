/*
 * Builds rows that compare two teams' statistics side by side. Entry i of the first list and entry
 * i of the second share one row: a centre label, both values with their units, and a bar for each
 * side scaled against a common total. The bar colors are read once in the constructor, with one
 * pair for odd rows and a lower-percentage pair for even rows. setData swaps both lists and
 * refreshes the list. The row count comes from the first list only, so the second list must be at
 * least as long.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.MatchCenterStat;
import com.galvimex.andcanal.view.StatBarView;
import com.galvimex.utils.EvenRelativeLayout;
import com.galvimex.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MatchCenterStatsAdapter extends BaseAdapter {

    protected static final String          PERCENT      = "%";

    protected int                          mColorBarLeft;
    protected int                          mColorBarRight;
    protected int                          mColorBarLeft2;
    protected int                          mColorBarRight2;

    protected ArrayList<MatchCenterStat>   mDataT1;
    protected ArrayList<MatchCenterStat>   mDataT2;

    protected DecimalFormat                mDecimalFormat = new DecimalFormat("##.#");

    public MatchCenterStatsAdapter(Context context, ArrayList<MatchCenterStat> datat1, ArrayList<MatchCenterStat> datat2) {
        mDataT1 = datat1;
        mDataT2 = datat2;

        int colorLeft = context.getResources().getColor(R.color.match_center_stat_bar_left);
        int colorRight = context.getResources().getColor(R.color.match_center_stat_bar_right);
        // Both pairs come from the same two resource colors and differ only in the percent passed:
        // 50 for the odd-row colors and 40 for the even-row ones.
        mColorBarLeft = Utils.addAlphaPercentToColor(50, colorLeft);
        mColorBarRight = Utils.addAlphaPercentToColor(50, colorRight);
        mColorBarLeft2 = Utils.addAlphaPercentToColor(40, colorLeft);
        mColorBarRight2 = Utils.addAlphaPercentToColor(40, colorRight);
    }

    @Override
    public int getCount() {
        // A null first list gives an empty list. The second list is not checked here, but getView
        // indexes it at every position counted.
        return mDataT1 != null ? mDataT1.size() : 0;
    }

    public void setData(ArrayList<MatchCenterStat> datat1, ArrayList<MatchCenterStat> datat2) {
        this.mDataT1 = datat1;
        this.mDataT2 = datat2;

        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * No item objects or ids are exposed; each row is built directly from the two lists by
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_stats_bar, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.center = (TextView) convertView.findViewById(R.id.center);
            holder.leftValue = (TextView) convertView.findViewById(R.id.leftValue);
            holder.rightValue = (TextView) convertView.findViewById(R.id.rightValue);
            holder.rightBar = (StatBarView) convertView.findViewById(R.id.rightBar);
            holder.leftBar = (StatBarView) convertView.findViewById(R.id.leftBar);
            // -1 matches no real position, so the first bind is never treated as a rebind of the
            // same row.
            holder.position = -1;
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        MatchCenterStat leftStat = mDataT1.get(position);
        MatchCenterStat rightStat = mDataT2.get(position);

        holder.center.setText(leftStat.getText(convertView.getContext()));

        int valueLeft = leftStat.stat_m_value;
        int valueRight = rightStat.stat_m_value;
        // Only the left stat's unit decides the scaling; the right unit is only displayed.
        boolean isPercent = leftStat.stat_m_unite.equals(PERCENT);
        holder.leftValue.setText(leftStat.stat_m_value + leftStat.stat_m_unite);
        holder.rightValue.setText(rightStat.stat_m_value + rightStat.stat_m_unite);
        final float totalPct;

        // For plain counts both bars share the sum as their total, so values 3 and 5 are each
        // given a total of 8. Percentages are given a fixed total of 100.
        if (!isPercent) {
            totalPct = valueLeft + valueRight;
        } else {
            totalPct = 100;
        }

        // A focus of 1 shows that side in black on white. The else branches reset the colors
        // because a recycled view may still carry another row's highlight.
        if (leftStat.stat_m_focus == 1) {
            holder.leftValue.setBackgroundColor(Color.WHITE);
            holder.leftValue.setTextColor(Color.BLACK);
        } else {
            holder.leftValue.setBackgroundColor(0);
            holder.leftValue.setTextColor(Color.WHITE);
        }
        if (rightStat.stat_m_focus == 1) {
            holder.rightValue.setTextColor(Color.BLACK);
            holder.rightValue.setBackgroundColor(Color.WHITE);
        } else {
            holder.rightValue.setBackgroundColor(0);
            holder.rightValue.setTextColor(Color.WHITE);
        }

        // DYNAMIC BARS ADJUSTEMENT
        if (position % 2 != 0) {
            // The last argument tells setData whether this view is being rebound to the same row
            // it showed last time.
            holder.leftBar.setData(valueLeft, totalPct, mColorBarLeft, true, holder.position == position);
            holder.rightBar.setData(valueRight, totalPct, mColorBarRight, false, holder.position == position);
        } else {
            // allows to display different colors to help the user to read the rows
            holder.leftBar.setData(valueLeft, totalPct, mColorBarLeft2, true, holder.position == position);
            holder.rightBar.setData(valueRight, totalPct, mColorBarRight2, false, holder.position == position);
        }

        // Recorded only after setData, so the next bind compares against this row and not the one
        // before it.
        holder.position = position;
        ((EvenRelativeLayout) convertView).setEven(position % 2 == 0);
        return convertView;
    }

    protected class ViewHolder {
        TextView    center;
        TextView    leftValue;
        TextView    rightValue;
        StatBarView leftBar;
        StatBarView rightBar;

        int         position;
    }
}
