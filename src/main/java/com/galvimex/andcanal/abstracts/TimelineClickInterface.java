/*
 * Callback notified with the timeline event whose item was clicked.
 */
package com.galvimex.andcanal.abstracts;

import com.galvimex.andcanal.bo.TimelineEvent;

public interface TimelineClickInterface {
    public void onTimelineItemClicked(TimelineEvent event);
}
