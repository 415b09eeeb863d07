/*
 * Stand-in for the NumberPicker backport (net.simonvt.numberpicker), whose package can't be had:
 * the platform's NumberPicker does the work.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
