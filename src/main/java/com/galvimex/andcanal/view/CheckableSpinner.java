/*
 * Spinner that keeps a checked flag and reports it as the utils_state_checked drawable state, so
 * its background can be styled as selected or unselected. The five constructors forward to Spinner
 * unchanged, including those taking a display mode. The flag starts false and changes only through
 * setChecked.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.galvimex.andcanal.R;

public class CheckableSpinner extends Spinner {

  public static final int[] STATE_CHECKED = { R.attr.utils_state_checked };

  private boolean isChecked = false;

  public CheckableSpinner(Context context) {
    super(context);
  }

  public CheckableSpinner(Context context, int mode) {
    super(context, mode);
  }

  public CheckableSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CheckableSpinner(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public CheckableSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
    super(context, attrs, defStyleAttr, mode);
  }

  /**
   * Returns without work when the value is unchanged. Otherwise refreshDrawableState makes the
   * framework rebuild the state array through onCreateDrawableState.
   */
  public void setChecked(boolean checked) {
    if (isChecked != checked) {
      isChecked = checked;
      refreshDrawableState();
    }
  }

  public boolean isChecked() {
    return isChecked;
  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // One extra slot holds STATE_CHECKED once it is merged; while the spinner is unchecked, the
    // slot stays unused.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (isChecked) {
      mergeDrawableStates(drawableState, STATE_CHECKED);
    }
    return drawableState;
  }
}
