/*
 * Same forecast list as PronosAdapter, except that each row is inflated from the item_prono_tablet
 * layout.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.Match;

public class PronosTabletAdapter extends PronosAdapter {

    public PronosTabletAdapter(Context context, Match match) {
        super(context, match);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_prono_tablet;
    }
}
