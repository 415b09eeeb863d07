/*
 * Image view that, from every constructor, installs a thumbnail transformation whose width comes
 * from the layout_width attribute when attributes are given.
 */
package com.galvimex.andcanal.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.galvimex.andcanalpronos.views.ThumbnailImageProcessor;
import com.galvimex.asyncimageview.AsyncImageView;

public class CanalAsyncImageView extends AsyncImageView {

	public CanalAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initImageProcessor(attrs);
	}

	public CanalAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImageProcessor(attrs);
	}

	public CanalAsyncImageView(Context context) {
		super(context);
		initImageProcessor(null);
	}

	/**
	 * Runs after super in each constructor, so getContext() is ready. Without attributes the
	 * processor gets no width. Otherwise the declared layout_width is read in pixels and passed
	 * in.
	 */
	protected void initImageProcessor(AttributeSet attrs) {
		if (attrs == null) {
			setTransformation(new ThumbnailImageProcessor(getContext()));
		} else {
			int[] attrIds = new int[] { android.R.attr.layout_width };
			TypedArray ta = getContext().obtainStyledAttributes(attrs, attrIds);
			// Index 0 is the only entry in attrIds. The result is -1 when the attribute is not
			// set.
			final int width = ta.getDimensionPixelSize(0, -1);
			ta.recycle();
			setTransformation(new ThumbnailImageProcessor(getContext(), width));
		}
	}
}
