package com.galvimex.andcanal.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Spinner of the player names of one team; the rows are the calendar spinner's.
 */
public class MatchCenterComparativeSpinnerAdapter extends MatchCenterCalendarSpinnerAdapter {

    public MatchCenterComparativeSpinnerAdapter(ArrayList<String> names, Context context) {
        super(names, context);
    }
}
