/*
 * A Picasso transformation that crops the source to a centred square. It draws the square with
 * rounded corners over a white rounded rectangle of the same size and recycles the source. The
 * corner radius is read once from resources; key() is the same for every instance.
 */
package com.galvimex.twitternetcolib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.galvimex.andcanal.R;
import com.squareup.picasso.Transformation;

/**
 * Picasso transformation for the Twitter avatars: the centre square of the image with rounded
 * corners over white.
 */
public class TwitterThumbnailImageProcessor implements Transformation {

    private final Paint mPaintWhite;

    private final int mThumbnailRadius;

    public TwitterThumbnailImageProcessor(Context context) {
        mPaintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWhite.setColor(Color.WHITE);
        mThumbnailRadius = context.getResources().getDimensionPixelSize(R.dimen.image_radius);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The side of the square is the shorter edge, e.g. 200x100 gives 100.
        final int size = Math.min(source.getWidth(), source.getHeight());
        final BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final Matrix matrix = new Matrix();
        // Shifts the shader so the middle of the longer side is drawn; for 200x100 the shift is
        // (-50, 0), keeping columns 50 to 149. Dividing by 2f keeps the half pixel when the
        // difference is odd.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        final Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        final RectF rect = new RectF(0f, 0f, size, size);
        // White is drawn first under the same rounded shape, so transparent pixels of the avatar
        // show white while the area outside the corners stays transparent.
        canvas.drawRoundRect(rect, mThumbnailRadius, mThumbnailRadius, mPaintWhite);
        canvas.drawRoundRect(rect, mThumbnailRadius, mThumbnailRadius, paint);
        // Picasso expects the source to be recycled when a new bitmap is returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The class name alone is the cache key, so results with different radii would share
        // Picasso cache entries.
        return getClass().getName();
    }
}
