/*
 * TextView set to the DEMI_ROMAIN font from AppSettings once construction ends. All three
 * constructors route into init, so the font does not depend on how the view was made.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.andcanal.AppSettings;

public class CanalDemiRomainTextView extends TextView {

  public CanalDemiRomainTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public CanalDemiRomainTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public CanalDemiRomainTextView(Context context) {
    super(context);
    init(context);
  }

  /**
   * Follows the super call, so this overrides a typeface from XML attributes or a style.
   */
  private void init(Context context) {
    setTypeface(AppSettings.getFont(getContext(), AppSettings.FontType.DEMI_ROMAIN));
  }

}
