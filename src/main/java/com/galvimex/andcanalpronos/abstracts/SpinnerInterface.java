/*
 * Callbacks notified when a spinner opens and when it closes.
 */
package com.galvimex.andcanalpronos.abstracts;

public interface SpinnerInterface {
	public void onSpinnerOpen();
	public void onSpinnerClosed();
}
