/*
 * Decides whether a FrameLayout clips its content through the platform outline or falls back to
 * compat clipping. The constructor installs an OutlineProvider that holds this helper.
 * updateClipOutline derives outlineInset and hasOutline from the inherited shapeAppearance,
 * clipBounds and forceClip, and may enlarge clipBounds in place. shouldUseCompatClipping turns
 * that state into the choice applied to the view.
 */
package com.ixvitro.fairnote;

import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

public final class OutlineClipHelper extends ClipHelperBase {
    /**
     * Written only by updateClipOutline. While it is false, shouldUseCompatClipping returns true.
     */
    public boolean hasOutline = false;
    /**
     * Corner size reported for the outline, and zero when there is no shape or no bounds.
     */
    public float outlineInset = 0.0f;

    public OutlineClipHelper(FrameLayout frameLayout) {
        installOutlineProvider(frameLayout);
    }

    private void installOutlineProvider(View view) {
        view.setOutlineProvider(new OutlineProvider(this, (byte) 1));
    }

    @Override
    public final boolean shouldUseCompatClipping() {
        boolean z = this.hasOutline;
        // The outline clips only when forceClip is false and hasOutline is true. Every other
        // combination selects compat clipping.
        return this.forceClip || !z;
    }

    @Override
    public final void updateClipOutline(FrameLayout frameLayout) {
        RectF rectF;
        boolean isRoundedContentShapeValid;
        // The default inset is the top-right corner size measured against clipBounds, or 0 when
        // either the shape or the bounds is null.
        this.outlineInset = (this.shapeAppearance == null || (rectF = this.clipBounds) == null) ? 0.0f : this.shapeAppearance.topRightCornerSize.getCornerSize(rectF);
        boolean isEmpty = this.clipBounds.isEmpty();
        boolean z = true;
        // A shape is usable as it stands only when the bounds are non-empty and the shape reports
        // itself a round rect for them.
        if (isEmpty || this.shapeAppearance == null) {
            isRoundedContentShapeValid = false;
        } else {
            isRoundedContentShapeValid = this.shapeAppearance.isRoundRect(this.clipBounds);
        }
        if (!isRoundedContentShapeValid) {
            // Otherwise the side extension below is attempted only with forceClip set, non-empty
            // bounds and a non-null shape.
            if (this.clipBounds.isEmpty() || this.shapeAppearance == null || !this.forceClip || this.shapeAppearance.isRoundRect(this.clipBounds)) {
                z = false;
            } else {
                // When two adjacent corners are zero, grow the bounds on that side so the outline stays a round rect.
                ShapeAppearanceModel shapeAppearanceModel = this.shapeAppearance;
                // All four corners must be OutlineShape instances, or no outline is produced.
                if ((shapeAppearanceModel.topLeftCorner instanceof OutlineShape) && (shapeAppearanceModel.topRightCorner instanceof OutlineShape) && (shapeAppearanceModel.bottomLeftCorner instanceof OutlineShape) && (shapeAppearanceModel.bottomRightCorner instanceof OutlineShape)) {
                    float measure = shapeAppearanceModel.topLeftCornerSize.getCornerSize(this.clipBounds);
                    float measure2 = this.shapeAppearance.topRightCornerSize.getCornerSize(this.clipBounds);
                    float measure3 = this.shapeAppearance.bottomLeftCornerSize.getCornerSize(this.clipBounds);
                    float measure4 = this.shapeAppearance.bottomRightCornerSize.getCornerSize(this.clipBounds);
                    // Example: top-left 0, bottom-left 0 and both right corners 12 moves left out
                    // by 12 and sets outlineInset to 12. The other branches extend top, right or
                    // bottom the same way. clipBounds keeps the enlarged rect after the call.
                    if (measure == 0.0f && measure3 == 0.0f && measure2 == measure4) {
                        this.clipBounds.set(this.clipBounds.left - measure2, this.clipBounds.top, this.clipBounds.right, this.clipBounds.bottom);
                        this.outlineInset = measure2;
                    } else if (measure == 0.0f && measure2 == 0.0f && measure3 == measure4) {
                        this.clipBounds.set(this.clipBounds.left, this.clipBounds.top - measure3, this.clipBounds.right, this.clipBounds.bottom);
                        this.outlineInset = measure3;
                    } else if (measure2 == 0.0f && measure4 == 0.0f && measure == measure3) {
                        this.clipBounds.set(this.clipBounds.left, this.clipBounds.top, this.clipBounds.right + measure, this.clipBounds.bottom);
                        this.outlineInset = measure;
                    } else if (measure3 == 0.0f && measure4 == 0.0f && measure == measure2) {
                        this.clipBounds.set(this.clipBounds.left, this.clipBounds.top, this.clipBounds.right, this.clipBounds.bottom + measure);
                        this.outlineInset = measure;
                    } else {
                        // Any other corner mix, such as one zero corner or three equal radii,
                        // leaves hasOutline false.
                        z = false;
                    }
                } else {
                    z = false;
                }
            }
        }
        this.hasOutline = z;
        // The mode is applied only after hasOutline is updated, because shouldUseCompatClipping
        // reads it. Compat mode only redraws via invalidate, while outline mode calls
        // invalidateOutline so the installed provider is queried again.
        frameLayout.setClipToOutline(!shouldUseCompatClipping());
        if (shouldUseCompatClipping()) {
            frameLayout.invalidate();
        } else {
            frameLayout.invalidateOutline();
        }
    }
}
