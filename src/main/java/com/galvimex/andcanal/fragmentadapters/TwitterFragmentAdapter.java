/*
 * Provides three fixed Twitter pages: two list timelines, each identified by a list slug and owner
 * name from string resources, and a personal feed page. Each page receives its settings through an
 * argument bundle. getPageWidth narrows the pages so that several columns fit side by side, with
 * the column count read from an integer resource. Fragments handed to setFragmentForPosition are
 * kept per position.
 */
package com.galvimex.andcanal.fragmentadapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.fragments.MyTwitterFragment;
import com.galvimex.andcanal.fragments.TwitterListFragment;
import com.galvimex.twitternetcolib.abstracts.TwitterDataFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

public class TwitterFragmentAdapter extends NetcoFragmentPagerAdapter {

    /**
     * Cached by setFragmentForPosition, one per page position.
     */
    private TwitterListFragment mCFCFragment;
    private TwitterListFragment mTopFragment;
    private MyTwitterFragment mMyFragment;
    private Context mContext;

    public TwitterFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        TwitterDataFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new TwitterListFragment();
                Bundle bundle = new Bundle();
                // Both list pages share the same owner name. They differ in slug, title and the
                // margins flag, which is false here and true for the second page.
                bundle.putString("TWITTER_LIST_SLUG", mContext.getString(R.string.tweet_cfc_list_id));
                bundle.putString("TWITTER_LIST_OWNER_NAME", mContext.getString(R.string.twitter_cfc_user_name));
                bundle.putString("TWITTER_TITLE", mContext.getString(R.string.canal_football_club));
                bundle.putBoolean("TWITTER_SET_MARGINS", false);
                fragment.setArguments(bundle);
                break;
            case 1:
                TwitterListFragment topFragment = new TwitterListFragment();
                Bundle bundleTop = new Bundle();
                bundleTop.putString("TWITTER_LIST_SLUG", mContext.getString(R.string.tweet_officiels_list_id));
                bundleTop.putString("TWITTER_LIST_OWNER_NAME", mContext.getString(R.string.twitter_cfc_user_name));
                bundleTop.putString("TWITTER_TITLE", mContext.getString(R.string.tweet_officiels));
                bundleTop.putBoolean("TWITTER_SET_MARGINS", true);
                topFragment.setArguments(bundleTop);
                fragment = topFragment;
                break;
            case 2:
                // The personal feed page takes only a title, with no list slug or owner.
                fragment = new MyTwitterFragment();
                Bundle bundleMy = new Bundle();
                bundleMy.putString("TWITTER_TITLE", mContext.getString(R.string.twitter_mon_fil));
                fragment.setArguments(bundleMy);
                break;
        }
        return fragment;
    }

    @Override
    public float getPageWidth(int position) {
        // Divides the base class's page width by the column count; with a base width of 1 and 3
        // columns, each page takes 0.33 of the pager, so three are visible together.
        int columns = mContext.getResources().getInteger(R.integer.twitter_nb_columns_visible);
        float weight = super.getPageWidth(position) / columns;
        return weight;
    }

    @Override
    public int getCount() {
        // Fixed at three, matching the three positions getItem handles.
        return 3;
    }

    @Override
    protected void setFragmentForPosition(Fragment fragment, int position) {
        switch (position) {
            case 0:
                if (mCFCFragment == null) {
                    mCFCFragment = (TwitterListFragment) fragment;
                }
                break;
            case 1:
                if (mTopFragment == null) {
                    mTopFragment = (TwitterListFragment) fragment;
                }
                break;
            case 2:
                if (mMyFragment == null) {
                    mMyFragment = (MyTwitterFragment) fragment;
                }
                break;
        }
    }
}
