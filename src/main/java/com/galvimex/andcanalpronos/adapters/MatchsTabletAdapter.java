/*
 * Tablet variant of the match list: it inflates item_match_tablet, widens the score separator, and
 * lets the caller's isTablet flag decide whether full team names replace short ones.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.view.View;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.Match;

import java.util.ArrayList;

public class MatchsTabletAdapter extends MatchsAdapter {

    /**
     * Five spaces on each side of the dash; setScore uses it instead of the parent's DASH.
     */
    public static final String DASH2 = "     -     ";
    private boolean mIsTablet = true;

    public MatchsTabletAdapter(Context context, ArrayList<Match> list, View.OnClickListener listener, long favoriteTeamId,
            boolean isTablet) {

        super(context, list, listener, favoriteTeamId);
        mIsTablet = isTablet;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_match_tablet;
    }

    @Override
    protected boolean getIsTablet() {
        return mIsTablet;
    }

    @Override
    protected String getDash() {
        return DASH2;
    }
}
