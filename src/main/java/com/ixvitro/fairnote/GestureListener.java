package com.ixvitro.fairnote;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixvitro.fairnote.misc.ZoomableImageView;

/**
 * Drag and double tap of a ZoomableImageView. A drag pans the zoomed image (kept inside
 * the view by centerImage); a double tap zooms in 2.5 times at the tap, or back to the fitted
 * size when zoomed in.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final float DOUBLE_TAP_ZOOM = 2.5f;
    public final ZoomableImageView view;

    public GestureListener(ZoomableImageView view, byte kind) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!view.hasImage || ZoomableImageView.currentScale(view) <= view.minScale) {
            return false;
        }
        view.matrix.postTranslate(-distanceX, -distanceY);
        view.centerImage();
        view.setImageMatrix(view.matrix);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!view.hasImage) {
            return false;
        }
        float scale = ZoomableImageView.currentScale(view);
        if (scale > view.minScale) {
            view.fitImage();
            return true;
        }
        float factor = view.minScale * DOUBLE_TAP_ZOOM / scale;
        view.matrix.postScale(factor, factor, e.getX(), e.getY());
        view.centerImage();
        view.setImageMatrix(view.matrix);
        return true;
    }
}
