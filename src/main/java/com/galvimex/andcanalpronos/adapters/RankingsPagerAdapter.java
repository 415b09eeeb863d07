/*
 * Supplies the ranking pages of a pager as fragments: general ranking, match days, then either the
 * favorite-team ranking or the friends and favorite-team rankings, and finally a league page. The
 * page count and the content of page 2 both depend on the login status read once in the
 * constructor, so a login change shows only in a newly created adapter.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoListFragment;
import com.galvimex.andcanalpronos.fragments.RankingFragment;
import com.galvimex.andcanalpronos.fragments.RankingLeagueFragment;
import com.galvimex.andcanalpronos.fragments.RankingMatchDaysFragment;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.andcanalpronos.workers.GetRankingWorker;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

public class RankingsPagerAdapter extends NetcoFragmentPagerAdapter {

    private Bundle bundle;
    /**
     * True when the stored login status is LOGGED_IN_CANAL; it is fixed for the life of the
     * adapter.
     */
    protected final boolean isLoggedWithCanal;
    protected Context context;

    public RankingsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        isLoggedWithCanal = PronosPrefsHelper.isLogged(context) == PronosPrefsHelper.LOGIN_STATUS.LOGGED_IN_CANAL;
    }

    public boolean isLoggedWithCanal() {
        return isLoggedWithCanal;
    }

    @Override
    public Fragment getItem(int i) {
        NetcoListFragment fragment = null;
        // Indices follow getCount: with the LOGGED_IN_CANAL status only 0 to 2 are requested,
        // otherwise 0 to 4; any other index returns null.
        switch (i) {
        case 0:
            fragment = RankingFragment.newInstance(context.getString(R.string.pronos_classement_general),
                   GetRankingWorker.RANKING_TYPE.GENERAL);
            break;
        case 1:
            fragment = RankingMatchDaysFragment.newInstance();
            break;
        case 2:
            // Page 2 is the FAVORITE ranking with that status and the FRIENDS ranking otherwise,
            // so FAVORITE appears exactly once among the reachable pages in either case.
            fragment = isLoggedWithCanal
                    ? RankingFragment.newInstance(context.getString(R.string.pronos_classement_fans),
                           GetRankingWorker.RANKING_TYPE.FAVORITE) : RankingFragment.newInstance(
                           context.getString(R.string.pronos_classement_amis),
                           GetRankingWorker.RANKING_TYPE.FRIENDS);
            break;
        case 3:
            fragment = RankingFragment.newInstance(context.getString(R.string.pronos_classement_fans),
            GetRankingWorker.RANKING_TYPE.FAVORITE);
            break;
        case 4:
            fragment = RankingLeagueFragment.newInstance();
            break;
        default:
            break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Three pages with the LOGGED_IN_CANAL status, five otherwise.
        return isLoggedWithCanal ? 3 : 5;
    }
}
