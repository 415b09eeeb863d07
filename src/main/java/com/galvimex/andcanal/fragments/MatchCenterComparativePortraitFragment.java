/*
 * Portrait layout of the comparison screen: rather than taking the ComparatifViews from the
 * layout, it inflates one field per side and adds it as a footer of each stats list. Each field
 * then scrolls with its player's stats.
 */
package com.galvimex.andcanal.fragments;

import android.view.LayoutInflater;
import android.view.View;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.view.ComparatifView;

public class MatchCenterComparativePortraitFragment extends MatchCenterComparativeFragment {

    @Override
    protected void initialializeComparatifView() {
        if (mList1 != null) {
            final View v = LayoutInflater.from(getActivity()).inflate(R.layout.match_center_comparatif_field, null, false);
            mFieldLeft = (ComparatifView) v.findViewById(R.id.field);
            mList1.addFooterView(mFieldLeft);
        }
        if (mList2 != null) {
            final View v = LayoutInflater.from(getActivity()).inflate(R.layout.match_center_comparatif_field, null, false);
            mFieldRight = (ComparatifView) v.findViewById(R.id.field);
            mList2.addFooterView(mFieldRight);
        }
    }
}
