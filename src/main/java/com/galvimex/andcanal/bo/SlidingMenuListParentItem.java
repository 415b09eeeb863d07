/*
 * Parent menu row with its own fields and a list of child rows.
 */
package com.galvimex.andcanal.bo;

import java.util.ArrayList;

public class SlidingMenuListParentItem{
	
	public int id;
	public int icon;
	public String text;
	public Object tag;
	public ArrayList<SlidingMenuChildItem> mChilds;
	
    public void addItem(SlidingMenuChildItem item){
        // mChilds stays null until the first addItem.
        if(mChilds == null){
            mChilds = new ArrayList<SlidingMenuChildItem>();
        }
        mChilds.add(item);
    }

}
