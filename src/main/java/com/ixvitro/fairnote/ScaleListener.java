/*
 * Each pinch step post-scales the view's shared matrix about the focus point, then recentres it
 * and applies it.
 */
package com.ixvitro.fairnote;

import android.view.ScaleGestureDetector;

import com.ixvitro.fairnote.misc.ZoomableImageView;

/** Pinch zoom of a ZoomableImageView, about the fingers, between its fitted scale and 5 times that. */
public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private static final float MAX_ZOOM = 5f;
    public final ZoomableImageView view;

    public ScaleListener(ZoomableImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (!view.hasImage) {
            // False leaves the gesture unhandled, so the detector keeps accumulating the factor.
            return false;
        }
        float scale = ZoomableImageView.currentScale(view);
        // Clamped against the current total scale: with minScale 1, scale 4.5 and a step of 1.5,
        // target is 5 and factor about 1.11.
        float target = Math.max(view.minScale, Math.min(view.minScale * MAX_ZOOM, scale * detector.getScaleFactor()));
        float factor = target / scale;
        view.matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        view.centerImage();
        view.setImageMatrix(view.matrix);
        return true;
    }
}
