/*
 * Single callback, onValidate, used to react to a validation action.
 */
package com.galvimex.andcanalpronos.abstracts;

public interface OnValidateInterface {
	public void onValidate();
}
