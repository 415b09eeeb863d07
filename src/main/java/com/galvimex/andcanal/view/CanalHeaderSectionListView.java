/*
 * HeaderSectionListView variant that changes how the sticky group header is built and placed. The
 * header comes from the expandable adapter's getGroupView, drawn as expanded and reusing the
 * previous sticky view. It is painted with the tab_bg color and laid out with wrap-content height
 * and no ABOVE anchor.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galvimex.andcanal.R;
import com.galvimex.utils.HeaderSectionListView;

public class CanalHeaderSectionListView extends HeaderSectionListView {

  public CanalHeaderSectionListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public CanalHeaderSectionListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CanalHeaderSectionListView(Context context) {
    super(context);
  }

  /**
   * Passing mStickyView as the convert view lets the adapter recycle it. The cast means the parent
   * must be a RelativeLayout, or a ClassCastException is thrown.
   */
  @Override
  protected void setStickyView(int groupPos) {
    mStickyView = getExpandableListAdapter().getGroupView(groupPos, true, mStickyView, (RelativeLayout) getParent());
    mStickyView.setBackgroundColor(getContext().getResources().getColor(R.color.tab_bg));
  }

  /**
   * addRule with anchor 0 clears any ABOVE rule left on the shared mParams.
   */
  @Override
  protected RelativeLayout.LayoutParams getStickyViewLayoutParams() {
    mParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    mParams.addRule(RelativeLayout.ABOVE, 0);
    return mParams;
  }

}
