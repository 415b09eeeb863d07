/*
 * Shows menu labels as checkable text rows, with at most one row checked: the one whose position
 * equals the stored selection.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.view.CheckableCanalBoldRomainTextView;

import java.util.ArrayList;

public class MatchCenterMenuAdapter extends ArrayListAdapter<String> {

    /**
     * -1 matches no position, so no row is checked.
     */
    private int positionSelected = -1;

    public MatchCenterMenuAdapter(Context context, ArrayList<String> items, int positionSelected) {
        super(items);
        this.positionSelected = positionSelected;
    }

    /**
     * Redraws all rows so the old selection unchecks and the new one checks.
     */
    public void setPositionSelected(int positionSelected) {
        this.positionSelected = positionSelected;
        notifyDataSetChanged();
    }
    
    @Override
    public View doGetView(int position, View view, ViewGroup parent, String item) {
        // The row layout's root must be this checkable text view, or the cast fails.
        CheckableCanalBoldRomainTextView checkableCanalBoldRomainTextView = (CheckableCanalBoldRomainTextView) view;
        checkableCanalBoldRomainTextView.setText(item);
        checkableCanalBoldRomainTextView.setChecked(position == positionSelected);
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_match_center_menu;
    }

}
