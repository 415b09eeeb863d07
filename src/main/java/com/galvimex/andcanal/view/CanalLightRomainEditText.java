/*
 * EditText set to the LIGHT_ROMAIN font from AppSettings after construction. Every constructor
 * calls init, so input fields share the font whether inflated or made in code.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galvimex.andcanal.AppSettings;

public class CanalLightRomainEditText extends EditText {

  public CanalLightRomainEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public CanalLightRomainEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public CanalLightRomainEditText(Context context) {
    super(context);
    init(context);
  }

  /**
   * Runs after super has applied attributes, so any typeface from the layout or style is
   * overwritten.
   */
  private void init(Context context) {
    setTypeface(AppSettings.getFont(getContext(), AppSettings.FontType.LIGHT_ROMAIN));
  }

}
