package com.galvimex.andcanalpronos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.galvimex.andcanalpronos.abstracts.SpinnerInterface;

/**
 * Spinner that tells its SpinnerInterface when its list opens and when it closes again. The list
 * takes the window focus while open, so getting the focus back means it closed.
 */
public class CustomSpinner extends Spinner {

	private SpinnerInterface mSpinnerInterface;

	private boolean mOpen = false;

	public CustomSpinner(Context context) {
		super(context);
	}

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSpinnerInterface(SpinnerInterface spinnerInterface) {
		mSpinnerInterface = spinnerInterface;
	}

	@Override
	public boolean performClick() {
		mOpen = true;
		if (mSpinnerInterface != null) {
			mSpinnerInterface.onSpinnerOpen();
		}
		return super.performClick();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (mOpen && hasWindowFocus) {
			mOpen = false;
			if (mSpinnerInterface != null) {
				mSpinnerInterface.onSpinnerClosed();
			}
		}
	}
}
