/*
 * Tablet version of the non-multiplex match centre pager, keeping the parent's menu list, count
 * and titles and changing only which fragments the entries map to.
 */
package com.galvimex.andcanal.fragmentadapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andcanal.bo.CompetitionMenu;
import com.galvimex.andcanal.fragments.MatchCenterCalendarResultsPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterStandingsLiveFragment;

public class AllMatchsTabletFragmentPagerAdapter extends AllMatchsFragmentPagerAdapter {

    public AllMatchsTabletFragmentPagerAdapter(FragmentManager fm, long compId) {
        super(fm, compId);
    }

    @Override
    public Fragment getItem(int position) {
        final CompetitionMenu menuItem = mMenu.get(position);
        Fragment fragment = null;
        if (menuItem != null) {
            // Calendar entries still use the phone calendar fragment, while ranking entries get
            // the non-phone standings fragment; both are built through newInstance with the
            // competition id.
            if (menuItem.isCalendar()) {
                fragment = MatchCenterCalendarResultsPhoneFragment.newInstance(mCompId);
            } else if (menuItem.isRanking()) {
                fragment = MatchCenterStandingsLiveFragment.newInstance(mCompId);
            }
        }
        return fragment;
    }
}
