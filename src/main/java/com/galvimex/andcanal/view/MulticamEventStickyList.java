/*
 * Keeps a floating copy of the current group's header pinned over an expandable list. The copy
 * comes from the adapter's getGroupView() and is added to the parent RelativeLayout just after the
 * list. On each scroll, manageScroll() rebinds it to the first visible group, slides it up as the
 * next header arrives, and hides the real top header row so only one shows. The list is its own
 * scroll and group-click listener, forwarding to any listeners set from outside.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.galvimex.andcanal.R;

public class MulticamEventStickyList extends ExpandableListView implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

    protected boolean stickyAdded = false;


    /**
     * The group whose header the sticky view shows; a tap on the sticky view scrolls to this
     * group.
     */
    protected int currentGroupIndex = 0;
    protected View stickyView;
    protected RelativeLayout.LayoutParams stickyViewLayoutParams;
    /**
     * The last offset applied to the sticky view, so repeated equal offsets are skipped.
     */
    private int lastTranslate = 0;
    private boolean expandGroups = false;
    /**
     * Listeners set from outside. The list keeps itself registered with the superclass and
     * forwards to these.
     */
    private ExpandableListView.OnGroupClickListener mOnGroupClickListener;
    private OnScrollListener mOnScrollListener;
    private boolean canClickGroups = true;
    /**
     * The real header row whose visibility is being switched, held with transient state so the
     * list does not recycle it meanwhile; null when no row is held.
     */
    private View mGroupView = null;

    public MulticamEventStickyList(Context context) {
        super(context);
        initialize(context, null);
    }

    public MulticamEventStickyList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MulticamEventStickyList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // The layout params come from the list's own XML attributes; the height is forced to
        // wrap_content when they are handed out.
        stickyViewLayoutParams = new RelativeLayout.LayoutParams(context, attrs);
        // Both calls pass this, so the overrides below hand it to the superclass instead of
        // storing it as an outside listener.
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    public int getCurrentGroupIndex() {
        return currentGroupIndex;
    }

    private void setStickyViewByGroupIndex(int groupIndex) {
        currentGroupIndex = groupIndex;
        // The adapter receives the current sticky view as convertView, so it can rebind that view
        // rather than create a new one.
        stickyView = getCurrentStickyView();
        if (stickyView != null) {
            stickyView.setVisibility(VISIBLE);
            stickyView.setOnClickListener(mStickyClick);
        }
    }

    private OnClickListener mStickyClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping the sticky header scrolls the list back to that group's own header row.
            long position = getPackedPositionForGroup(currentGroupIndex);
            smoothScrollToPosition(getFlatListPosition(position));
        }
    };

    protected View getCurrentStickyView() {
        // Needs an adapter and a RelativeLayout parent; the cast fails for any other parent.
        View currentStickyView = getExpandableListAdapter().getGroupView(currentGroupIndex, true, stickyView, (RelativeLayout) getParent());
        currentStickyView.setId(R.id.utils_sticky_view);
        return currentStickyView;
    }

    protected RelativeLayout.LayoutParams getStickyViewLayoutParams() {
        stickyViewLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        return stickyViewLayoutParams;
    }

    private void addStickyView() {
        RelativeLayout relativeLayout = (RelativeLayout) getParent();
        setStickyViewByGroupIndex(getCurrentGroupIndex());
        android.widget.RelativeLayout.LayoutParams params = getStickyViewLayoutParams();
        stickyView.setLayoutParams(params);
        // The view is added only once, and later calls just rebind it. Index + 1 puts it right
        // after the list in child order, so the RelativeLayout draws it over the list.
        if (stickyView.getParent() == null) {
            relativeLayout.addView(stickyView, relativeLayout.indexOfChild(this) + 1, params);
        }
        stickyAdded = true;
    }

    private void removeStickyView() {
        if (stickyAdded) {
            RelativeLayout relativeLayout = (RelativeLayout) getParent();
            relativeLayout.removeView(stickyView);
        }
        stickyAdded = false;
    }

    /**
     * Sets up the sticky header only under a RelativeLayout parent with at least one group. An
     * empty adapter removes the header, and any other case leaves things as they are.
     */
    public void setStickyView(ExpandableListAdapter adapter) {
        if (getParent() instanceof RelativeLayout && adapter.getGroupCount() > 0) {
            addStickyView();
        } else if (adapter.isEmpty()) {
            removeStickyView();
        }
    }

    public void setExpandGroups(boolean expandGroups) {
        // Groups are expanded only when the flag turns on; turning it off collapses nothing.
        if (this.expandGroups != expandGroups && expandGroups) {
            this.expandGroups = expandGroups;
            expandAllGroups();
        }
        this.expandGroups = expandGroups;
    }

    private boolean isGroup(int flatPosition) {
        // Converts a flat row index into a packed position to tell header rows from child rows.
        long position = getExpandableListPosition(flatPosition);
        int type = getPackedPositionType(position);
        return (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP);
    }

    private int getFirstVisibleGroupIndex() {
        int firstVisiblePosition = getFirstVisiblePosition();
        long position = getExpandableListPosition(firstVisiblePosition);
        return getPackedPositionGroup(position);
    }

    protected void manageScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int firstVisibleGroupIndex = getFirstVisibleGroupIndex();
        boolean isGroupZero = isGroup(getFirstVisiblePosition());
        // The next header is the second visible row, so it is about to push the sticky header off.
        boolean isNextGroup = (visibleItemCount > 1 && isGroup(getFirstVisiblePosition() + 1));
        int h = 0;
        if (isNextGroup) {
            View next = getChildAt(1);
            // Example: sticky height 60 and next header top 40 give min(0, -20) = -20, moving the
            // sticky view up 20 pixels. With the header top at 100 the result is 0 and the view
            // stays put.
            h = Math.min(0, next.getTop() - stickyView.getHeight());
        }
        // The view is rebound when the first visible group changes or after it was hidden;
        // rebinding also makes it visible again.
        if (currentGroupIndex != firstVisibleGroupIndex || (stickyView != null && stickyView.getVisibility() == INVISIBLE)) {
            setStickyViewByGroupIndex(firstVisibleGroupIndex);
        }
        setTranslation(h);
        // When the first row is a header, that real row is held. At the very top of group 0, the
        // real row shows and the copy hides. In every other case the copy shows and the real row
        // hides, so the header never appears twice.
        if (isGroupZero) {
            View v = getChildAt(0);
            // A different row now sits first, so the old row is given back before the new one is
            // held.
            if (v != mGroupView) {
                restoreGroupView();
                setGroupView(v);
            }
            if (isChildTopVisible(0) && firstVisibleGroupIndex == 0) {
                stickyView.setVisibility(INVISIBLE);
                mGroupView.setVisibility(VISIBLE);
            } else {
                stickyView.setVisibility(VISIBLE);
                mGroupView.setVisibility(INVISIBLE);
            }
        } else {
            restoreGroupView();
        }
    }

    private void restoreGroupView() {
        if (mGroupView != null) {
            mGroupView.setVisibility(VISIBLE);
            // Clearing transient state lets the list recycle the row again.
            ViewCompat.setHasTransientState(mGroupView, false);
            mGroupView = null;
        }
    }

    private void setGroupView(View v) {
        mGroupView = v;
        ViewCompat.setHasTransientState(mGroupView, true);
    }

    private boolean isChildTopVisible(int position) {
        View child = getChildAt(position);
        // A top at or below 0 means the row has not started to scroll off the list's top edge.
        return child.getTop() >= 0;
    }

    private void setTranslation(int translation) {
        if (stickyView != null && translation != lastTranslate) {
            lastTranslate = translation;
            // setTranslationY() is unavailable before Honeycomb. There, a zero-length
            // TranslateAnimation with fill-after holds the view at the offset instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                stickyView.setTranslationY(translation);
            } else {
                TranslateAnimation anim = new TranslateAnimation(0, 0, translation, translation);
                anim.setFillAfter(true);
                anim.setDuration(0);
                stickyView.startAnimation(anim);
            }
        }
    }

    public void setCanClickGroups(boolean canClickGroups) {
        this.canClickGroups = canClickGroups;
    }

    @Override
    public void setAdapter(final ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Each call registers a new observer on the adapter it is given. On every data change, the
        // observer re-syncs the sticky header and re-expands the groups if expandGroups is set.
        adapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                setStickyView(adapter);
                if (expandGroups) {
                    expandAllGroups();
                }
            }
        });
        setStickyView(adapter);
        if (expandGroups) {
            expandAllGroups();
        }
    }

    protected final int getGroupCount() {
        // Returns 0 when no adapter is set, which makes onScroll() skip the sticky handling.
        return getExpandableListAdapter() != null ? getExpandableListAdapter().getGroupCount() : 0;
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        // Only the list itself reaches the superclass; any other listener is stored and called
        // from onGroupClick().
        if (onGroupClickListener == this) {
            super.setOnGroupClickListener(onGroupClickListener);
        } else {
            mOnGroupClickListener = onGroupClickListener;
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        if (l == this) {
            // Same split as for group clicks: the outside scroll listener is stored and called
            // from onScroll() and onScrollStateChanged().
            super.setOnScrollListener(l);
        } else {
            mOnScrollListener = l;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    private void expandAllGroups() {
        if (getExpandableListAdapter() != null) {
            for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
                expandGroup(i);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Sticky handling runs only after addStickyView() and while groups exist; the outside
        // listener is called either way.
        if (stickyAdded && getGroupCount() > 0) {
            manageScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
        // With group clicks disabled it returns true, marking the click handled so the list does
        // not expand or collapse the group. Otherwise the outside listener decides; with no
        // listener, false lets the default toggle happen.
        return canClickGroups ? (mOnGroupClickListener != null && mOnGroupClickListener.onGroupClick(expandableListView, view, groupPosition, l)) : true;
    }
}
