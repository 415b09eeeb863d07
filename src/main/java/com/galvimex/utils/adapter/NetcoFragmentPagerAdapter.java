package com.galvimex.utils.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * FragmentPagerAdapter that remembers the fragment the pager holds at each position, new or
 * restored, and reports it to setFragmentForPosition.
 */
public abstract class NetcoFragmentPagerAdapter extends FragmentPagerAdapter {

    private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

    public NetcoFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        setFragmentForPosition(fragment, position);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns the fragment the pager currently holds at position, or null.
     */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

    /**
     * Called with each fragment the pager instantiates.
     */
    protected void setFragmentForPosition(Fragment fragment, int position) {
    }
}
