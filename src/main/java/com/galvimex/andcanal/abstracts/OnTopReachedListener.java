package com.galvimex.andcanal.abstracts;

/**
 * Listener for lists that need to react when scrolled back to the top.
 */
public interface OnTopReachedListener
{
    /**
     * Called when the top of the list is reached.
     */
    public void onTopReached();
}
