package com.galvimex.andcanal.abstracts;

import com.galvimex.andcanal.bo.SlidingMenuChildItem;
import com.galvimex.andcanal.bo.SlidingMenuListParentItem;

/**
 * 
 * Callback for clicks on the parent and child items of the expandable sliding menu.
 *
 */
public interface SlidingExpandableMenuCallback
{
    /**
     * Each method returns true when the click was handled.
     */
    public boolean onSlidingMenuItemParentClick(SlidingMenuListParentItem item);
    public boolean onSlidingMenuItemChildClick(SlidingMenuChildItem item);
}
