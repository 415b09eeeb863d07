/*
 * Shows a list in a popup anchored to a view, with an arrow pointing at the anchor and an optional
 * timed dismiss. The constructor inflates the layout and finds the list, so setAdapter and
 * setOnItemClickListener work straight away. show reads the anchor's screen bounds and calls
 * onMeasureAndLayout, which must call setWidgetSpecs to record the vertical position and side. It
 * then places the arrow, picks an animation style and opens the popup centred on the anchor.
 * Subclasses may override onMeasureAndLayout, but show throws if the specs flag was never set.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galvimex.andcanal.R;

public class QuickListWidget extends PopupWindow {

    /**
     * Bit in mPrivateFlags set by setWidgetSpecs; show checks it to catch an onMeasureAndLayout
     * that skipped setWidgetSpecs. The bit is never cleared, so after the first successful layout
     * the check always passes.
     */
    private static final int MEASURE_AND_LAYOUT_DONE = 2;

    /**
     * Default auto-dismiss delay in milliseconds, used until setDisappearAutomatically(boolean,
     * int) changes it.
     */
    private static final int DISPLAY_TIME = 5000;

    /**
     * Buffer for the anchor's screen location, reused on every show.
     */
    private final int[] mLocation = new int[2];

    /**
     * Anchor bounds in screen coordinates from the last show; prepareAnimationStyle reads its
     * centre.
     */
    private final Rect mRect = new Rect();

    private int mPrivateFlags;

    private Context mContext;
    private boolean mIsOnTop;
    /**
     * Screen y of the popup's top-left placement, set through setWidgetSpecs.
     */
    private int mPopupY;
    private int mArrowOffsetY;
    private boolean mDismissOnClick;
    /**
     * Screen size is read once in the constructor and not refreshed afterwards, so every placement
     * uses the size at creation time.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private ListView mListView;

    private Handler mHandler;

    private boolean mDisappearAutomatically;

    private int mDisplayTime;

    public QuickListWidget(Context anchor) {
        super(anchor);
        // mContext must be set before initializeDefault and setContentView(int), which both use
        // it.
        mContext = anchor;

        initializeDefault();

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        mScreenHeight = windowManager.getDefaultDisplay().getHeight();

        // The layout is expected to hold the ids gdi_quick_list, gdi_content, gdi_arrow_up and
        // gdi_arrow_down; each is looked up by id and used directly.
        setContentView(R.layout.layout_quick_item);
        mListView = (ListView) getContentView().findViewById(R.id.gdi_quick_list);
        // The Handler is bound to the constructing thread's looper, and the timed dismiss runs
        // there.
        mHandler = new Handler();
        mDisappearAutomatically = false;
        mDisplayTime = DISPLAY_TIME;
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setContentView(int id) {
        // Inflating with a null parent drops the root's XML layout params; onMeasureAndLayout sets
        // WRAP_CONTENT params before measuring.
        setContentView(LayoutInflater.from(mContext).inflate(id, null));
    }

    private void initializeDefault() {
        mDismissOnClick = true;
        mArrowOffsetY = mContext.getResources().getDimensionPixelSize(R.dimen.gd_arrow_offset);
    }

    /**
     * setArrowOffset and setArrowOffsetY both write the same field.
     */
    public void setArrowOffset(int arrowOffsetY) {
        mArrowOffsetY = arrowOffsetY;
    }

    public int getArrowOffsetY() {
        return mArrowOffsetY;
    }

    public void setArrowOffsetY(final int arrowOffsetY) {
        this.mArrowOffsetY = arrowOffsetY;
    }

    public void setDisappearAutomatically(boolean disappearAutomatic) {
        mDisappearAutomatically = disappearAutomatic;
    }

    /**
     * displayTime is in milliseconds and only takes effect on the next show.
     */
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

    /**
     * Stores whether the PopupWindow should be dismissed upon a click.
     */
    public void setDismissOnClick(final boolean dismissOnClick) {
        mDismissOnClick = dismissOnClick;
    }

    public boolean getDismissOnClick() {
        return mDismissOnClick;
    }

    public void show(final View anchor) {
        final View contentView = getContentView();
        if (contentView == null) {
            throw new IllegalStateException("You need to set the content view using the setContentView method");
        }

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final int[] location = mLocation;
        anchor.getLocationOnScreen(location);

        // Example: an anchor at (100, 600) sized 80x40 gives the rect (100, 600, 180, 640), with
        // centerX 140.
        mRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        onMeasureAndLayout(mRect, contentView);

        // Make sure the widget specs were set

        if ((mPrivateFlags & MEASURE_AND_LAYOUT_DONE) != MEASURE_AND_LAYOUT_DONE) {
            throw new IllegalStateException("onMeasureAndLayout() did not set the widget specification by"
                    + " calling setWidgetSpecs()");
        }

        // Keep the arrow inside the screen

        RelativeLayout relative = (RelativeLayout) contentView.findViewById(R.id.gdi_content);
        // A spec of 0 means UNSPECIFIED, so this yields the content's natural width for arrow
        // placement.
        relative.measure(0, 0);
        // offset is the arrow's x inside the content, centred by default. Near the right edge,
        // width 200, screen 480 and centerX 400 give 400 + 100 > 480, so offset = 400 + 200 - 480
        // = 120. Near the left edge, centerX 50 gives 50 - 100 < 0, so offset = 50.
        int offset = relative.getMeasuredWidth() / 2;
        if (mRect.centerX() + relative.getMeasuredWidth() / 2 > mScreenWidth) {
            offset = mRect.centerX() + relative.getMeasuredWidth() - mScreenWidth;
        } else if (mRect.centerX() - relative.getMeasuredWidth() / 2 < 0) {
            offset = mRect.centerX();
        }

        // Put the arrow at the right spot

        int arrowId;
        // Above the anchor the down arrow is used, below it the up arrow. The other arrow is made
        // INVISIBLE rather than GONE, so it still takes its space in the layout.
        if (mIsOnTop) {
            arrowId = R.id.gdi_arrow_down;
        } else {
            arrowId = R.id.gdi_arrow_up;
        }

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

        // Padding is cleared before measuring so the measured width is the arrow's own. The left
        // padding then shifts the arrow so its centre lands at offset; offset 120 with a 20 px
        // arrow gives padding 110.
        arrow.setPadding(0, 0, 0, 0);
        arrow.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrow.setPadding(offset - arrow.getMeasuredWidth() / 2, 0, 0, 0);

        prepareAnimationStyle();

        // x centres the content's natural width on the anchor's centre, and y comes from
        // setWidgetSpecs.
        showAtLocation(anchor, Gravity.NO_GRAVITY, mRect.centerX() - relative.getMeasuredWidth() / 2, mPopupY);

        if (mDisappearAutomatically) {
            // The dismiss listener removes the pending runnable, so a dismiss by any other path
            // leaves no delayed dismiss queued. It replaces any dismiss listener set earlier on
            // this popup.
            mHandler.postDelayed(disappearRunnable, mDisplayTime);
            setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mHandler.removeCallbacks(disappearRunnable);
                }

            });
        }
    }

    protected void onClearQuickActions() {
    }

    private Runnable disappearRunnable = new Runnable() {

        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Should be called to make the PopupWindow measures itself and layouts it
     * properly.
     * 
     * @param anchorRect
     *            the anchor rect as absolute position on screen
     * @param contentView
     *            the View of the popup window
     */
    protected void onMeasureAndLayout(final Rect anchorRect, final View contentView) {
        // Width is fixed at the screen width; only the resulting height is used below.
        contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.EXACTLY),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        final int rootHeight = contentView.getMeasuredHeight();

        final int arrowOffsetY = getArrowOffsetY();

        final int dyTopVline = anchorRect.top;
        final int dyBottomVline = getScreenHeight() - anchorRect.bottom;

        final int dxLeftHline = anchorRect.left;
        final int dxRightHline = getScreenWidth() - anchorRect.right;

        // The popup goes on whichever side of the anchor has more room, and below it on a tie.
        final boolean onTop = (dyTopVline > dyBottomVline);

        final int popupY;

        if (onTop) {
            // Above the anchor, the popup's bottom overlaps the anchor top by arrowOffsetY: top
            // 800, height 300 and offset 10 give y 510. Below it, bottom 640 with offset 10 gives
            // 630.
            popupY = anchorRect.top - rootHeight + arrowOffsetY;
        } else {
            popupY = anchorRect.bottom - arrowOffsetY;
        }

        final boolean alignRight = (dxRightHline < dxLeftHline);

        setWidgetSpecs(popupY, onTop, alignRight);
    }

    /**
     * Should be used in conjunction of
     * {@link #onMeasureAndLayout(Rect, View)} to set the appropriate anchoring
     * options.
     * 
     * @param popupY
     *            The Y position of the popup window
     * @param isOnTop
     *            true if the popup is displayed above the anchor view
     * @param requestAlignRight
     *            true if the popup is suggested to be displayed aligned with
     *            the arrow view at the right of the anchor view, or false if it
     *            is suggested to be aligned with the arrow view at the left of
     *            the anchor view
     */
    protected void setWidgetSpecs(int popupY, final boolean isOnTop, final boolean requestAlignRight) {
        mPopupY = popupY;
        mIsOnTop = isOnTop;

        // Records that placement was supplied; show checks this before placing the arrow.
        mPrivateFlags |= MEASURE_AND_LAYOUT_DONE;
    }

    /**
     * Applies the same arrow selection and padding as the inline code in show, for a given offset.
     */
    private void showArrow(final int offset) {
        final View contentView = getContentView();

        int arrowId;
        if (mIsOnTop) {
            arrowId = R.id.gdi_arrow_down;
        } else {
            arrowId = R.id.gdi_arrow_up;
        }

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

        arrow.setPadding(0, 0, 0, 0);
        arrow.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrow.setPadding(offset - arrow.getMeasuredWidth() / 2, 0, 0, 0);
    }

    /**
     * Picks the animation style for this popup depending on where the arrow
     * points on screen and whether the popup is above the anchor.
     */
    private void prepareAnimationStyle() {
        final int screenWidth = mScreenWidth;
        final boolean onTop = mIsOnTop;
        final int arrowPointX = mRect.centerX();

        // An arrow in the left quarter, right quarter or middle of the screen picks the matching
        // style; on a 480 px screen, x ≤ 120 is left and x ≥ 360 is right. onTop picks the pop-up
        // variant over the pop-down one.
        if (arrowPointX <= screenWidth / 4) {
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
