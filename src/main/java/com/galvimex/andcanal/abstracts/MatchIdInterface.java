/*
 * Exposes an object's numeric match id.
 */
package com.galvimex.andcanal.abstracts;

public interface MatchIdInterface {
	public long getMatchId();
}
