/*
 * Callbacks for clicks on a timeline event's camera or on one of its related events, with an id.
 */
package com.galvimex.andcanal.abstracts;

import com.galvimex.andcanal.bo.TimelineEvent;

public interface EventClickInterface {
	public void onCameraClicked(final TimelineEvent item, final int id);
	public void onRelatedEventClicked(final TimelineEvent item, final TimelineEvent relatedItem, final int id);
}
