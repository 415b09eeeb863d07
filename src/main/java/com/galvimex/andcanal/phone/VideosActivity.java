/*
 * Phone version of the videos screen. It builds a tabbed ViewPager from a phone adapter on top of
 * the small-tablet activity and fills it once both the category list and the top-video list have
 * data.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.fragmentadapters.VideosPhoneFragmentAdapter;
import com.galvimex.andcanal.indicator.CustomTabPageIndicator;

public class VideosActivity extends com.galvimex.andcanal.smalltablets.VideosActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_videos_tablet);
        
        // mPager and mTabs must be set up here, because setData reads the adapter from mPager and
        // refreshes mTabs.
        mPager = (ViewPager)findViewById(R.id.videosPager);
        mPager.setAdapter(new VideosPhoneFragmentAdapter(getSupportFragmentManager(), this));

        mTabs = (CustomTabPageIndicator)findViewById(R.id.tabs);
        mTabs.setViewPager(mPager);   
    }

    @Override
    protected void setData() {
        // If either list is null or empty, the no-results view is shown and the pager is left
        // alone.
        if (mTopVideos == null || mTopVideos.size() == 0 || mCatVideos == null || mCatVideos.size() == 0) {
            Util.setNoResults(this);
        } else {
            Util.switchViewSwitcher(this);
            final VideosPhoneFragmentAdapter adapter = (VideosPhoneFragmentAdapter)mPager.getAdapter();
            adapter.setData(mCatVideos, mTopVideos);
            mTabs.setIsSeparatorBackground(false);
            mTabs.notifyDataSetChanged();
            // The start position is applied only once, and only if it is within range. For
            // example, a position of 3 with an adapter count of 2 is skipped and mIsInitialized
            // stays false.
            if (!mIsInitialized && mStartPosition < adapter.getCount()) {
                mPager.setCurrentItem(mStartPosition);
                mIsInitialized = true;
            }
        }
    }
}
