/*
 * Callback that opens prediction details for one period's list of matches.
 */
package com.galvimex.andcanalpronos.abstracts;

import com.galvimex.andcanalpronos.bo.Match;

import java.util.ArrayList;

public interface LeagueResultsInterface {
	public void goToPronoDetails(ArrayList<Match> data, int period, String periodStr);
}
