/*
 * Binds MatchCenterStat items into the phone stat row layout as a name and a value with its unit,
 * flagging rows at positions 0, 2, 4 as even for shading. Rows are never enabled, and a tag-held
 * holder caches the TextViews across recycled rows.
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

public class MatchCenterSimpleStatsAdapterPhone extends ArrayListAdapter<MatchCenterStat> {

    public MatchCenterSimpleStatsAdapterPhone(Context context, ArrayList<MatchCenterStat> list) {
        super(list);
    }

    @Override
    public View doGetView(int position, View view, ViewGroup parent, MatchCenterStat item) {
        ViewHolder holder;

        // The first bind stores the looked-up TextViews in the tag; later binds reuse them, which
        // relies on the tag being set only by this adapter.
        if (view.getTag() == null) {
            holder = new ViewHolder();
            holder.value = (TextView) view.findViewById(R.id.statValue);
            holder.name = (TextView) view.findViewById(R.id.statName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ((EvenRelativeLayout) view).setEven(position % 2 == 0 ? true : false);

        // The name needs the row's Context to be resolved; the value text comes with its unit
        // already attached.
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
        return R.layout.item_stat_simple_phone;
    }

    private class ViewHolder {
        public TextView value;
        public TextView name;
    }

}
