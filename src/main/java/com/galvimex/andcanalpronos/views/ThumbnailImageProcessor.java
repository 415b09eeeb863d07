/*
 * A Picasso Transformation that turns a loaded bitmap into a square thumbnail of mThumbnailSize
 * pixels with rounded corners over a white fill. Size comes from the caller or a dimension
 * resource, while corner radius, margin and the tilt switch come from resources. When tilting is
 * on, transform scales the source, rotates it 10 degrees, crops a centred square shifted down, and
 * draws that through a shader; otherwise the source is drawn directly. Every intermediate bitmap
 * and the source are recycled, and only the new bitmap is returned.
 */
package com.galvimex.andcanalpronos.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.galvimex.andcanalpronos.R;
import com.squareup.picasso.Transformation;

public class ThumbnailImageProcessor implements Transformation {

    private final Paint mPaintWhite;

    /**
     * Side length in pixels of the square output bitmap.
     */
    private int mThumbnailSize;

    private int mThumbnailRadius;

    /**
     * Margin added on each side before rotation, so the square crop lands inside the tilted image
     * rather than on its empty corners.
     */
    private final int mOffset;

    /**
     * The initial true is always replaced in the constructor by the pronos_rotate_image resource
     * value.
     */
    private boolean mRotate = true;
    
    public ThumbnailImageProcessor(Context context, int imageSize) {
        mPaintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWhite.setColor(Color.WHITE);
        mPaintWhite.setFilterBitmap(true);

        mThumbnailSize = imageSize;

        final Resources resources = context.getResources();
        mThumbnailRadius = resources.getDimensionPixelSize(R.dimen.image_radius);
        mOffset = resources.getDimensionPixelSize(R.dimen.image_thumbnail_offset);
        mRotate = resources.getBoolean(R.bool.pronos_rotate_image);

        prepareMask();
    }

    public ThumbnailImageProcessor(Context context) {
        this(context, context.getResources().getDimensionPixelSize(R.dimen.notes_image_height));
    }

    private void prepareMask() {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap lBitmap;
        int lWidth = source.getWidth();
        int lHeight = source.getHeight();
        Paint mShaderPaintBitmap = new Paint();
        mShaderPaintBitmap.setAntiAlias(true);
        int rotation = 0;
        if (mRotate) {
            rotation = 10;
        }
        Bitmap offsetBitmap = null;
        Bitmap rotated = null;
        if (mRotate) {

            // With rotation 10 the angle is 80 degrees, and cos(80°) is about 0.1736; for a 100 px
            // thumbnail the shift is (int)17.36 = 17 px.
            double radians = Math.toRadians(90 - rotation);
            // vertical shift compensating for the tilt of the rotated image
            int offset = (int)(mThumbnailSize * Math.cos(radians));
            Matrix matrix = new Matrix();
            // Width and height are scaled separately, so the image is stretched to a square of
            // mThumbnailSize + 2 * mOffset; e.g. a 200x400 source with size 100 and offset 10
            // gives scales 0.6 and 0.3, a 120x120 image.
            float xScale = (float) (mThumbnailSize + 2 * mOffset) / lWidth;
            float yScale = (float) (mThumbnailSize + 2 * mOffset) / lHeight;
            matrix.postScale(xScale, yScale);
            matrix.postRotate(-rotation);

            rotated = Bitmap.createBitmap(source, 0, 0, lWidth, lHeight,
                    matrix, true);

            // Continuing the example, rotating 120x120 by 10 degrees gives a box about 139 px
            // wide, so the crop starts near x = 19 and y = 19 + 17 = 36 and ends near 136, inside
            // the box.
            offsetBitmap = Bitmap.createBitmap(rotated,
                    (rotated.getWidth() - mThumbnailSize) / 2,
                    (rotated.getHeight() - mThumbnailSize) / 2 + offset, mThumbnailSize,
                    mThumbnailSize);
            mShaderPaintBitmap.setShader(new BitmapShader(offsetBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            // Without rotation the source is not scaled: only its top-left mThumbnailSize square
            // shows, and CLAMP repeats its edge pixels if it is smaller.
            mShaderPaintBitmap.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }

        // Draw image with rounded mask over a white background
        lBitmap = Bitmap.createBitmap(mThumbnailSize, mThumbnailSize, Bitmap.Config.ARGB_8888);
        Canvas lCanvas = new Canvas(lBitmap);

        RectF rect = new RectF(0f, 0f, mThumbnailSize, mThumbnailSize);

        // The white rounded rectangle is drawn first, so transparent parts of the image show white
        // instead of the canvas's empty pixels.
        lCanvas.drawRoundRect(rect, mThumbnailRadius, mThumbnailRadius, mPaintWhite);
        lCanvas.drawRoundRect(rect, mThumbnailRadius, mThumbnailRadius, mShaderPaintBitmap);


        if (offsetBitmap != null && offsetBitmap != lBitmap) {
            offsetBitmap.recycle();
        }
        if (rotated != null && rotated != lBitmap) {
            rotated.recycle();
        }
        // Picasso expects a transformation that returns a new bitmap to recycle the source itself.
        if(source != lBitmap){
            source.recycle();
        }

        return lBitmap;
    }

    @Override
    public String key() {
        // Picasso uses this key to cache transformed results; it is the same for every instance,
        // whatever their size or rotation setting.
        return getClass().getName();
    }
}
