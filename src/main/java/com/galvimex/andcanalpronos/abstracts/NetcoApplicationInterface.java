/*
 * Supplies eight shared Typeface getters: Romain and Italique variants of three weights, plus
 * Arial and Arial bold.
 */
package com.galvimex.andcanalpronos.abstracts;

import android.graphics.Typeface;

public interface NetcoApplicationInterface {
	public Typeface getLightRomain();
	public Typeface getLightItalique();
	public Typeface getDemiRomain();
	public Typeface getDemiItalique();
	public Typeface getBoldRomain();
	public Typeface getBoldItalique();
	public Typeface getArial();
	public Typeface getArialBold();
}
