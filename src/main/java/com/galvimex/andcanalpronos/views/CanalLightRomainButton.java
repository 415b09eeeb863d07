/*
 * A Button that applies the LIGHT_ROMAIN typeface from PronosSettings.getFont; each constructor
 * lets the superclass finish first and then calls init, so the font overrides any typeface given
 * through attributes or a style.
 */
package com.galvimex.andcanalpronos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.galvimex.andcanalpronos.PronosSettings;

public class CanalLightRomainButton extends Button {

    public CanalLightRomainButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CanalLightRomainButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CanalLightRomainButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.setTypeface(PronosSettings.getFont(getContext(), PronosSettings.FontType.LIGHT_ROMAIN));
    }
}
