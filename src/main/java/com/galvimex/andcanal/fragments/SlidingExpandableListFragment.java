/*
 * Shows a sliding menu as an expandable list of parent items and their children, built either from
 * an XML menu resource or from items added in code. setMenuItems parses the resource through
 * parseXml and resourceIdToString into menuItems, then setAdapter wraps that list in an
 * ExpandableAdapter that reads it live. A call made before the fragment has an activity only
 * stores the resource id in mMenu, and onActivityCreated applies it later. Headers and expand-all
 * requests are likewise held until the list view exists. currentItemId marks the checked row and,
 * when scroll-to-item is on, drives a posted scroll. Group and child clicks go to the
 * SlidingExpandableMenuCallback.
 */
package com.galvimex.andcanal.fragments;

import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.SlidingExpandableMenuCallback;
import com.galvimex.andcanal.bo.SlidingMenuChildItem;
import com.galvimex.andcanal.bo.SlidingMenuListParentItem;
import com.slidingmenu.lib.fragment.SlidingMenuItemView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class SlidingExpandableListFragment extends Fragment {

    private Typeface mCustomTypeFace;

    /**
     * Id of the checked item; -1 means none, and getCurrentParentItem then returns null.
     */
    private long currentItemId = -1;
    private boolean mDisplayArrows = false;

    /**
     * Menu resource id kept when setMenuItems runs before attachment (-1 means none pending);
     * menuSet records that parsing already happened so onActivityCreated does not parse again.
     */
    private int mMenu = -1;
    private boolean menuSet = false;
    /**
     * Flat selection found by setSelectedGroupOrChild; a child position of -1 means the match is
     * the group row itself.
     */
    private int mSelectedGroupPosition = -1;
    private int mSelectedChildPosition = -1;
    private boolean mScrollToItem = false;

    private ExpandableAdapter mAdapter;

    private ArrayList<SlidingMenuListParentItem> menuItems;

    private ExpandableListView rbmListView;

    private SlidingExpandableMenuCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Linear search among top-level items only, so an id that belongs to a child yields null.
     */
    public SlidingMenuListParentItem getCurrentParentItem() {
        if (currentItemId != -1 && menuItems != null && menuItems.size() != 0) {
            for (SlidingMenuListParentItem parentItem : menuItems) {
                if (parentItem.id == currentItemId) {
                    return parentItem;
                }
            }
        }
        return null;
    }

    public void setCustomTypeface(Typeface font) {
        mCustomTypeFace = font;
    }

    public void setCurrentItem(long menuItemId) {
        currentItemId = menuItemId;
    }

    public void setScrollToItem(boolean scrollToItem) {
        mScrollToItem = scrollToItem;
    }

    /**
     * Groups are scanned in order, each group's own id before its children, and the first match
     * wins. For example, with groups A (children with ids 5 and 6) and B and currentItemId 6, the
     * result is group 0, child 1. If nothing matches, the previous positions are left as they
     * were.
     */
    private void setSelectedGroupOrChild() {
        int parentIndex = 0;
        boolean selectionFound = false;

        for (SlidingMenuListParentItem parentItem : menuItems) {
            if (parentItem.id == currentItemId) {
                mSelectedGroupPosition = parentIndex;
                mSelectedChildPosition = -1;
                selectionFound = true;
                break;
            }
            if (parentItem.mChilds != null) {
                int childIndex = 0;
                for (SlidingMenuChildItem childItem : parentItem.mChilds) {
                    if (childItem.id == currentItemId) {
                        mSelectedGroupPosition = parentIndex;
                        mSelectedChildPosition = childIndex;
                        selectionFound = true;
                        break;
                    }
                    childIndex++;
                }
            }

            // The inner break leaves only the child loop, so this flag stops the outer loop before
            // parentIndex moves past the match.
            if (selectionFound)
                break;
            parentIndex++;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // Any exception while inflating falls back to the default Fragment view; onViewCreated
        // then expects R.id.rbm_listview in whatever view it gets.
        try {
            view = inflater.inflate(R.layout.sliding_expandable_list, null);
        } catch (Exception e) {
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        return view;
    }

    private View mHeader;

    /**
     * Adds the header at once when the list exists, otherwise keeps it for onViewCreated; only one
     * pending header is held, so a second call before the view exists replaces the first.
     */
    public void addHeader(View view) {
        if (rbmListView != null)
            rbmListView.addHeaderView(view);
        else
            mHeader = view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rbmListView = (ExpandableListView) view.findViewById(R.id.rbm_listview);

        // The pending header is attached and then cleared so that it is not added twice.
        if (mHeader != null) {
            rbmListView.addHeaderView(mHeader);
            mHeader = null;
        }

        // Returning true from the callback consumes the click, which stops ExpandableListView's
        // own expand or collapse; with no callback, false is returned and the group toggles
        // normally.
        rbmListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean consumed = false;
                if (callback != null)
                    consumed = callback.onSlidingMenuItemParentClick(menuItems.get(groupPosition));
                return consumed;
            }
        });

        rbmListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                boolean consumed = false;
                // An exception from the lookup or the callback is caught and the click is reported
                // as not consumed.
                try {
                    if (callback != null)
                        consumed = callback.onSlidingMenuItemChildClick(menuItems.get(groupPosition).mChilds.get(childPosition));
                } catch (Exception e) {
                }

                return consumed;
            }
        });
    }

    public void setMenuClickCallback(SlidingExpandableMenuCallback c) {
        callback = c;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Applies a menu resource that was deferred because setMenuItems ran before the activity
        // existed; menuSet prevents parsing it again.
        if (!menuSet && mMenu != -1) {
            setMenuItems(mMenu);
        }

        // Covers items added through addMenuItem before the view existed: they get an adapter here
        // once the list is available.
        if (menuItems != null && rbmListView.getAdapter() == null)
            setAdapter();
    }

    /**
     * With an activity, parsing replaces menuItems and an adapter is built only if something was
     * parsed; menuSet becomes true even when the menu parsed empty. Without an activity, only the
     * id is stored.
     */
    public void setMenuItems(int menu) {
        if (getActivity() != null) {
            parseXml(menu);

            if (null != menuItems && menuItems.size() > 0) {
                setAdapter();
            }
            menuSet = true;
        } else {
            mMenu = menu;
        }
    }

    /**
     * Expand-all request kept for setAdapter when no adapter exists yet; it is assigned only in
     * the two-argument setMenuItems, so once true it applies to every later setAdapter.
     */
    private boolean mExpanditems;

    /**
     * If setMenuItems built an adapter, groups are expanded now; otherwise the flag defers that to
     * setAdapter.
     */
    public void setMenuItems(int menu, boolean expanditems) {
        setMenuItems(menu);
        if (null != mAdapter) {
            expandGroups();
        } else {
            mExpanditems = expanditems;
        }
    }

    private void expandGroups() {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            rbmListView.expandGroup(i);
        }
    }

    public void setDisplayArrows(boolean display) {
        mDisplayArrows = display;
    }

    /**
     * Empties the list without notifying the adapter.
     */
    public void clearMenuItems() {
        if (null != menuItems)
            menuItems.clear();
    }

    /**
     * Appends, creating the list on first use; the adapter is not notified here, so the new row
     * shows after notifyDataSetChanged or a new adapter.
     */
    public void addMenuItem(SlidingMenuListParentItem item) {
        if (null != menuItems)
            menuItems.add(item);
        else {
            menuItems = new ArrayList<SlidingMenuListParentItem>();
            menuItems.add(item);
        }
    }

    public void addMenuItem(int index, SlidingMenuListParentItem item) {
        if (null == menuItems)
            menuItems = new ArrayList<SlidingMenuListParentItem>();
        // The index is clamped into 0..size, so -3 inserts at the front and 99 in a two-item list
        // appends at index 2; then the adapter is notified.
        if (index < 0)
            index = 0;
        else if (index > menuItems.size()) {
            index = menuItems.size();
        }
        menuItems.add(index, item);
        if (null != mAdapter)
            mAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (null != mAdapter)
            mAdapter.notifyDataSetChanged();
    }

    public void removeMenuItem(int index) {
        // Indices outside the list are ignored without error.
        if (null != menuItems && index >= 0 && index < menuItems.size()) {
            menuItems.remove(index);
            if (null != mAdapter)
                mAdapter.notifyDataSetChanged();
        }
    }

    public void setAdapter() {
        // Before the view exists nothing is built: onActivityCreated sets the adapter then.
        if (rbmListView == null)
            return;

        // Each call creates a fresh adapter over the same menuItems list.
        mAdapter = new ExpandableAdapter();
        rbmListView.setAdapter(mAdapter);

        if (mExpanditems)
            expandGroups();

        // Scrolling is attempted only when asked for and when there are items; if no item matches
        // currentItemId, the positions from an earlier search (or -1) are used.
        if (mScrollToItem && menuItems != null && menuItems.size() != 0) {
            setSelectedGroupOrChild();
            if (mSelectedGroupPosition != -1) {
                if (mSelectedChildPosition != -1) {
                    // Posted so it runs after the list has been laid out and the first and last
                    // visible positions are known.
                    rbmListView.post(new Runnable() {
                        @Override
                        public void run() {
                            int firstVisiblePosition = rbmListView.getFirstVisiblePosition();
                            int lastVisiblePosition = rbmListView.getLastVisiblePosition();
                            // -1 means no rows are laid out yet, so nothing is done.
                            if (lastVisiblePosition != -1) {
                                // Flat row position: header count, plus for each earlier group one
                                // row and its children if it is expanded, plus child index + 1 for
                                // the group row. For example, with one header, group 0 expanded
                                // with 3 children, and the target being group 1 child 2: 1 + 4 + 3
                                // = 8.
                                int calculatedPosition = rbmListView.getHeaderViewsCount();
                                if (mSelectedGroupPosition != 0) {
                                    for (int i = 0; i < mSelectedGroupPosition; i++) {
                                        if (rbmListView.isGroupExpanded(i)) {
                                            calculatedPosition += mAdapter.getChildrenCount(i) + 1;
                                        } else {
                                            calculatedPosition += 1;
                                        }
                                    }
                                }
                                calculatedPosition += mSelectedChildPosition + 1;
                                // The visible range is treated as first inclusive to last
                                // exclusive; a row inside it only needs its group expanded, while
                                // any other row is also scrolled to with setSelectedChild, whose
                                // true argument expands the group.
                                if (calculatedPosition >= firstVisiblePosition && calculatedPosition < lastVisiblePosition) {
                                    rbmListView.expandGroup(mSelectedGroupPosition);
                                } else {
                                    rbmListView.expandGroup(mSelectedGroupPosition);
                                    rbmListView.setSelectedChild(mSelectedGroupPosition, mSelectedChildPosition, true);
                                }
                            }
                        }
                    });
                } else {
                    rbmListView.post(new Runnable() {
                        @Override
                        public void run() {
                            int firstVisiblePosition = rbmListView.getFirstVisiblePosition();
                            int lastVisiblePosition = rbmListView.getLastVisiblePosition();

                            // Same count without the child offset gives the group row itself: with
                            // no headers, group 0 collapsed, group 1 expanded with 2 children, and
                            // target group 2, the result is 0 + 1 + 3 = 4.
                            int calculatedPosition = rbmListView.getHeaderViewsCount();
                            if (mSelectedGroupPosition != 0) {
                                for (int i = 0; i < mSelectedGroupPosition; i++) {
                                    if (rbmListView.isGroupExpanded(i)) {
                                        calculatedPosition += mAdapter.getChildrenCount(i) + 1;
                                    } else {
                                        calculatedPosition += 1;
                                    }
                                }
                            }
                            // The list is scrolled only when the group row is outside the visible
                            // range.
                            if (calculatedPosition < firstVisiblePosition || calculatedPosition >= lastVisiblePosition) {
                                rbmListView.setSelectedGroup(mSelectedGroupPosition);
                            }
                        }
                    });
                }
            }
        }
    }

    public void setBackgroundResource(int resourceId) {
        // Uses rbmListView directly, so it is only valid after onViewCreated.
        rbmListView.setBackgroundResource(resourceId);
    }

    /* Parsing */

    private void parseXml(int menu) {
        // Starts from a new list, so items parsed earlier or added through addMenuItem are
        // replaced.
        menuItems = new ArrayList<SlidingMenuListParentItem>();

        try {
            XmlResourceParser xpp = getResources().getXml(menu);

            // The first next() moves past START_DOCUMENT to the first real event.
            xpp.next();
            int eventType = xpp.getEventType();

            SlidingMenuListParentItem slidingMenuItem = null;
            boolean item = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {

                // An item start with no parent open begins a parent, and one while a parent is
                // open becomes its child and sets the flag. At the next end tag the flag is only
                // reset; a later end tag with the parent still open appends it. For an item A
                // holding a nested menu with item B: B's end resets the flag, the closing menu tag
                // appends A with B, and A's own end finds nothing open.
                if (eventType == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("item")) {
                        // In a compiled XML resource, a reference attribute reads as "@" followed
                        // by the numeric resource id, which is why "@" is stripped before
                        // Integer.valueOf below.
                        String textId = xpp.getAttributeValue("http://schemas.android.com/apk/res/android", "title");
                        String iconId = xpp.getAttributeValue("http://schemas.android.com/apk/res/android", "icon");
                        String valueInt = xpp.getAttributeValue("http://schemas.android.com/apk/res/android", "id");

                        if (slidingMenuItem != null) {

                            SlidingMenuChildItem subSlidingMenuItem = new SlidingMenuChildItem();

                            // The id is optional; without it the child keeps its default id.
                            if (!TextUtils.isEmpty(valueInt))
                                subSlidingMenuItem.id = Integer.valueOf(valueInt.replace("@", ""));

                            subSlidingMenuItem.text = resourceIdToString(textId);
                            // A missing icon makes replace throw, and the outer catch then ends
                            // parsing with only the parents added so far.
                            subSlidingMenuItem.icon = Integer.valueOf(iconId.replace("@", ""));
                            slidingMenuItem.addItem(subSlidingMenuItem);

                            item = true;
                        } else {

                            slidingMenuItem = new SlidingMenuListParentItem();

                            if (!TextUtils.isEmpty(valueInt))
                                slidingMenuItem.id = Integer.valueOf(valueInt.replace("@", ""));

                            slidingMenuItem.text = resourceIdToString(textId);
                            slidingMenuItem.icon = Integer.valueOf(iconId.replace("@", ""));
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (item || slidingMenuItem == null) {
                        item = false;
                    } else {
                        menuItems.add(slidingMenuItem);
                        slidingMenuItem = null;
                    }
                }

                eventType = xpp.next();
            }

        } catch (Exception e) {
            // After any parsing error, menuItems keeps whatever was appended before it.
            e.printStackTrace();
        }

    }

    /**
     * Text containing "@" is read as a resource reference and resolved to its string; any other
     * text is returned unchanged. A null title throws here and is caught in parseXml.
     */
    private String resourceIdToString(String resId) {

        String text = resId;

        if (text.contains("@")) {
            String id = resId.replace("@", "");
            text = getResources().getString(Integer.valueOf(id));
        }

        return text;
    }

    /* Adapter */

    private class ExpandableAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;

        public ExpandableAdapter() {
            // Uses the activity's inflater; setAdapter builds this adapter only once the view
            // exists.
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            SlidingMenuListParentItem slidingMenuItem = (SlidingMenuListParentItem) getGroup(groupPosition);
            // Null for out-of-range positions or a group without children.
            return slidingMenuItem != null && slidingMenuItem.mChilds != null && childPosition < slidingMenuItem.mChilds.size() ? slidingMenuItem.mChilds.get(childPosition) : null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Every row reports id 0, with hasStableIds returning false below.
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated when nothing is recycled or the recycled view is a plain
            // TextView; otherwise the holder stored in its tag is reused.
            if (convertView == null || convertView instanceof TextView) {
                View view = inflater.inflate(R.layout.sliding_child_item, null);

                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.rbm_item_icon);
                holder.text = (TextView) view.findViewById(R.id.rbm_item_text);
                if (null != mCustomTypeFace)
                    holder.text.setTypeface(mCustomTypeFace);
                view.setTag(holder);
                convertView = view;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SlidingMenuChildItem i = (SlidingMenuChildItem) getChild(groupPosition, childPosition);

            // getChild returns null for an out-of-range position, so this assumes the list view
            // asks only for positions it got from getChildrenCount.
            holder.image.setImageResource(i.icon);
            holder.text.setText(i.text);

            // The row layout's root must be a SlidingMenuItemView for this cast; rows are checked
            // when their id equals currentItemId and marked even by position.
            SlidingMenuItemView cmiLayout = (SlidingMenuItemView) convertView;
            cmiLayout.setChecked(i.id == currentItemId);
            cmiLayout.setEven(childPosition % 2 == 0);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            SlidingMenuListParentItem slidingMenuItem = (SlidingMenuListParentItem) getGroup(groupPosition);
            return slidingMenuItem != null && slidingMenuItem.mChilds != null ? slidingMenuItem.mChilds.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return menuItems != null && menuItems.size() > groupPosition ? menuItems.get(groupPosition) : null;
        }

        @Override
        public int getGroupCount() {
            return menuItems != null ? menuItems.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null || convertView instanceof TextView) {
                View view = inflater.inflate(R.layout.sliding_list_item, null);

                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.rbm_item_icon);
                holder.text = (TextView) view.findViewById(R.id.rbm_item_text);
                if (null != mCustomTypeFace)
                    holder.text.setTypeface(mCustomTypeFace);
                view.setTag(holder);
                convertView = view;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SlidingMenuListParentItem i = (SlidingMenuListParentItem) getGroup(groupPosition);

            holder.image.setImageResource(i.icon);
            holder.text.setText(i.text);

            // When arrows are off, compound drawables are left as they were; when on, groups with
            // children show an opened or closed arrow and childless groups have it cleared.
            if (mDisplayArrows) {
                if (getChildrenCount(groupPosition) > 0) {
                    if (isExpanded)
                        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_opened, 0);
                    else
                        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_closed, 0);
                } else {
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            SlidingMenuItemView cmiLayout = (SlidingMenuItemView) convertView;
            cmiLayout.setExpanded(isExpanded);
            cmiLayout.setEven(groupPosition % 2 == 0);
            cmiLayout.setChecked(i.id == currentItemId);

            return convertView;
        }

        class ViewHolder {
            TextView text;
            ImageView image;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Parcels a single boolean as 1 or 0 after the superclass state; the Parcel constructor reads
     * it back in the same order.
     */
    static class SavedState extends View.BaseSavedState {

        boolean bShowMenu;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.bShowMenu = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(bShowMenu ? 1 : 0);
        }

        /**
         * The static CREATOR that Parcelable requires, used to rebuild SavedState instances and
         * arrays from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
