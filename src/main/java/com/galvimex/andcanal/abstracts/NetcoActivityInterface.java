/*
 * Methods an activity supplies: ribbon menu id, content layout, title icon and analytics page.
 */
package com.galvimex.andcanal.abstracts;

public interface NetcoActivityInterface {

	public int getRibbonMenuId();

	public void setContentView();

	public void setTitleIcon(int resId);

	public String getGoogleAnalyticsPageName();
}
