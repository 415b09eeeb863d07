/*
 * Same draggable team ranking as RankingAdapter, with identical drop behavior, but each row is
 * inflated from the item_ranking_tablet layout.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;

import com.mobeta.android.dslv.DragSortListView;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.Team;

import java.util.ArrayList;

public class RankingTabletAdapter extends RankingAdapter {

    public RankingTabletAdapter(Context context, DragSortListView.DropListener listener, ArrayList<Team> list,
            boolean disableDrag) {
        super(context, listener, list, disableDrag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ranking_tablet;
    }
}
