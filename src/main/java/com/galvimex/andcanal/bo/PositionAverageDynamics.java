/*
 * Pairs a fixed MatchCenterPositionPlayer with mutable Dynamics for its x and y position and a
 * doNotDraw flag, which starts false.
 */
package com.galvimex.andcanal.bo;

import com.galvimex.utils.anims.Dynamics;

public class PositionAverageDynamics {

    public Dynamics positionX;
    public Dynamics positionY;

    public boolean doNotDraw = false;

    public final MatchCenterPositionPlayer player;

    public PositionAverageDynamics(MatchCenterPositionPlayer player) {
        super();
        this.player = player;
    }
}
