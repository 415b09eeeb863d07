/*
 * Builds each tab's label from the base indicator's text and, when the adapter is one of the two
 * bullet-aware types, appends that page's new-item count as a coloured span. Any other adapter
 * gives a count of zero, so its tabs keep the plain base text.
 */
package com.galvimex.andcanal.indicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.galvimex.andcanal.abstracts.FragmentPagerAdapterWithBullets;
import com.galvimex.andcanal.abstracts.PagerAdapterWithBullets;

/**
 * CustomTabPageIndicator whose tabs also show, as a red bullet, the number of new items that a
 * FragmentPagerAdapterWithBullets or PagerAdapterWithBullets reports for their page.
 */
public class CustomTabPageIndicatorWithBullets extends CustomTabPageIndicator {

    public CustomTabPageIndicatorWithBullets(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence getTabText(PagerAdapter adapter, int position) {
        // Stays 0 unless one of the two adapter types reports a count for this position.
        int newItems = 0;
        if (adapter instanceof FragmentPagerAdapterWithBullets) {
            newItems = ((FragmentPagerAdapterWithBullets) adapter).getNewItemsNumber(position);
        } else if (adapter instanceof PagerAdapterWithBullets) {
            newItems = ((PagerAdapterWithBullets) adapter).getNewItemsNumber(position);
        }
        // Wrapped in a builder so spans can be attached to the appended count.
        final SpannableStringBuilder text = new SpannableStringBuilder(super.getTabText(adapter, position));
        // Zero or negative counts add nothing to the label.
        if (newItems > 0) {
            text.append("  ");
            // The span starts after the two-space gap, so only " N " is coloured; e.g. "Live" with
            // 3 new items becomes "Live   3 ", with the spans covering index 6 to 9.
            final int start = text.length();
            text.append(" ").append(String.valueOf(newItems)).append(" ");
            // A red background behind white digits forms the bullet; flags 0 keep the span to
            // exactly this range.
            text.setSpan(new BackgroundColorSpan(Color.RED), start, text.length(), 0);
            text.setSpan(new ForegroundColorSpan(Color.WHITE), start, text.length(), 0);
        }
        return text;
    }
}
