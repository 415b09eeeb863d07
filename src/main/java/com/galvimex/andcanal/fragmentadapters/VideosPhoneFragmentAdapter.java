/*
 * Phone counterpart of the video pager, using phone fragment classes with the same page layout.
 * Page 0 holds the top videos plus the category list, and each later page holds one category's
 * videos. setData refreshes the cached top page and notifies the pager, and the count and titles
 * come from the category list.
 */
package com.galvimex.andcanal.fragmentadapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.bo.CatVideo;
import com.galvimex.andcanal.bo.Video;
import com.galvimex.andcanal.fragments.TopVideosPhoneFragment;
import com.galvimex.andcanal.fragments.VideosPhoneFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

import java.util.ArrayList;

public class VideosPhoneFragmentAdapter extends NetcoFragmentPagerAdapter {
    private TopVideosPhoneFragment mTopFragment;
    /**
     * Null until setData is called, so the pager starts with no pages.
     */
    private ArrayList<Video> mVideos;
    private ArrayList<CatVideo> mCatVideos;

    public VideosPhoneFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    /**
     * Category pages are not touched here because their id and name are fixed in their arguments
     * at creation; only the cached top page receives the new videos.
     */
    public void setData(ArrayList<CatVideo> catVideos, ArrayList<Video> topvideos) {
        mCatVideos = catVideos;
        mVideos = topvideos;
        if (mTopFragment != null) {
            mTopFragment.updateData(mVideos);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        NetcoDataFragment f = null;
        switch (position) {
            case 0:
                f = new TopVideosPhoneFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("topVideos", mVideos);
                bundle.putParcelableArrayList("catVideos", mCatVideos);
                f.setArguments(bundle);
                break;
            // The index into the category list equals the page position, so index 0 never becomes
            // a category page and only lends its title to page 0. Example: with three categories
            // the pager has three pages, the top page and the categories at indexes 1 and 2.
            default:
                f = new VideosPhoneFragment();
                Bundle bundleVideos = new Bundle();
                bundleVideos.putLong("catId", mCatVideos.get(position).catv_id);
                // The upper-cased title goes only into the fragment arguments, not into the page
                // title.
                bundleVideos.putString("cat_name", mCatVideos.get(position).catv_titre.toUpperCase());
                f.setArguments(bundleVideos);
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return mCatVideos == null ? 0 : mCatVideos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mCatVideos != null && position < mCatVideos.size() ? mCatVideos.get(position).catv_titre : null;
    }

    @Override
    protected void setFragmentForPosition(Fragment fragment, int position) {
        switch (position) {
            case 0:
                if (mTopFragment == null) {
                    mTopFragment = (TopVideosPhoneFragment) fragment;
                }
                break;
        }
    }
}
