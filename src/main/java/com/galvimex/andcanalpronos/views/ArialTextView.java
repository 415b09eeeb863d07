/*
 * A TextView shown in the ARIAL typeface from PronosSettings.getFont; every constructor runs the
 * superclass setup first and then init, so this font replaces any typeface given by XML attributes
 * or a style.
 */
package com.galvimex.andcanalpronos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.andcanalpronos.PronosSettings;

public class ArialTextView extends TextView {

    public ArialTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ArialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArialTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.setTypeface(PronosSettings.getFont(getContext(), PronosSettings.FontType.ARIAL));
    }
}
