/*
 * Popup that shows a text and a time in a bubble with an up or down arrow pointing at an anchor
 * view. Both show methods follow the same path: take the anchor's screen rectangle, call
 * onMeasureAndLayout (which must set MEASURE_AND_LAYOUT_DONE through setWidgetSpecs), fill the
 * text fields when setText stored new text, and shift the arrow so it stays on the anchor when the
 * bubble is pushed by a screen edge. They then pick an animation by the anchor's horizontal
 * position and show the popup. When automatic disappearance is enabled, a delayed dismiss is
 * posted, and it is cancelled if the popup is dismissed earlier.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.andcanal.R;

public class MatchCenterTimelineQuickTextWidget extends PopupWindow {

	private static final int DISPLAY_TIME = 5000;
	private Context mContext;

	private TextView mTextView;
	private TextView mTextViewTime;

	private String mText;
	private String mTime;
	private int mArrowOffsetY;
	private int mPopupYTop;
	private int mPopupYBottom;
	/**
	 * Screen size is read once, in the constructor, and is not refreshed afterwards.
	 */
	private int mScreenWidth;

	private int mScreenHeight;
	private boolean mDismissOnClick;
	private boolean mIsDirty;

	private static final int MEASURE_AND_LAYOUT_DONE = 0x0002;
	private int mPrivateFlags;

    private boolean mDisappearAutomatically;
    private int mDisplayTime;
    private Handler mHandler;

    private final int[] mLocation = new int[2];
	private final Rect mRect = new Rect();

	private Runnable disappearRunnable = new Runnable() {

        @Override
        public void run() {
            dismiss();
        }

    };

	public MatchCenterTimelineQuickTextWidget(Context context) {
		super(context);
		mContext = context;

		initializeDefault();

		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();

		// Inflates through the int overload below, with no parent view; onMeasureAndLayout later
		// supplies WRAP_CONTENT layout params.
		setContentView(R.layout.gd_quick_action_bar);

		View v = getContentView();

		mTextView = (TextView) v.findViewById(R.id.gdi_quick_text);
		mTextViewTime = (TextView) v.findViewById(R.id.minute);
		mHandler = new Handler();
		mDisappearAutomatically = false;
		mDisplayTime = DISPLAY_TIME;
	}

	public void setContentView(int layoutResID) {
		setContentView(LayoutInflater.from(mContext).inflate(layoutResID, null));
	}
	
	private void initializeDefault() {
		mDismissOnClick = true;
		mArrowOffsetY = mContext.getResources().getDimensionPixelSize(R.dimen.gd_arrow_offset);
	}

	public int getArrowOffsetY() {
		return mArrowOffsetY;
	}

	public void setArrowOffsetY(int offsetY) {
		mArrowOffsetY = offsetY;
	}

	public void setDisappearAutomatically(boolean disappearAutomatic) {
		mDisappearAutomatically = disappearAutomatic;
	}
	
	public void setDisappearAutomatically(boolean disappearAutomatic, int displayTime) {
		mDisappearAutomatically = disappearAutomatic;
		mDisplayTime = displayTime;
	}

	protected int getScreenWidth() {
		return mScreenWidth;
	}

	protected int getScreenHeight() {
		return mScreenHeight;
	}

	public void setDismissOnClick(boolean dismissOnClick) {
		mDismissOnClick = dismissOnClick;
	}

	public boolean getDismissOnClick() {
		return mDismissOnClick;
	}

	/**
	 * Empty or null text is ignored, leaving the previous text and time in place. Text is written
	 * to the views only at the next show call.
	 */
	public void setText(String text, String time) {
		if (!TextUtils.isEmpty(text)) {
			mText = text;
			mTime = time;
			mIsDirty = true;
		}
	}

	/**
	 * Here y is an offset from the anchor's top. With onTop set, the bubble is raised by its own
	 * height plus twice the arrow offset, so it sits above that point.
	 */
	public void show(View anchor, int xOffset, int y, boolean onTop) {

		View contentView = getContentView();
		if (contentView == null) {
			throw new IllegalStateException("You need to set the content view using the setContentView method");
		}
	    this.setBackgroundDrawable(new ColorDrawable(0));

		int[] loc = mLocation;
		anchor.getLocationOnScreen(loc);
		mRect.set(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());

		onMeasureAndLayout(mRect, contentView);
		// A subclass overriding onMeasureAndLayout must call setWidgetSpecs, or this check throws.
		if ((mPrivateFlags & MEASURE_AND_LAYOUT_DONE) != MEASURE_AND_LAYOUT_DONE) {
			throw new IllegalStateException("onMeasureAndLayout() did not set the widget specification by calling"
					+ " setWidgetSpecs()");
		}

		if (mIsDirty) {
			mTextView.setText(mText);
			mTextViewTime.setText(mTime);
		}
		RelativeLayout rel = (RelativeLayout)contentView.findViewById(R.id.relative);
		rel.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int leftOffset = rel.getMeasuredWidth() / 2;
		
		// The arrow's left offset defaults to half the bubble width. Example: with a screen 1080
		// wide, a bubble 400 wide and an anchor centre at 1000, 1000 + 200 > 1080, so the offset
		// becomes 1000 + 400 - 1080 = 320. With the anchor centre at 100, 100 - 200 < 0, so the
		// offset becomes 100.
		if (mRect.centerX() + (rel.getMeasuredWidth() / 2) > mScreenWidth) {
			leftOffset = mRect.centerX() + rel.getMeasuredWidth() - mScreenWidth;
		} else if (mRect.centerX() - (rel.getMeasuredWidth() / 2) < 0) {
			leftOffset = mRect.centerX();
		}

		showArrow(leftOffset, onTop);
		prepareAnimationStyle(onTop);

		if (onTop) {
			showAtLocation(anchor, Gravity.NO_GRAVITY, 
					mRect.left + xOffset - rel.getMeasuredWidth() / 2, mRect.top + y - rel.getMeasuredHeight() - mArrowOffsetY*2);
		} else {
			showAtLocation(anchor, Gravity.NO_GRAVITY, 
					mRect.left + xOffset - rel.getMeasuredWidth() / 2, mRect.top + y);
		}
		
		// Each automatic show posts a dismiss after mDisplayTime ms (5000 by default). The dismiss
		// listener removes that pending runnable, so an earlier manual dismiss does not leave it
		// queued.
		if (mDisappearAutomatically) {
		    mHandler.postDelayed(disappearRunnable, mDisplayTime);
			setOnDismissListener(new OnDismissListener() {
	            
	            @Override
	            public void onDismiss() {
	                mHandler.removeCallbacks(disappearRunnable);
	            }
	        });
		}
	}
	
	/**
	 * Same as the show above, except that the vertical position comes from mPopupYTop or
	 * mPopupYBottom, which onMeasureAndLayout computes.
	 */
	public void show(View anchor, int xOffset, boolean onTop) {

		View contentView = getContentView();
		if (contentView == null) {
			throw new IllegalStateException("You need to set the content view using the setContentView method");
		}
	    this.setBackgroundDrawable(new ColorDrawable(0));

		int[] loc = mLocation;
		anchor.getLocationOnScreen(loc);
		mRect.set(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());

		onMeasureAndLayout(mRect, contentView);
		if ((mPrivateFlags & MEASURE_AND_LAYOUT_DONE) != MEASURE_AND_LAYOUT_DONE) {
			throw new IllegalStateException("onMeasureAndLayout() did not set the widget specification by calling"
					+ " setWidgetSpecs()");
		}

		if (mIsDirty) {
			mTextView.setText(mText);
			mTextViewTime.setText(mTime);
		}
		RelativeLayout rel = (RelativeLayout)contentView.findViewById(R.id.relative);
		rel.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int leftOffset = rel.getMeasuredWidth() / 2;
		
		if (mRect.centerX() + (rel.getMeasuredWidth() / 2) > mScreenWidth) {
			leftOffset = mRect.centerX() + rel.getMeasuredWidth() - mScreenWidth;
		} else if (mRect.centerX() - (rel.getMeasuredWidth() / 2) < 0) {
			leftOffset = mRect.centerX();
		}

		showArrow(leftOffset, onTop);
		prepareAnimationStyle(onTop);
		showAtLocation(anchor, Gravity.NO_GRAVITY, 
				mRect.left + xOffset - rel.getMeasuredWidth() / 2, onTop ? mPopupYTop : mPopupYBottom);
		
		if (mDisappearAutomatically) {
		    mHandler.postDelayed(disappearRunnable, mDisplayTime);
			setOnDismissListener(new OnDismissListener() {
	            
	            @Override
	            public void onDismiss() {
	                mHandler.removeCallbacks(disappearRunnable);
	            }
	        });
		}
	}

	protected void onClearQuickActions() {
	}

	/**
	 * Measures the content at the full screen width to get its height. It then stores the two
	 * candidate y positions: the anchor bottom minus the arrow offset, and the anchor top minus
	 * the content height and the arrow offset. onTop and alignRight are computed here but only
	 * passed to setWidgetSpecs; the show methods use the onTop given by their caller.
	 */
	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		contentView.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.EXACTLY), ViewGroup.LayoutParams.WRAP_CONTENT);

		final int rootHeight = contentView.getMeasuredHeight();

		final int offsetY = getArrowOffsetY();

		final int dyTop = anchorRect.top;
		final int dyBottom = getScreenHeight() - anchorRect.bottom;
		final int dxLeft = anchorRect.left;
		final int dxRight = getScreenWidth() - anchorRect.right;

		final boolean onTop = dyTop > dyBottom ? true : false;

		mPopupYBottom = anchorRect.bottom - offsetY;
		mPopupYTop = anchorRect.top - rootHeight - offsetY;

		final boolean alignRight = dxRight < dxLeft ? true : false;

		setWidgetSpecs(onTop, alignRight);
	}

	/**
	 * Sets the flag the show methods check after onMeasureAndLayout; the two arguments are not
	 * used here.
	 */
	protected void setWidgetSpecs(boolean isOnTop, boolean alignRight) {
		mPrivateFlags |= MEASURE_AND_LAYOUT_DONE;
	}

	/**
	 * A bubble above the anchor uses the down arrow, and one below uses the up arrow. The other
	 * arrow is made INVISIBLE rather than GONE, so it still takes space in the layout.
	 */
	private void showArrow(int leftOffset, boolean onTop) {
		final View contentView = getContentView();
		final int arrowId = onTop ? R.id.gdi_arrow_down : R.id.gdi_arrow_up;
		final View arrow = contentView.findViewById(arrowId);
		final View arrowUp = contentView.findViewById(R.id.gdi_arrow_up);
		final View arrowDown = contentView.findViewById(R.id.gdi_arrow_down);
		
		if (arrowId == R.id.gdi_arrow_up) {
			arrowUp.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.INVISIBLE);
		} else if (arrowId == R.id.gdi_arrow_down) {
			arrowUp.setVisibility(View.INVISIBLE);
			arrowDown.setVisibility(View.VISIBLE);
		}
		// Padding is cleared before measuring so the arrow's own width is measured. Then left
		// padding of leftOffset minus half that width centres the arrow on leftOffset; for
		// example, an offset of 320 and a 40 px arrow give 300 px.
		arrow.setPadding(0, 0, 0, 0);
		arrow.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		arrow.setPadding(leftOffset - arrow.getMeasuredWidth() / 2, 0, 0, 0);
	}

	private void prepareAnimationStyle(boolean onTop) {
		final int screenWidth = mScreenWidth;
		final int arrowPointX = mRect.centerX();
		// The screen is split into quarters. Example: on a screen 1080 wide, an anchor centre at
		// or below 270 picks the left style, at or above 810 the right style, and anything between
		// the centre style.
		if (arrowPointX <= screenWidth / 4) {
			// quick text is on the left side
			setAnimationStyle(onTop ? R.style.QuickTextAnimationPopUpLeft : R.style.QuickTextAnimationPopDownLeft);
		} else if (arrowPointX >= screenWidth * 3 / 4) {
			setAnimationStyle(onTop ? R.style.QuickTextAnimationPopUpRight : R.style.QuickTextAnimationPopDownRight);
		} else {
			setAnimationStyle(onTop ? R.style.QuickTextAnimationPopUpCenter : R.style.QuickTextAnimationPopDownCenter);
		}
	}

	protected Context getContext() {
		return mContext;
	}
}
