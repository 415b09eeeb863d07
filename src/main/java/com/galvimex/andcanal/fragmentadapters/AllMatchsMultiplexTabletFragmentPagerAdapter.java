/*
 * Tablet variant of the multiplex match centre pager, keeping the parent's menu-driven choice of
 * page type. It instantiates the non-phone calendar and standings fragments instead. Each one gets
 * an argument bundle with the matchday, a true multiplex flag and the competition id, while count
 * and titles still come from the parent's menu list.
 */
package com.galvimex.andcanal.fragmentadapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.bo.CompetitionMenu;
import com.galvimex.andcanal.fragments.MatchCenterCalendarResultsFragment;
import com.galvimex.andcanal.fragments.MatchCenterStandingsLiveFragment;

public class AllMatchsMultiplexTabletFragmentPagerAdapter extends AllMatchsFragmentPagerAdapter {
    /**
     * Matchday string stored once and passed unchanged to both page types.
     */
    private final String mJournee;

    public AllMatchsMultiplexTabletFragmentPagerAdapter(FragmentManager fm, String journee, long compId) {
        super(fm, compId);
        mJournee = journee;
    }

    @Override
    public Fragment getItem(int position) {
        final CompetitionMenu menuItem = mMenu.get(position);
        NetcoDataFragment fragment = null;
        if (menuItem != null) {
            // As in the parent, calendar takes precedence when an entry reports both calendar and
            // ranking.
            if (menuItem.isCalendar()) {
                fragment = new MatchCenterCalendarResultsFragment();
                Bundle b = new Bundle();
                b.putString("journee", mJournee);
                b.putBoolean("is_multiplex", true);
                b.putLong("competition", mCompId);
                fragment.setArguments(b);
            } else if (menuItem.isRanking()) {
                fragment = new MatchCenterStandingsLiveFragment();
                Bundle b = new Bundle();
                b.putString("journee", mJournee);
                b.putBoolean("is_multiplex", true);
                b.putLong("competition", mCompId);
                fragment.setArguments(b);
            }
        }
        return fragment;
    }
}
