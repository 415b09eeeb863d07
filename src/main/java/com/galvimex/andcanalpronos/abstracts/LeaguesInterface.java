/*
 * Lets a leagues screen open a chosen league, show a teaser view and report its menu position.
 */
package com.galvimex.andcanalpronos.abstracts;

import com.galvimex.andcanalpronos.bo.League;

public interface LeaguesInterface {
	public void goToLeague(League league, int position);
	public void setTeaserView();
	public int getMenuPosition();
}
