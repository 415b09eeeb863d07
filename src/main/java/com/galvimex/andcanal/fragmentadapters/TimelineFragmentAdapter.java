/*
 * Feeds a two-tab timeline pager for an episode: tab 0 lists all events and tab 1 the highlight
 * events, each in a timeline fragment built from an argument bundle. New data arrives through
 * setData, which pushes the lists into any tab fragments already cached by setFragmentForPosition
 * and then notifies the pager. Each tab keeps a count of new items that getNewItemsNumber reports.
 * A tab's count drops to zero when its fragment reports reaching the top, and the caller's
 * listener for that tab then runs. With no episode there are no tabs.
 */
package com.galvimex.andcanal.fragmentadapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.FragmentPagerAdapterWithBullets;
import com.galvimex.andcanal.abstracts.OnTopReachedListener;
import com.galvimex.andcanal.bo.Episode;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.fragments.TimelineFragment;

import java.util.ArrayList;

public class TimelineFragmentAdapter extends FragmentPagerAdapterWithBullets {
    private Context mContext;
    private ArrayList<TimelineEvent> mEvents;
    /**
     * Protected so subclasses can base their page count on it; a null episode means no pages.
     */
    protected Episode mEpisode;
    private ArrayList<TimelineEvent> mEventsTempsForts;
    private TimelineFragment mAllFragment;
    private OnTopReachedListener mAllTopReachedListener;
    private OnTopReachedListener mTempsFortsTopReachedListener;
    private TimelineFragment mTempsFortsFragment;
    /**
     * The constructor does not set this, so the all-events tab reports zero new items until
     * setData supplies a count.
     */
    private int mNewEvents = 0;
    private int mNewEventsTempsForts = 0;
    private boolean mKeepCheckedItems = true;

    private int allItemsStartPosition;

    /**
     * Copied into the all-events fragment on each setData call, and only if that fragment is
     * already cached.
     */
    public boolean isMultiplex = false;

    public TimelineFragmentAdapter(FragmentManager fm, Context context, Episode episode, ArrayList<TimelineEvent> events, ArrayList<TimelineEvent> eventsTempsForts, int newEventsTempsForts, boolean keepCheckedItems,
                                   OnTopReachedListener allTopReachedListener, OnTopReachedListener tempsFortsTopReachedListener) {
        super(fm);
        mContext = context;
        mEvents = events;
        mEpisode = episode;
        mEventsTempsForts = eventsTempsForts;
        mNewEventsTempsForts = newEventsTempsForts;
        mKeepCheckedItems = keepCheckedItems;
        mAllTopReachedListener = allTopReachedListener;
        mTempsFortsTopReachedListener = tempsFortsTopReachedListener;
    }

    /**
     * Cached fragments get the new lists directly because getItem passes lists only in creation
     * arguments. The counters are then replaced and the change is notified. Example: newEvents 3
     * and newEventsTempsForts 1 make the tabs report 3 and 1 until each list reaches the top.
     */
    public void setData(Episode episode, ArrayList<TimelineEvent> events, ArrayList<TimelineEvent> eventsTempsForts, int newEvents, int newEventsTempsForts) {
        this.mEvents = events;
        if (mAllFragment != null) {
            mAllFragment.isMultiplex = isMultiplex;
            mAllFragment.setData(mEvents);
        }
        this.mEpisode = episode;
        this.mEventsTempsForts = eventsTempsForts;
        if (mTempsFortsFragment != null) {
            mTempsFortsFragment.setData(mEventsTempsForts);
        }
        mNewEventsTempsForts = newEventsTempsForts;
        mNewEvents = newEvents;
        notifyDataSetChanged();
    }

    /**
     * Factory for the all-events tab only; subclasses return another TimelineFragment type here,
     * while the highlights tab always uses a plain TimelineFragment.
     */
    protected TimelineFragment getFragmentTimeline() {
        return new TimelineFragment();
    }

    @Override
    public Fragment getItem(int position) {
        TimelineFragment f = null;
        switch (position) {
            case 0:
                f = getFragmentTimeline();
                Bundle bundle = new Bundle();
                bundle.putParcelable("Episode", mEpisode);
                bundle.putParcelableArrayList("Events", mEvents);
                bundle.putBoolean("keepCheckedItems", mKeepCheckedItems);
                f.setArguments(bundle);
                f.setCheckedItem(allItemsStartPosition);
                // Clears this tab's new-item count before forwarding, so the count is already zero
                // when the caller's listener runs.
                f.setOnTopReachedListener(new OnTopReachedListener() {

                    @Override
                    public void onTopReached() {
                        mNewEvents = 0;
                        if (mAllTopReachedListener != null) {
                            mAllTopReachedListener.onTopReached();
                        }
                    }
                });
                break;
            case 1:
                f = new TimelineFragment();
                Bundle bundleTempsForts = new Bundle();
                bundleTempsForts.putParcelable("Episode", mEpisode);
                bundleTempsForts.putParcelableArrayList("Events", mEventsTempsForts);
                bundleTempsForts.putBoolean("keepCheckedItems", mKeepCheckedItems);
                f.setArguments(bundleTempsForts);
                f.setOnTopReachedListener(new OnTopReachedListener() {

                    @Override
                    public void onTopReached() {
                        mNewEventsTempsForts = 0;
                        if (mTempsFortsTopReachedListener != null) {
                            mTempsFortsTopReachedListener.onTopReached();
                        }
                    }
                });
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        // Two tabs whenever an episode is set, even if either event list is null or empty.
        return mEpisode == null ? 0 : 2;
    }

    /**
     * Asks the cached fragment for that tab. Any other position, or a tab whose fragment is not
     * cached yet, reads as not at top.
     */
    public boolean isAtTop(int position) {
        boolean isAtTop = false;
        switch (position) {
            case 0:
                if (mAllFragment != null) {
                    isAtTop = mAllFragment.isAtTop();
                }
                break;
            case 1:
                if (mTempsFortsFragment != null) {
                    isAtTop = mTempsFortsFragment.isAtTop();
                }
                break;
        }
        return isAtTop;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
            case 0:
                title = mContext.getString(R.string.tous);
                break;
            case 1:
                title = mContext.getString(R.string.temps_forts);
                break;
        }
        return title;
    }

    /**
     * Returns the stored counter only when that tab's event list is non-null; otherwise zero.
     */
    @Override
    public int getNewItemsNumber(int position) {
        int newItemsNumber = 0;
        switch (position) {
            case 0:
                if (mEvents != null) {
                    newItemsNumber = mNewEvents;
                }
                break;
            case 1:
                if (mEventsTempsForts != null) {
                    newItemsNumber = mNewEventsTempsForts;
                }
                break;
        }
        return newItemsNumber;
    }

    @Override
    protected void setFragmentForPosition(Fragment fragment, int position) {
        switch (position) {
            case 0:
                if (mAllFragment == null) {
                    mAllFragment = (TimelineFragment) fragment;
                }
                break;
            case 1:
                if (mTempsFortsFragment == null) {
                    mTempsFortsFragment = (TimelineFragment) fragment;
                }
                break;
        }
    }
}
