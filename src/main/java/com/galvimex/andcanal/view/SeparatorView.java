/*
 * Inflates the tab separator layout into itself and, unless the two-argument constructor is given
 * false, applies the unselected tab background.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galvimex.andcanal.R;

public class SeparatorView extends RelativeLayout {

    public SeparatorView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tab_separator, this, true);
        setBackgroundResource(R.drawable.tab_unselected_holo);
    }

    /**
     * Same inflation as the one-argument constructor; the background is set only when withBg is
     * true.
     */
    public SeparatorView(Context context, boolean withBg) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tab_separator, this, true);
        if (withBg) {
            setBackgroundResource(R.drawable.tab_unselected_holo);
        }
    }
}
