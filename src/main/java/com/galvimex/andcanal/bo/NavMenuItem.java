/*
 * Plain mutable holder for a navigation menu entry's id, icon values and text.
 */
package com.galvimex.andcanal.bo;

public class NavMenuItem {

    public int id;
    public int icon;
    public int iconDropDown;
    public String text;

}
