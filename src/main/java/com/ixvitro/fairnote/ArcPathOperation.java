/*
 * Appends an arc to a Path whose points are held under a given matrix: the path is mapped back
 * through the inverted matrix, the arc is added in its fixed rectangle with the current start and
 * sweep angles in degrees, then the path is mapped forward.
 */
package com.ixvitro.fairnote;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public final class ArcPathOperation extends PathOperation {
    public static final RectF tempRect = new RectF();
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public float startAngle;
    public float sweepAngle;

    public ArcPathOperation(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final void applyToPath(Matrix matrix, Path path) {
        Matrix adjustedMatrix = tempMatrix;
        matrix.invert(adjustedMatrix);
        path.transform(adjustedMatrix);
        RectF rect = tempRect;
        rect.set(left, top, right, bottom);
        // forceMoveTo is false, so a line joins the path's last point to the arc's start.
        path.arcTo(rect, startAngle, sweepAngle, false);
        path.transform(matrix);
    }
}
