/*
 * Supplies the pages of a competition's match centre pager from a list of menu entries that is set
 * after construction. Each entry becomes either a calendar/results page or a standings page for
 * the competition id fixed in the constructor. The page count and titles follow that list.
 * Subclasses reuse the list and the id but choose other fragment classes.
 */
package com.galvimex.andcanal.fragmentadapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andcanal.bo.CompetitionMenu;
import com.galvimex.andcanal.fragments.MatchCenterCalendarResultsPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterStandingsLivePhoneFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

import java.util.ArrayList;

public class AllMatchsFragmentPagerAdapter extends NetcoFragmentPagerAdapter {

    /**
     * Null until setMenuItems is called, and while it is null getCount reports zero pages.
     */
    protected ArrayList<CompetitionMenu> mMenu;
    protected long mCompId;

    public AllMatchsFragmentPagerAdapter(FragmentManager fm, long compId) {
        super(fm);
        mCompId = compId;
    }

    /**
     * Replaces the whole list and notifies the pager, which then rereads the count and titles from
     * the new list.
     */
    public void setMenuItems(ArrayList<CompetitionMenu> menu) {
        mMenu = menu;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        final CompetitionMenu menuItem = mMenu.get(position);
        Fragment fragment = null;
        if (menuItem != null) {
            // Calendar is tested before ranking, so an entry flagged as both becomes a calendar
            // page.
            if (menuItem.isCalendar()) {
                fragment = MatchCenterCalendarResultsPhoneFragment.newInstance(mCompId);
            } else if (menuItem.isRanking()) {
                fragment = MatchCenterStandingsLivePhoneFragment.newInstance(mCompId);
            }
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final CompetitionMenu menuItem = mMenu.get(position);
        return menuItem.menu_titre;
    }

    @Override
    public int getCount() {
        return mMenu != null ? mMenu.size() : 0;
    }
}
