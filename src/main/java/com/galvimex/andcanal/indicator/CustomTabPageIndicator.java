package com.galvimex.andcanal.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.andcanal.view.SeparatorView;

/**
 * Tab strip bound to a ViewPager: one tab per page title, separated by SeparatorViews. It follows
 * the pager, switches pages on a tap and forwards the pager's page changes to its own listener.
 */
public class CustomTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};

    private final LinearLayout mTabLayout;

    private ViewPager mViewPager;

    private ViewPager.OnPageChangeListener mListener;

    private boolean mIsSeparatorBackground = true;

    private int mSelectedIndex = 0;

    public CustomTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Tabs that fit share the whole width; more tabs scroll.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Whether the separators between tabs carry the unselected tab background. Applies to the tabs
     * built from now on.
     */
    public void setIsSeparatorBackground(boolean isSeparatorBackground) {
        mIsSeparatorBackground = isSeparatorBackground;
    }

    /**
     * Rebuilds the tabs from the pager's adapter and selects the current one again.
     */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        final PagerAdapter adapter = mViewPager.getAdapter();
        final int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                mTabLayout.addView(new SeparatorView(getContext(), mIsSeparatorBackground),
                        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            mTabLayout.addView(createTab(i, getTabText(adapter, i)),
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        if (count > 0) {
            setCurrentItem(Math.min(mSelectedIndex, count - 1));
        }
    }

    /**
     * Shows page item in the pager and selects its tab.
     */
    public void setCurrentItem(int item) {
        mSelectedIndex = item;
        if (mViewPager.getCurrentItem() != item) {
            mViewPager.setCurrentItem(item);
        }
        for (int i = 0; i < mTabLayout.getChildCount(); i += 2) {
            final View tab = mTabLayout.getChildAt(i);
            tab.setSelected(i / 2 == item);
            if (i / 2 == item) {
                // After layout, so that the tab's position is known.
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                    }
                });
            }
        }
    }

    /**
     * The text of the tab of page position.
     */
    protected CharSequence getTabText(PagerAdapter adapter, int position) {
        return adapter.getPageTitle(position);
    }

    private View createTab(final int position, CharSequence text) {
        final TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        final int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setTextColor(new ColorStateList(new int[][] {STATE_SELECTED, {}}, new int[] {Color.WHITE, Color.LTGRAY}));
        final StateListDrawable background = new StateListDrawable();
        background.addState(STATE_SELECTED, new ColorDrawable(0x40FFFFFF));
        tab.setBackgroundDrawable(background);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position);
            }
        });
        return tab;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
