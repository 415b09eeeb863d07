/*
 * Binds HighlightEvent items into list rows that show a time and a text, shading alternate rows
 * and leaving every row disabled. getLayoutId names the row layout, so a subclass can swap the
 * layout while keeping this binding, provided the new layout has the same ids.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.HighlightEvent;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class MatchCenterHiglightsAdapter extends ArrayListAdapter<HighlightEvent> {

    public MatchCenterHiglightsAdapter(Context context, ArrayList<HighlightEvent> list) {
        super(list);
    }

    @Override
    public View doGetView(int position, View view, ViewGroup parent, HighlightEvent item) {
        ViewHolder holder;

        // The first bind of a row finds its two TextViews and caches them in the tag; later binds
        // of the recycled row reuse the holder instead of searching the view tree again. Rows at
        // positions 0, 2, 4 are flagged even, and the root view must be an EvenRelativeLayout for
        // that cast.
        if (view.getTag() == null) {
            holder = new ViewHolder();
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.text = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ((EvenRelativeLayout) view).setEven(position % 2 == 0 ? true : false);

        holder.time.setText(item.time);
        holder.text.setText(item.texte);

        return view;
    }

    /**
     * Returning false for every position makes the rows non-interactive.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_match_center_fait_marquant;
    }

    private class ViewHolder {
        public TextView time;
        public TextView text;
    }

}
