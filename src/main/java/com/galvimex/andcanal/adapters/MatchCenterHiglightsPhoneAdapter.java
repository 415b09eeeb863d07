/*
 * Reuses the parent's highlight row binding but inflates the phone row layout, which must contain
 * the same time and text view ids.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.HighlightEvent;

import java.util.ArrayList;

public class MatchCenterHiglightsPhoneAdapter extends MatchCenterHiglightsAdapter {

    public MatchCenterHiglightsPhoneAdapter(Context context, ArrayList<HighlightEvent> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_match_center_fait_marquant_phone;
    }

}
