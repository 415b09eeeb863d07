/*
 * Timeline fragment whose adapter is built with the extra true argument to TimelineAdapter.
 */
package com.galvimex.andcanal.fragments;

import com.galvimex.andcanal.adapters.TimelineAdapter;

public class TimelineMultiplexFragment extends TimelineFragment {

    @Override
    protected TimelineAdapter getAdapter() {
        return new TimelineAdapter(getActivity(), mEvents, mEpisode, mKeepCheckedItems, true);
    }

}
