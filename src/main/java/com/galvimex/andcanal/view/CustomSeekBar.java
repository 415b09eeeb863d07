/*
 * A SeekBar that turns touches into progress itself and reports only to its own listener: start on
 * press, then progress and stop either on release or 200 ms after the last move. Progress is
 * clamped to 0..maxProgress and skips the value 4.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {
	
    /**
     * Field initialisers run after the superclass constructor, so this starts as the max that
     * constructor set, including one from layout attributes.
     */
    private int maxProgress = this.getMax();

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxProgress(int max) {
        this.maxProgress = max;
    }

    private OnSeekBarChangeListener myListener;

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // The listener is kept here and not passed to SeekBar, so it hears only the calls made in
        // this class.
        this.myListener = listener;
    }
    private Handler mHandler = new Handler();
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.isEnabled()) {
            return false;
        }

        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            if (myListener != null) {
                myListener.onStartTrackingTouch(this);
            }
            break;


        // Progress can fall below 0 or beyond max when the finger leaves the track; setProgress
        // clamps it.
        case MotionEvent.ACTION_MOVE:
            float paddingLeft = getPaddingLeft();
            float paddingRight = getPaddingRight();
            float available = getWidth() - paddingLeft - paddingRight;
            // Maps the touch x, less the left padding, to progress. For example, with max 100,
            // available 400 and x - paddingLeft = 200, progress is 50.
            int progress = (int) ((getMax() * (event.getX() - paddingLeft)) / available);

            setProgress(progress);
            // Each move restarts the 200 ms timer, so mSetProgress fires only after the finger
            // pauses.
            mHandler.removeCallbacks(mSetProgress);
            mHandler.postDelayed(mSetProgress, 200);
            
            break;

        case MotionEvent.ACTION_UP:
        	// Cancelling the timer stops the pending report from firing again after this one.
        	mHandler.removeCallbacks(mSetProgress);
            if (myListener != null) {
                myListener.onProgressChanged(this, this.getProgress(), true);
                myListener.onStopTrackingTouch(this);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            break;
        }

        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress < 0) {
            progress = 0;
        }

        // A progress of 4 is ignored
        if (progress != 4 && this.getProgress() != progress) {
            // With no listener set, progress never changes through this method.
            if (myListener != null) {
                super.setProgress(progress);
                // Re-runs the size hook with the current size so the superclass repositions the
                // thumb for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
            }
    	}
    }
    
    /**
     * Reports the current progress and the end of tracking once the finger has been still for 200
     * ms.
     */
    private Runnable mSetProgress = new Runnable() {
		
		@Override
		public void run() {
			mHandler.removeCallbacks(mSetProgress);
	        if (myListener != null) {
	            myListener.onProgressChanged(CustomSeekBar.this, CustomSeekBar.this.getProgress(), true);
	            myListener.onStopTrackingTouch(CustomSeekBar.this);
	        }
		}
	};
}
