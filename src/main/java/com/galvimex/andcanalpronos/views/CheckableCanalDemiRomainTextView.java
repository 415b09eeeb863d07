/*
 * A CheckableTextView whose constructors each finish with init, which applies a typeface from
 * PronosSettings.getFont. The face used here is LIGHT_ROMAIN, unlike the DEMI_ROMAIN face set by
 * CanalDemiRomainCheckableTextView.
 */
package com.galvimex.andcanalpronos.views;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.andcanalpronos.PronosSettings;
import com.galvimex.utils.CheckableTextView;

public class CheckableCanalDemiRomainTextView extends CheckableTextView {

    public CheckableCanalDemiRomainTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CheckableCanalDemiRomainTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckableCanalDemiRomainTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.setTypeface(PronosSettings.getFont(getContext(), PronosSettings.FontType.LIGHT_ROMAIN));
    }
}
