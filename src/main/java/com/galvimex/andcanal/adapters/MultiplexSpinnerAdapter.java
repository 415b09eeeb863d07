/*
 * Adapts a list of Match objects to a spinner, each row showing the text Match.getSpinnerText
 * builds with the adapter's context. getLayoutId gives the base adapter the platform's simple
 * spinner row. Drop-down rows reuse a recycled view or inflate the platform's drop-down row, then
 * go through doGetView.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.bo.Match;

import java.util.ArrayList;

/**
 * Spinner of the multiplex matches, each shown by its spinner text (the all-matches entry or
 * "team 1 - team 2").
 */
public class MultiplexSpinnerAdapter extends ArrayListAdapter<Match> {

    private final Context mContext;

    public MultiplexSpinnerAdapter(ArrayList<Match> matchs, Context context) {
        super(matchs);
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return android.R.layout.simple_spinner_item;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        return doGetView(position, view, parent, mData.get(position));
    }

    /**
     * Casts the row to TextView, which holds for both platform row layouts used here.
     */
    @Override
    public View doGetView(int position, View inflatedView, ViewGroup parent, Match item) {
        ((TextView) inflatedView).setText(item.getSpinnerText(mContext));
        return inflatedView;
    }
}
