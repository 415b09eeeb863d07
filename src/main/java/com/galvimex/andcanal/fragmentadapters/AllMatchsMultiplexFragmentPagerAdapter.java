/*
 * Builds the same two kinds of match centre pages as its parent, but for the multiplex view. Each
 * fragment is created directly and given an argument bundle holding the matchday string, a
 * multiplex flag set to true and the competition id. The menu list, page count and titles come
 * unchanged from the parent.
 */
package com.galvimex.andcanal.fragmentadapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.bo.CompetitionMenu;
import com.galvimex.andcanal.fragments.MatchCenterCalendarResultsPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterStandingsLivePhoneFragment;

public class AllMatchsMultiplexFragmentPagerAdapter extends AllMatchsFragmentPagerAdapter {
    /**
     * Matchday value copied into every page's arguments under the key "journee".
     */
    private final String mJournee;

    public AllMatchsMultiplexFragmentPagerAdapter(FragmentManager fm, String journee, long compId) {
        super(fm, compId);
        mJournee = journee;
    }

    @Override
    public Fragment getItem(int position) {
        final CompetitionMenu menuItem = mMenu.get(position);
        NetcoDataFragment fragment = null;
        if (menuItem != null) {
            if (menuItem.isCalendar()) {
                // The bundle keys must match the ones the fragment reads. Both branches write the
                // same three entries and differ only in the fragment class they create.
                fragment = new MatchCenterCalendarResultsPhoneFragment();
                Bundle b = new Bundle();
                b.putString("journee", mJournee);
                b.putBoolean("is_multiplex", true);
                b.putLong("competition", mCompId);
                fragment.setArguments(b);
            } else if (menuItem.isRanking()) {
                fragment = new MatchCenterStandingsLivePhoneFragment();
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
