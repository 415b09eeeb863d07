/*
 * Fills a RadioGroup with one radio button per page to act as a page indicator, and checks the
 * button for a given position. Each button carries its page index as both its id and its tag: the
 * shared click listener can read the tag, and checkRadio can select a button by position.
 */
package com.galvimex.andcanalpronos.helpers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galvimex.andcanalpronos.R;

public class PagerUtil {

	private final static float INDICATOR_HEIGHT_DIP = 18;

	public static void addIndicators(Context context, ViewPager pager, RadioGroup radioGroup, OnClickListener listener, int pagerIndicatorDrawableId) {
		// The pager must already have an adapter, because its count sets how many indicators are
		// made.
		addIndicators(context, pager.getAdapter().getCount(), radioGroup, listener, pagerIndicatorDrawableId);
	}

	public static void addIndicators(Context context, int count, RadioGroup radioGroup, OnClickListener listener, int pagerIndicatorDrawableId) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final float scale = metrics.density;
		// Converts 18 dip to pixels with rounding; at density 2.0 this gives 36.5, which is cast
		// down to 36 px.
		final int height = (int) (INDICATOR_HEIGHT_DIP * scale + 0.5f);

		// if the layout already contains the number of pictures, we do not want
		// to recreate everything
		if (radioGroup.getChildCount() != count) {
			// A count of 0 or 1 leaves the group empty; later calls with that same count clear the
			// empty group again, which changes nothing.
			radioGroup.removeAllViews();
			// We only add the indicators if we have more than one image
			if (count > 1) {
				for (int index = 0; index < count; index++) {
					// the tag links the radio button to its page
					final int currentItem = index;
					final RadioButton indicator = new RadioButton(context);
					indicator.setButtonDrawable(pagerIndicatorDrawableId);
					indicator.setPadding(0, 0, 0, 0);
					indicator.setId(index);
					indicator.setTag(currentItem);
					indicator.setOnClickListener(listener);
					radioGroup.addView(indicator, height, height);
				}
			}
		}
	}

	public static void checkRadio(RadioGroup group, int position) {
		// A position outside the group gives a null child and is ignored.
		final View child = group.getChildAt(position);
		if (child != null) {
			group.check(child.getId());
		}
	}

	/**
	 * The two shorter overloads use the default photos_pager_indicator drawable.
	 */
	public static void addIndicators(Context context, ViewPager pager, RadioGroup radioGroup, OnClickListener listener) {
		addIndicators(context, pager, radioGroup, listener, R.drawable.photos_pager_indicator);
	}

	public static void addIndicators(Context context, int count, RadioGroup radioGroup, OnClickListener listener) {
		addIndicators(context, count, radioGroup, listener, R.drawable.photos_pager_indicator);
	}
}
