/*
 * Drives a video pager where page 0 shows top videos together with the category list and every
 * other page shows one category's videos. Data arrives through setData, which also refreshes the
 * cached top-videos fragment in place. The page count and the titles both follow the category
 * list.
 */
package com.galvimex.andcanal.fragmentadapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.bo.CatVideo;
import com.galvimex.andcanal.bo.Video;
import com.galvimex.andcanal.fragments.TopVideosFragment;
import com.galvimex.andcanal.fragments.VideosFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

import java.util.ArrayList;

public class VideosFragmentAdapter extends NetcoFragmentPagerAdapter {
    private TopVideosFragment mTopFragment;
    /**
     * Both lists stay null until setData runs, and a null category list gives zero pages.
     */
    private ArrayList<Video> mVideos;
    private ArrayList<CatVideo> mCatVideos;

    public VideosFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    /**
     * Only the top-videos page is updated in place, because category pages read their id and name
     * from arguments when they are created.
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
                f = new TopVideosFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("topVideos", mVideos);
                bundle.putParcelableArrayList("catVideos", mCatVideos);
                f.setArguments(bundle);
                break;
            // Page n uses the category at index n, so the first category gets no page of its own
            // and its title labels the top-videos page. With categories A, B, C, page 0 shows top
            // videos titled A, and pages 1 and 2 show B and C.
            default:
                f = new VideosFragment();
                Bundle bundleVideos = new Bundle();
                bundleVideos.putLong("catId", mCatVideos.get(position).catv_id);
                // Upper-cased only in the arguments; getPageTitle returns the title unchanged.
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
                    mTopFragment = (TopVideosFragment) fragment;
                }
                break;
        }
    }
}
