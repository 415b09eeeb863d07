/*
 * Tablet pager with the same ranking pages and login-dependent count as RankingsPagerAdapter, but
 * it shows several pages side by side by giving each page a fraction of the pager width. getItem
 * repeats the parent's page order, and getCount is inherited unchanged.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoListFragment;
import com.galvimex.andcanalpronos.fragments.RankingFragment;
import com.galvimex.andcanalpronos.fragments.RankingLeagueFragment;
import com.galvimex.andcanalpronos.fragments.RankingMatchDaysFragment;
import com.galvimex.andcanalpronos.workers.GetRankingWorker;

public class RankingsPagerAdapterTablet extends RankingsPagerAdapter {

    /**
     * Number of pages visible at once; it must be positive because it divides the page width.
     */
    private int nbColumns = 1;

    public RankingsPagerAdapterTablet(Context context, FragmentManager fm, int nbColumns) {
        super(context, fm);
        this.nbColumns = nbColumns;
    }

    @Override
    public Fragment getItem(int i) {
        NetcoListFragment fragment = null;
        // Same mapping as the parent: index 2 switches between FAVORITE and FRIENDS on
        // isLoggedWithCanal, and an index outside 0 to 4 yields null.
        switch (i) {
        case 0:
            fragment = RankingFragment.newInstance(context.getString(R.string.pronos_classement_general),
                    GetRankingWorker.RANKING_TYPE.GENERAL);
            break;
        case 1:
            fragment = RankingMatchDaysFragment.newInstance();
            break;
        case 2:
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
    public float getPageWidth(int position) {
        // Divides the parent's width by the column count; if the parent returns 1.0, three columns
        // give each page about 0.333 of the pager width.
        float pageWidth = super.getPageWidth(position);
        return pageWidth / (float) nbColumns;
    }
}
