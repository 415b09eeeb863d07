/*
 * TextView that swaps its typeface for the ARIAL_BOLD font from AppSettings once construction
 * finishes. All three constructors route into init, so views inflated from XML and views built in
 * code get the same font.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.andcanal.AppSettings;

public class ArialBoldTextView extends TextView {

  public ArialBoldTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public ArialBoldTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ArialBoldTextView(Context context) {
    super(context);
    init(context);
  }

  /**
   * Runs after the superclass constructor, so this typeface replaces any font set through XML
   * attributes or style.
   */
  private void init(Context context) {
    setTypeface(AppSettings.getFont(getContext(), AppSettings.FontType.ARIAL_BOLD));
  }

}
