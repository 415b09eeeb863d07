/*
 * Pairs a related player with X and Y animation state and a doNotDraw flag, false by default, that
 * callers may set.
 */
package com.galvimex.andcanal.bo;

import com.galvimex.utils.anims.Dynamics;

public class ComparativeRelatedDynamics {
	public final ComparativeRelatedPlayer player;
	public boolean doNotDraw = false;
	public Dynamics positionX;
	public Dynamics positionY;

	public ComparativeRelatedDynamics(ComparativeRelatedPlayer player) {
		this.player = player;
	}
}
