/*
 * Adapts a list of strings to a spinner. getLayoutId gives the base adapter the platform's simple
 * spinner row. Drop-down rows reuse a recycled view or inflate the platform's drop-down row, then
 * go through doGetView to get the string at that position.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;

import java.util.ArrayList;

/**
 * Spinner of text entries, shown with the platform's spinner rows.
 */
public class MatchCenterCalendarSpinnerAdapter extends ArrayListAdapter<String> {

    private final Context mContext;

    public MatchCenterCalendarSpinnerAdapter(ArrayList<String> items, Context context) {
        super(items);
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return android.R.layout.simple_spinner_item;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated with parent's layout params but
        // not attached to it.
        final View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        return doGetView(position, view, parent, mData.get(position));
    }

    /**
     * Casts the row to TextView, which holds for both platform row layouts this adapter uses, and
     * sets the string as its text.
     */
    @Override
    public View doGetView(int position, View inflatedView, ViewGroup parent, String item) {
        ((TextView) inflatedView).setText(item);
        return inflatedView;
    }
}
