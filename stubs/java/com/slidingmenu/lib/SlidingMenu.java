/*
 * Stand-in for SlidingMenu (com.slidingmenu.lib), whose package can't be had. Written from the
 * app's calls: a view that holds a menu behind the activity's content and slides the content aside
 * to show it, by a call or by a swipe from the left edge.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** A swipe that starts at the left edge of the content opens the menu. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** No swipe opens the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int MARGIN_DP = 32;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mMargin;
	private final int mTouchSlop;
	private int mBehindWidth;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private float mBehindScrollScale;
	private boolean mCloseMenuOnExit;
	private boolean mMenuShowing;
	private boolean mTracking;
	private float mDownX;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMargin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		update();
	}

	/**
	 * Moves the views of the activity's content above the menu and puts this view in their place.
	 */
	public void attachToActivity(Activity activity) {
		if (getParent() != null) {
			return;
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			mAbove.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		activity.getApplication().registerActivityLifecycleCallbacks(new ExitCallbacks(activity));
	}

	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindWidthRes(int resId) {
		mBehindWidth = getResources().getDimensionPixelSize(resId);
		mBehind.setLayoutParams(new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT));
		update();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/** How far the menu moves along with the content: 0 keeps it still, 1 moves it as far. */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		update();
	}

	/** Closes the menu when the screen is left, so that coming back shows the content. */
	public void setCloseMenuOnExit(boolean close) {
		mCloseMenuOnExit = close;
	}

	public void setStartWithMenuOpen(boolean open) {
		if (open) {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		update();
	}

	public void showContent() {
		mMenuShowing = false;
		update();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** The content moves aside by the menu's width; without one set, by the whole width. */
	private void update() {
		float shift = mBehindWidth > 0 ? mBehindWidth : getWidth();
		mAbove.setTranslationX(mMenuShowing ? shift : 0);
		mBehind.setTranslationX(mMenuShowing ? 0 : -shift * mBehindScrollScale);
		mBehind.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update();
	}

	/** Closes the menu when its activity is stopped, if asked to, until the activity is gone. */
	private class ExitCallbacks implements Application.ActivityLifecycleCallbacks {

		private final Activity mActivity;

		ExitCallbacks(Activity activity) {
			mActivity = activity;
		}

		@Override
		public void onActivityStopped(Activity activity) {
			if (activity == mActivity && mCloseMenuOnExit) {
				showContent();
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if (activity == mActivity) {
				activity.getApplication().unregisterActivityLifecycleCallbacks(this);
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}

	/**
	 * With the menu open, a touch on the content is taken: a tap or a swipe to the left closes the
	 * menu. With it closed, a swipe to the right from the left edge opens it, in TOUCHMODE_MARGIN.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			if (mMenuShowing) {
				mTracking = mDownX >= mAbove.getTranslationX();
				return mTracking;
			}
			mTracking = mTouchModeAbove == TOUCHMODE_MARGIN && mDownX < mMargin;
			return false;
		case MotionEvent.ACTION_MOVE:
			return mTracking && ev.getX() - mDownX > mTouchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			if (mMenuShowing && dx <= mTouchSlop) {
				showContent();
			} else if (!mMenuShowing && dx > mTouchSlop) {
				showMenu();
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTracking = false;
		}
		return true;
	}
}
