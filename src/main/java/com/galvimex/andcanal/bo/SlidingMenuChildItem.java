/*
 * Plain mutable holder for one child row of a sliding menu.
 */
package com.galvimex.andcanal.bo;

public class SlidingMenuChildItem{
	
	public int id;
	public int icon;
	public String text;
	public Object tag;

}
