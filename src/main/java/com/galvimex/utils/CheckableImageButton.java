/*
 * Gives a CheckableImageView the platform image-button look and keyboard focus, for a toggle that
 * shows its checked state.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CheckableImageView styled and focusable as an ImageButton.
 */
public class CheckableImageButton extends CheckableImageView {

    public CheckableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.imageButtonStyle);
        setFocusable(true);
    }
}
