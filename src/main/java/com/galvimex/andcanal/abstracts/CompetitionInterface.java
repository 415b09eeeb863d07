/*
 * Contract for a component that exposes a RibbonTab through getLeague.
 */
package com.galvimex.andcanal.abstracts;

import com.galvimex.andcanal.bo.RibbonTab;

public interface CompetitionInterface {
	public RibbonTab getLeague();
}
