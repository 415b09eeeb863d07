/*
 * Fragment pager adapter base whose subclasses report, for each page position, a count of new
 * items.
 */
package com.galvimex.andcanal.abstracts;

import android.support.v4.app.FragmentManager;

import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

public abstract class FragmentPagerAdapterWithBullets extends NetcoFragmentPagerAdapter {

	public FragmentPagerAdapterWithBullets(FragmentManager fm) {
		super(fm);
	}

	public abstract int getNewItemsNumber(int position);

}
