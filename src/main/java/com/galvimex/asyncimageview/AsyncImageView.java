package com.galvimex.asyncimageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * ImageView that loads its image from a URL through Picasso, applying the transformation set, and
 * shows the default image meanwhile and on failure. While paused (a list flinging), a new URL is
 * only loaded once the view is resumed.
 */
public class AsyncImageView extends ImageView {

    private String mUrl;

    private boolean mPaused = false;

    private boolean mPending = false;

    private Drawable mDefaultDrawable;

    private Transformation mTransformation;

    /** Told when a load ends; used by AsyncImageViewWithLoader. */
    Callback mCallback;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads url, or shows the default image for a null or empty one.
     */
    public void setUrl(String url) {
        mUrl = TextUtils.isEmpty(url) ? null : url;
        mPending = true;
        // Clearing the image needs no download, so it is never deferred.
        if (mPaused && mUrl != null) {
            Picasso.with(getContext()).cancelRequest(this);
            setImageDrawable(mDefaultDrawable);
        } else {
            load();
        }
    }

    public void setPaused(boolean paused) {
        mPaused = paused;
        if (!paused && mPending) {
            load();
        }
    }

    public void setDefaultImageResource(int resId) {
        setDefaultImageDrawable(getResources().getDrawable(resId));
    }

    public void setDefaultImageDrawable(Drawable drawable) {
        mDefaultDrawable = drawable;
    }

    public void setTransformation(Transformation transformation) {
        mTransformation = transformation;
    }

    private void load() {
        mPending = false;
        final RequestCreator request = Picasso.with(getContext()).load(mUrl).placeholder(mDefaultDrawable);
        if (mDefaultDrawable != null) {
            request.error(mDefaultDrawable);
        }
        if (mTransformation != null) {
            request.transform(mTransformation);
        }
        request.into(this, mCallback);
    }
}
