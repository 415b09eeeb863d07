/*
 * An ImageView whose setColor() tints the image with a colour filter in OVERLAY blend mode; its
 * constructors add nothing beyond the ImageView defaults.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class OverlayColorImageView extends ImageView {
    public OverlayColorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public OverlayColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverlayColorImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) { }

    public void setColor(int color) {
        // Replaces any colour filter already set on the view.
        this.setColorFilter(color, PorterDuff.Mode.OVERLAY);
    }
}
