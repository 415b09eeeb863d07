/*
 * Single-tab version of the timeline pager for the multiplex view. It reuses all of the parent's
 * data handling but builds the all-events tab with a multiplex timeline fragment. It reports one
 * page, so the highlights tab is not shown.
 */
package com.galvimex.andcanal.fragmentadapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.galvimex.andcanal.abstracts.OnTopReachedListener;
import com.galvimex.andcanal.bo.Episode;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.fragments.TimelineFragment;
import com.galvimex.andcanal.fragments.TimelineMultiplexFragment;

import java.util.ArrayList;

public class TimelineMultiplexFragmentAdapter extends TimelineFragmentAdapter {

    public TimelineMultiplexFragmentAdapter(FragmentManager fm, Context context, Episode episode, ArrayList<TimelineEvent> events, ArrayList<TimelineEvent> eventsTempsForts, int newEventsTempsForts, boolean keepCheckedItems,
                                            OnTopReachedListener mAllTopReachedListener, OnTopReachedListener mTempsFortsTopReachedListener) {
        super(fm, context, episode, events, eventsTempsForts, newEventsTempsForts, keepCheckedItems, mAllTopReachedListener, mTempsFortsTopReachedListener);
    }

    @Override
    protected TimelineFragment getFragmentTimeline() {
        // The parent calls this for position 0, so the multiplex fragment still receives the
        // episode, events, keepCheckedItems argument and top-reached handling.
        return new TimelineMultiplexFragment();
    }

    @Override
    public int getCount() {
        // One page when an episode is set, none otherwise.
        return mEpisode == null ? 0 : 1;
    }
}
