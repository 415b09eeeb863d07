package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoListFragment;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.fragments.LeagueResultsTabletFragment;
import com.galvimex.andcanalpronos.fragments.RankingMatchDaysFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

/**
 * The Class LeagueDetailsTabletPagerAdapter.
 */
public class LeagueDetailsTabletPagerAdapter extends NetcoFragmentPagerAdapter {

	/** The league. */
	private League mLeague;

	/** The context. */
	private Context context;

	/**
	 * Instantiates a new league details pager adapter.
	 * 
	 * @param league
	 *            the league
	 * @param context
	 *            the context
	 * @param fm
	 *            the fm
	 */
	public LeagueDetailsTabletPagerAdapter(League league, Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
		this.mLeague = league;
	}

	public League getLeague() {
		return mLeague;
	}

	/**
	 * Sets the league.
	 * 
	 * @param league
	 *            the new league
	 */
	public void setLeague(League league) {
		// Acts only when no league is set yet or the id changes, so passing the same league again
		// is ignored. The league must be non-null because its id is read here.
		if (mLeague == null || mLeague.id_league != league.id_league) {
			mLeague = league;
			// Pages that already exist are pointed at the new league in place. The casts rely on
			// getItem's order: page 0 is RankingMatchDaysFragment and page 1 is
			// LeagueResultsTabletFragment.
			if (getFragment(0) != null) {
				RankingMatchDaysFragment frag = ((RankingMatchDaysFragment) getFragment(0));
				frag.setLeagueId(league.id_league);
			}
			if (getFragment(1) != null) {
				LeagueResultsTabletFragment frag = ((LeagueResultsTabletFragment) getFragment(1));
				frag.setLeagueId(league.name, league.id_league);
			}
			// The first league set moves the page count from 0 to 2.
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns a new instance of a Fragment.
	 * 
	 * @param index
	 *            the index
	 * @return the fragment
	 */
	@Override
	public Fragment getItem(int index) {

		NetcoListFragment fragment = null;
		// This order must match getPageTitle and the casts in setLeague.
		switch (index) {
			case 0: {
				fragment = RankingMatchDaysFragment.newInstance(mLeague);
				break;
			}
			case 1: {
				fragment = LeagueResultsTabletFragment.newInstance(mLeague);
				break;
			}
		}
		return fragment;
	}

	/**
	 * Returns the page's title.
	 * 
	 * @param position
	 *            the position
	 * @return the page title
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
			case 0: {
				return context.getString(R.string.pronos_classement_journee);
			}
			case 1: {
				return context.getString(R.string.pronos_resultats);
			}
		}
		return super.getPageTitle(position);
	}

	/**
	 * Two pages once a league is set, none otherwise.
	 * 
	 * @return the number of pages
	 */
	@Override
	public int getCount() {
		return (mLeague != null) ? 2 : 0;
	}

}
