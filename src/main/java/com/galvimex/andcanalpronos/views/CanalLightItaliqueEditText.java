/*
 * An EditText shown in the LIGHT_ITALIQUE typeface from PronosSettings.getFont; init runs after
 * the superclass constructor in all three constructors, so the font overrides any typeface from
 * XML while editing behaviour stays inherited.
 */
package com.galvimex.andcanalpronos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galvimex.andcanalpronos.PronosSettings;

public class CanalLightItaliqueEditText extends EditText {

    public CanalLightItaliqueEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CanalLightItaliqueEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CanalLightItaliqueEditText(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.setTypeface(PronosSettings.getFont(getContext(), PronosSettings.FontType.LIGHT_ITALIQUE));
    }
}
