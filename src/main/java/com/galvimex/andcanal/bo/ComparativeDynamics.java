/*
 * Pairs a comparative player with mutable X and Y animation state, which stays unset until a
 * caller assigns it.
 */
package com.galvimex.andcanal.bo;

import com.galvimex.utils.anims.Dynamics;

public class ComparativeDynamics {
	public final MatchCenterComparatifPlayer player;
	public Dynamics positionX;
	public Dynamics positionY;

	public ComparativeDynamics(MatchCenterComparatifPlayer player) {
		this.player = player;
	}
}
