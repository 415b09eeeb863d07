/*
 * Binds MatchCenterStat items into rows showing a name and a value with its unit, shading
 * alternate rows, and keeps every row disabled. An optional offset shifts which parity counts as
 * even, so two lists shown one after the other can keep a continuous stripe.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.MatchCenterStat;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class MatchCenterSimpleStatsAdapter extends ArrayListAdapter<MatchCenterStat> {

    /**
     * Compared with position % 2: 0 marks positions 0, 2, 4 as even, 1 marks positions 1, 3, 5;
     * for non-negative positions no other value marks any row.
     */
    private int offset = 0;

    public MatchCenterSimpleStatsAdapter(Context context, ArrayList<MatchCenterStat> list) {
        super(list);
    }

    public MatchCenterSimpleStatsAdapter(Context context, ArrayList<MatchCenterStat> list, int offset) {
        super(list);
        this.offset = offset;
    }

    @Override
    public View doGetView(int position, View view, ViewGroup parent, MatchCenterStat item) {
        ViewHolder holder;

        // Caches the two TextViews in the tag on the first bind, so recycled rows skip the
        // lookups.
        if (view.getTag() == null) {
            holder = new ViewHolder();
            holder.value = (TextView) view.findViewById(R.id.statValue);
            holder.name = (TextView) view.findViewById(R.id.statName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ((EvenRelativeLayout) view).setEven(position % 2 == (0 + offset) ? true : false);
        
        // The name is resolved through the row's Context, while the value string already includes
        // its unit.
        holder.name.setText(item.getText(view.getContext()));
        holder.value.setText(item.getStringValueAndUnit());

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_stat_simple;
    }

    private class ViewHolder {
        public TextView value;
        public TextView name;
    }

}
