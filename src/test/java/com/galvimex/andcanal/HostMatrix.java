package com.galvimex.andcanal;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyMatrix;

/**
 * The host's Matrix, as on a device: a rectangle maps to the bounds of its four mapped corners
 * (Robolectric's own maps two, so a rotated bitmap comes out smaller than the app's crop of it).
 */
@Implements(Matrix.class)
public class HostMatrix extends ShadowLegacyMatrix {

    @Override
    @Implementation
    protected boolean mapRect(RectF dst, RectF src) {
        boolean kept = super.mapRect(new RectF(), src);
        RectF bounds = null;
        for (PointF p : new PointF[] {mapPoint(src.left, src.top), mapPoint(src.right, src.top),
                mapPoint(src.left, src.bottom), mapPoint(src.right, src.bottom)}) {
            if (bounds == null) {
                bounds = new RectF(p.x, p.y, p.x, p.y);
            } else {
                bounds.union(p.x, p.y);
            }
        }
        dst.set(bounds);
        return kept;
    }
}
