/*
 * EditText whose typeface is replaced by the ARIAL font from AppSettings. Each of the three
 * constructors calls init, so inflated views and views built in code end up alike.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galvimex.andcanal.AppSettings;

public class ArialEditText extends EditText {

  public ArialEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public ArialEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ArialEditText(Context context) {
    super(context);
    init(context);
  }

  /**
   * Called after super has applied attributes, so this font overrides whatever typeface the layout
   * or style set.
   */
  private void init(Context context) {
    setTypeface(AppSettings.getFont(getContext(), AppSettings.FontType.ARIAL));
  }

}
