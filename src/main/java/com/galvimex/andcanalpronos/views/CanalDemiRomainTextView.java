/*
 * A TextView that applies the DEMI_ROMAIN typeface from PronosSettings.getFont; each constructor
 * finishes with init after the superclass setup, so this font replaces whatever typeface the
 * attributes or style supplied.
 */
package com.galvimex.andcanalpronos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.andcanalpronos.PronosSettings;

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

    private void init(Context context) {
        this.setTypeface(PronosSettings.getFont(getContext(), PronosSettings.FontType.DEMI_ROMAIN));
    }
}
