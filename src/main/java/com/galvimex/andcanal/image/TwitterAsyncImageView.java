/*
 * Image view that applies a Twitter thumbnail transformation, whichever constructor built it.
 */
package com.galvimex.andcanal.image;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.twitternetcolib.image.TwitterThumbnailImageProcessor;

public class TwitterAsyncImageView extends AsyncImageView {

	public TwitterAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initImageProcessor(attrs);
	}

	public TwitterAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImageProcessor(attrs);
	}

	public TwitterAsyncImageView(Context context) {
		super(context);
		initImageProcessor(null);
	}

	/**
	 * Attributes are ignored, so the null from the one-argument constructor and real layout
	 * attributes give the same processor.
	 */
	protected void initImageProcessor(AttributeSet attrs) {
		setTransformation(new TwitterThumbnailImageProcessor(getContext()));
	}
}
