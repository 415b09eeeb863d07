/*
 * Shows a list of timeline events, taken from the fragment arguments, in a ListView that a
 * ViewSwitcher swaps for its second child when there are no events. onCreate reads the events, the
 * episode and the keep-checked flag. onCreateView builds the list and its TimelineAdapter. The
 * checked event id is cached in mCheckedId, saved across state changes and pushed to the adapter.
 * Clicks and related-event or camera callbacks update the checked or "new" state of the events.
 * Scroll changes pause image loading during a fling and report when the list comes to rest at its
 * top.
 */
package com.galvimex.andcanal.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.EventClickInterface;
import com.galvimex.andcanal.abstracts.OnTopReachedListener;
import com.galvimex.andcanal.abstracts.TimelineClickInterface;
import com.galvimex.andcanal.adapters.TimelineAdapter;
import com.galvimex.andcanal.bo.Episode;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.asyncimageview.AsyncImageViewWithLoader;

import java.util.ArrayList;

public class TimelineFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        TimelineClickInterface, EventClickInterface {

    private ListView mListView;
    protected ArrayList<TimelineEvent> mEvents;
    protected Episode mEpisode;
    /**
     * Id of the checked event as returned by the adapter, -1 at start; it is saved and restored
     * under the "position" key even though it is an id and not a list position.
     */
    private long mCheckedId = -1;
    protected boolean mKeepCheckedItems = true;
    /**
     * Only read in setData, so a change takes effect on the adapter at the next setData call.
     */
    public boolean isMultiplex = false;

    private OnTopReachedListener mOnTopReached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle.
        mEvents = args.getParcelableArrayList("Events");
        mEpisode = args.getParcelable("Episode");
        // Bundle.getBoolean gives false when the key is absent, so the true initializer is
        // replaced on every create.
        mKeepCheckedItems = args.getBoolean("keepCheckedItems");

        if (savedInstanceState != null) {
            // Restores the id written by onSaveInstanceState; onCreateView hands it to the new
            // adapter.
            mCheckedId = savedInstanceState.getLong("position");
        }

        // mListView is set only in onCreateView, so until then this call just stores the list and
        // the view side is handled when the view is built.
        setData(mEvents);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needs mListView and its TimelineAdapter to exist, which holds once onCreateView has run.
        outState.putLong("position",
                ((TimelineAdapter) mListView.getAdapter()).getCheckedId());
    }

    public void setOnTopReachedListener(OnTopReachedListener onTopReachedListener) {
        mOnTopReached = onTopReachedListener;
    }

    public void setData(ArrayList<TimelineEvent> events) {
        mEvents = events;
        // Both checks let this be called before the view exists or after it is gone; then only
        // mEvents is updated.
        if (mListView != null && getView() != null) {
            // A null or empty list shows the switcher's second child instead of the list, the same
            // rule onCreateView applies at creation.
            if (mEvents == null || mEvents.size() == 0) {
                ((ViewSwitcher) getView().findViewById(R.id.viewSwitcher)).setDisplayedChild(1);
            } else {
                ((ViewSwitcher) getView().findViewById(R.id.viewSwitcher)).setDisplayedChild(0);
                TimelineAdapter adapter = ((TimelineAdapter) mListView.getAdapter());
                // The flag is copied before setData so the adapter renders the new data with the
                // current value.
                adapter.isMultiplex = isMultiplex;
                adapter.setData(mEvents);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline, container, false);
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        if (mEvents == null || mEvents.size() == 0) {
            ((ViewSwitcher) view.findViewById(R.id.viewSwitcher)).setDisplayedChild(1);
        } else {
            ((ViewSwitcher) view.findViewById(R.id.viewSwitcher)).setDisplayedChild(0);
        }

        // getAdapter is overridden by subclasses to build a different adapter, and the restored
        // checked id is set before the adapter is attached.
        final TimelineAdapter adapter = getAdapter();
        adapter.setCheckedId(mCheckedId);
        mListView.setAdapter(adapter);
        return view;
    }

    protected TimelineAdapter getAdapter() {
        return new TimelineAdapter(getActivity(), mEvents, mEpisode, mKeepCheckedItems);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused only while flinging; idle and touch scrolling both resume it.
        searchAsyncImageViews(view, scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        // Fires only when scrolling stops with the first row at position 0 and a listener has been
        // set.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view != null
                && view.getFirstVisiblePosition() == 0 && mOnTopReached != null) {
            mOnTopReached.onTopReached();
        }
    }

    public boolean isAtTop() {
        return mListView != null && mListView.getFirstVisiblePosition() == 0;
    }

    /**
     * Walks only the rows currently laid out as direct children and looks up R.id.image inside
     * each; rows without that view are skipped.
     */
    private void searchAsyncImageViews(ViewGroup viewGroup, boolean paused) {
        final int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            AsyncImageViewWithLoader view
                    = (AsyncImageViewWithLoader) viewGroup.getChildAt(i).findViewById(R.id.image);

            if (view != null) {
                view.setPaused(paused);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void unselectItems() {
        setCheckedItem(-1);
    }

    /**
     * The adapter returns the resulting checked id, which is cached so onTimelineItemClicked can
     * skip events that are already checked.
     */
    public void setCheckedItem(int position) {
        if (mListView != null)
            mCheckedId = ((TimelineAdapter) mListView.getAdapter()).setCheckedItem(position);
    }

    public void setCheckedItem(long eventId) {
        if (mListView != null)
            mCheckedId = ((TimelineAdapter) mListView.getAdapter()).setCheckedId(eventId);
    }

    public void setOldItem(int position) {
        if (mListView != null)
            ((TimelineAdapter) mListView.getAdapter()).setOldItem(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of mEvents are ignored; mEvents must be non-null here.
        if (position < mEvents.size()) {
            TimelineEvent event = mEvents.get(position);
            // When the host activity implements TimelineClickInterface, the fragment first updates
            // its own checked id, then forwards the same event to the activity.
            if (getActivity() instanceof TimelineClickInterface) {
                onTimelineItemClicked(event);
                ((TimelineClickInterface) getActivity()).onTimelineItemClicked(event);
            }

            // Stat events never become checked; they are only passed to the adapter's setOldItem.
            if (!event.isStat()) {
                setCheckedItem(position);
            } else {
                setOldItem(position);
            }
        }
    }

    @Override
    public void onRelatedEventClicked(TimelineEvent parentEvent,
                                      TimelineEvent clickedRelatedEvent, int position) {
        if (parentEvent == null || clickedRelatedEvent == null || mEvents == null || mEvents.size() == 0) {
            return;
        }

        for (int i = 0; i < mEvents.size(); i++) {
            TimelineEvent event = mEvents.get(i);
            // Matches on ev_id and stops at the first match. The related event at the given index
            // has is_new cleared only when the index is in range, and the stored entry is replaced
            // by parentEvent.
            if (event != null && event.ev_id == parentEvent.ev_id) {
                if (parentEvent.relatedEvents != null && position < parentEvent.relatedEvents.size()) {
                    parentEvent.relatedEvents.get(position).is_new = false;
                }
                mEvents.set(i, parentEvent);
                break;
            }
        }
    }

    @Override
    public void onCameraClicked(TimelineEvent parentEvent, int position) {
        if (parentEvent == null || mEvents == null || mEvents.size() == 0) {
            return;
        }

        for (int i = 0; i < mEvents.size(); i++) {
            TimelineEvent event = mEvents.get(i);
            // Same lookup as onRelatedEventClicked, but it clears is_new on the camera at the
            // given index.
            if (event != null && event.ev_id == parentEvent.ev_id) {
                if (parentEvent.cameras != null && position < parentEvent.cameras.size()) {
                    parentEvent.cameras.get(position).is_new = false;
                }
                mEvents.set(i, parentEvent);
                break;
            }
        }
    }

    @Override
    public void onTimelineItemClicked(TimelineEvent event) {
        // Example: with mCheckedId 12, clicking event 12 or any stat event leaves the selection as
        // it is.
        if (event.ev_id != mCheckedId && !event.isStat()) {
            setCheckedItem(event.ev_id);
        }
    }
}
