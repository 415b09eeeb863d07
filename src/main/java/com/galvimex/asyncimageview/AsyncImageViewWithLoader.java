/*
 * Stacks an AsyncImageView and a centered ProgressBar in a FrameLayout. The wheel shows when a
 * non-empty URL is set. This object is registered as the image's Picasso Callback and hides the
 * wheel when the load succeeds or fails; the other calls pass straight to the image view.
 */
package com.galvimex.asyncimageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

/**
 * An AsyncImageView with a progress wheel over it while its image is fetched.
 */
public class AsyncImageViewWithLoader extends FrameLayout implements Callback {

    private final AsyncImageView mImage;

    private final ProgressBar mLoader;

    public AsyncImageViewWithLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new AsyncImageView(context);
        // Set before any load, so every request made through setUrl reports back to onSuccess or
        // onError here.
        mImage.mCallback = this;
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoader = new ProgressBar(context);
        // Hidden until a URL is given, so a view with no image shows no wheel.
        mLoader.setVisibility(View.GONE);
        addView(mLoader, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        // Null or empty URLs keep the wheel hidden, since the image view then loads nothing to
        // wait for.
        mLoader.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        mImage.setUrl(url);
    }

    public void setPaused(boolean paused) {
        mImage.setPaused(paused);
    }

    public void setDefaultImageResource(int resId) {
        mImage.setDefaultImageResource(resId);
    }

    public void setDefaultImageDrawable(Drawable drawable) {
        mImage.setDefaultImageDrawable(drawable);
    }

    /**
     * Shows a fixed image instead of a loaded one.
     */
    public void setImageResource(int resId) {
        // Clearing the URL first hides the wheel and resets the image view, then the fixed image
        // is set over it.
        setUrl(null);
        mImage.setImageResource(resId);
    }

    @Override
    public void onSuccess() {
        mLoader.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        mLoader.setVisibility(View.GONE);
    }
}
