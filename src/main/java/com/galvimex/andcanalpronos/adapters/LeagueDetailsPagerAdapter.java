package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoListFragment;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.fragments.LeagueResultsFragment;
import com.galvimex.andcanalpronos.fragments.RankingMatchDaysFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

/**
 * The Class LeagueDetailsPagerAdapter.
 */
public class LeagueDetailsPagerAdapter extends NetcoFragmentPagerAdapter {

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
	public LeagueDetailsPagerAdapter(League league, Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
		this.mLeague = league;
	}
	
	/**
	 * Sets the league.
	 * 
	 * @param league
	 *            the new league
	 */
	public void setLeague(League league) {
		// Page count goes from 0 to 2 once a non-null league is set.
		mLeague = league;
		notifyDataSetChanged();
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
		// The page order must match getPageTitle: 0 is RankingMatchDaysFragment and 1 is
		// LeagueResultsFragment. Any other index gives null, and getCount keeps indexes at 0 or 1.
		switch (index) {
			case 0: {
				fragment = RankingMatchDaysFragment.newInstance(mLeague);
				break;
			}
			case 1: {
				fragment = LeagueResultsFragment.newInstance(mLeague);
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
		// Positions other than 0 and 1 fall back to the parent's title.
		return super.getPageTitle(position);
	}

	/**
	 * Two pages once a league is set, none otherwise.
	 * 
	 * @return the number of pages
	 */
	@Override
	public int getCount() {
		return (mLeague != null)? 2 : 0;
	}

}
