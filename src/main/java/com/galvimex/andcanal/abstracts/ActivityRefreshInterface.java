/*
 * Contract for a component that reloads its own content on request.
 */
package com.galvimex.andcanal.abstracts;

public interface ActivityRefreshInterface {
	public void refresh();
}
