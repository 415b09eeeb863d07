/*
 * An AsyncImageView that hands a RoundThumbnailImageProcessor to setTransformation from every
 * constructor, so images loaded into it pass through that processor.
 */
package com.galvimex.andcanalpronos.views;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.asyncimageview.AsyncImageView;

public class RoundAsyncImageView extends AsyncImageView{

    public RoundAsyncImageView(Context context) {
        super(context);
        initImageProcessor(null);
    }

    public RoundAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initImageProcessor(attrs);
    }

    public RoundAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImageProcessor(attrs);
    }

    protected void initImageProcessor(AttributeSet attrs) {
        // The attribute set is not read, so views inflated from XML and views built in code get
        // the same processor, built from the context alone.
        setTransformation(new RoundThumbnailImageProcessor(getContext()));
    }

}
