/*
 * Inherits all behaviour of the live standings fragment and adds nothing.
 */
package com.galvimex.andcanal.fragments;

public class CompetitionClassementLiveFragment extends MatchCenterStandingsLiveFragment {

}
