/*
 * Text view in the BOLD_ROMAIN font that keeps a checked flag and exposes it as the
 * utils_state_checked drawable state. State-list backgrounds or text colors can then react to it.
 * setChecked refreshes the drawable state only when the value changes, and onCreateDrawableState
 * then adds the state to the parent's array.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.andcanal.R;

public class CheckableCanalBoldRomainTextView extends CanalBoldRomainTextView {

  public static final int[] STATE_CHECKED = {R.attr.utils_state_checked};

  private boolean isChecked = false;

  public CheckableCanalBoldRomainTextView(Context context) {
    super(context);
  }

  public CheckableCanalBoldRomainTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CheckableCanalBoldRomainTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Skips the refresh when the value is unchanged, so repeated calls with the same value cost
   * nothing.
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
  public int[] onCreateDrawableState(int extraSpace) {
    // Reserves one extra slot for STATE_CHECKED; without it, mergeDrawableStates would have no
    // free slot to write into.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (isChecked) {
      mergeDrawableStates(drawableState, STATE_CHECKED);
    }
    return drawableState;
  }
}
