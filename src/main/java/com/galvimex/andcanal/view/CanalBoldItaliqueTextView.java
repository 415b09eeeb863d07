/*
 * TextView that takes the BOLD_ITALIQUE font from AppSettings as its typeface. All three
 * constructors call init after super, so the font is set however the view is created.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.andcanal.AppSettings;

public class CanalBoldItaliqueTextView extends TextView {

  public CanalBoldItaliqueTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public CanalBoldItaliqueTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public CanalBoldItaliqueTextView(Context context) {
    super(context);
    init(context);
  }

  /**
   * Because this runs after the superclass constructor, it overrides a typeface given in XML
   * attributes or a style.
   */
  private void init(Context context) {
    setTypeface(AppSettings.getFont(getContext(), AppSettings.FontType.BOLD_ITALIQUE));
  }

}
