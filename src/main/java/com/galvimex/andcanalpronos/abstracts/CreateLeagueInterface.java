/*
 * Callbacks a league-creation screen uses to open a friend picker and to report that the league
 * was created.
 */
package com.galvimex.andcanalpronos.abstracts;

import com.galvimex.andcanalpronos.bo.SelectableGraphUser;

import java.util.ArrayList;

public interface CreateLeagueInterface {
	public void launchFriendPicker(String query, ArrayList<SelectableGraphUser> list, boolean edition);
	public void afterLeagueCreated();
}
