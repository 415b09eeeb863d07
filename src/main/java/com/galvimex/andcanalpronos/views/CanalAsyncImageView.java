/*
 * An AsyncImageView that gives itself a ThumbnailImageProcessor as its image transformation. When
 * inflated from XML the processor is sized from the view's declared width; when built in code it
 * falls back to the processor's default thumbnail dimension.
 */
package com.galvimex.andcanalpronos.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.galvimex.asyncimageview.AsyncImageView;

public class CanalAsyncImageView extends AsyncImageView {

    public CanalAsyncImageView(Context context) {
        super(context);
        initImageProcessor(null);
    }

    public CanalAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initImageProcessor(attrs);
    }

    public CanalAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImageProcessor(attrs);
    }

    protected void initImageProcessor(AttributeSet attrs) {
        if (attrs == null) {
            setTransformation(new ThumbnailImageProcessor(getContext()));
        } else {
            int[] widthattr = {android.R.attr.layout_width};
            TypedArray a = getContext().obtainStyledAttributes(attrs, widthattr);
            // The layout width is read as a pixel size; if the attribute is absent, -1 is passed
            // on as the thumbnail size.
            final int width = a.getDimensionPixelSize(0, -1);
            a.recycle();
            setTransformation(new ThumbnailImageProcessor(getContext(), width));
        }
    }
}
