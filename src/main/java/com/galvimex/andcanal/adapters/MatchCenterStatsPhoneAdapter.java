/*
 * Phone variant of the stats rows. It inflates a phone-specific layout and builds the holder
 * itself, then lets the parent bind the label, values and bars. Because the view is no longer null
 * when the parent's getView runs, the parent skips its own inflation and reuses this holder.
 * Afterwards it clears any focus highlight, so both values always show white text on a transparent
 * background.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.MatchCenterStat;
import com.galvimex.andcanal.view.StatBarView;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class MatchCenterStatsPhoneAdapter extends MatchCenterStatsAdapter {

    public MatchCenterStatsPhoneAdapter(Context context, ArrayList<MatchCenterStat> datat1, ArrayList<MatchCenterStat> datat2) {
        super(context, datat1, datat2);

        int colorLeft = context.getResources().getColor(R.color.match_center_stat_bar_left);
        int colorRight = context.getResources().getColor(R.color.match_center_stat_bar_right);
        // Replaces the parent's 40 percent even-row colors with the 50 percent ones, so odd and
        // even rows get the same bar shades on phones.
        mColorBarLeft2 = Utils.addAlphaPercentToColor(50, colorLeft);
        mColorBarRight2 = Utils.addAlphaPercentToColor(50, colorRight);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_stats_bar_phone, null, false);
            ViewHolder holder = new ViewHolder();
            holder.center = (TextView) convertView.findViewById(R.id.center);
            holder.leftValue = (TextView) convertView.findViewById(R.id.leftValue);
            holder.rightValue = (TextView) convertView.findViewById(R.id.rightValue);
            holder.rightBar = (StatBarView) convertView.findViewById(R.id.rightBar);
            holder.leftBar = (StatBarView) convertView.findViewById(R.id.leftBar);
            holder.position = -1;
            convertView.setTag(holder);
        }

        View view = super.getView(position, convertView, parent);

        ViewHolder holder = (ViewHolder) view.getTag();

        // Undoes the highlight the parent applied when stat_m_focus is 1.
        holder.leftValue.setBackgroundColor(0);
        holder.leftValue.setTextColor(Color.WHITE);

        holder.rightValue.setBackgroundColor(0);
        holder.rightValue.setTextColor(Color.WHITE);

        return view;
    }
}
