package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvimex.andcanal.view.MulticamEventStickyList;

/**
 * Expandable list with a pinned copy of the current group header, pushed up by the next one. The
 * sticky behaviour is MulticamEventStickyList's; this class lets subclasses build the header view
 * in setStickyView and place it with mParams.
 */
public class HeaderSectionListView extends MulticamEventStickyList {

    protected View mStickyView;

    /** The list's own layout params from XML, reused for the sticky header. */
    protected RelativeLayout.LayoutParams mParams = stickyViewLayoutParams;

    public HeaderSectionListView(Context context) {
        super(context);
    }

    public HeaderSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Binds mStickyView to the header of group groupPos, reusing the current one as convertView.
     */
    protected void setStickyView(int groupPos) {
        mStickyView = getExpandableListAdapter().getGroupView(groupPos, true, mStickyView, (RelativeLayout) getParent());
    }

    @Override
    protected View getCurrentStickyView() {
        setStickyView(getCurrentGroupIndex());
        mStickyView.setId(R.id.utils_sticky_view);
        return mStickyView;
    }
}
