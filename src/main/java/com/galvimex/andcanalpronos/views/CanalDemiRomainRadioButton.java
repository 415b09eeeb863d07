/*
 * A RadioButton set in the DEMI_ROMAIN typeface from PronosSettings.getFont; init follows the
 * superclass constructor in every constructor, so the font overrides any typeface from XML
 * attributes or a style while the button behaviour is inherited.
 */
package com.galvimex.andcanalpronos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.galvimex.andcanalpronos.PronosSettings;

public class CanalDemiRomainRadioButton extends RadioButton {

    public CanalDemiRomainRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CanalDemiRomainRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CanalDemiRomainRadioButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.setTypeface(PronosSettings.getFont(getContext(), PronosSettings.FontType.DEMI_ROMAIN));
    }
}
