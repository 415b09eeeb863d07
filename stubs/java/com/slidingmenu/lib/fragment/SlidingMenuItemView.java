/*
 * Stand-in for the row view of the SlidingMenu library's fork (not served): a striped list row
 * with checked and expanded drawable states, so the menu's selectors show the current and the
 * open items.
 */
package com.slidingmenu.lib.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.galvimex.utils.EvenRelativeLayout;

public class SlidingMenuItemView extends EvenRelativeLayout implements Checkable {

	private static final int[] STATE_CHECKED = {android.R.attr.state_checked};
	private static final int[] STATE_EXPANDED = {android.R.attr.state_expanded};

	private boolean mChecked;
	private boolean mExpanded;

	public SlidingMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	public void setExpanded(boolean expanded) {
		if (mExpanded != expanded) {
			mExpanded = expanded;
			refreshDrawableState();
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		int[] state = super.onCreateDrawableState(extraSpace + 2);
		if (mChecked) {
			mergeDrawableStates(state, STATE_CHECKED);
		}
		if (mExpanded) {
			mergeDrawableStates(state, STATE_EXPANDED);
		}
		return state;
	}
}
