/*
 * Subclass of TextViewScreenCentered that keeps its parent's behavior and only sets the
 * BOLD_ROMAIN font from AppSettings. Each of the three constructors forwards to the matching
 * parent constructor, then calls init.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.andcanal.AppSettings;

public class CanalBoldRomainTextViewCentered extends TextViewScreenCentered {

    public CanalBoldRomainTextViewCentered(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CanalBoldRomainTextViewCentered(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CanalBoldRomainTextViewCentered(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs after the parent constructor finishes, so this font replaces any typeface the parent or
     * the XML attributes set.
     */
    private void init(Context context) {
        setTypeface(AppSettings.getFont(getContext(), AppSettings.FontType.BOLD_ROMAIN));
    }

}
