/*
 * On each scroll state change, sets the paused flag of every visible row's image view, so only a
 * fling holds loading back and any other state lets it run.
 */
package com.galvimex.utils;

import android.view.View;
import android.widget.AbsListView;

import com.galvimex.asyncimageview.AsyncImageView;

/**
 * Pauses the image loading of the rows' AsyncImageView (found by id) while the list flings.
 */
public class AsyncImageListScrollListener implements AbsListView.OnScrollListener {

    private final int mImageViewId;

    public AsyncImageListScrollListener(int imageViewId) {
        mImageViewId = imageViewId;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the rows now laid out as children are visited; a row without that id, or with a
        // view of another type there, is skipped.
        for (int i = 0; i < view.getChildCount(); i++) {
            View image = view.getChildAt(i).findViewById(mImageViewId);
            if (image instanceof AsyncImageView) {
                ((AsyncImageView) image).setPaused(scrollState == SCROLL_STATE_FLING);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
