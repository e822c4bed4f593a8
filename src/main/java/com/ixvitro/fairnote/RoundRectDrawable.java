/*
 * Constant state for a shape whose bounds are kept as a RectF; newDrawable builds a ShapeDrawable
 * from it.
 */
package com.ixvitro.fairnote;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class RoundRectDrawable extends ShapeDrawableBase {
    public final RectF bounds;

    public RoundRectDrawable(RoundRectDrawable state) {
        super(state);
        // Shares the same RectF object with the source state rather than copying it.
        this.bounds = state.bounds;
    }

    public RoundRectDrawable(ShapeAppearanceModel shapeAppearanceModel, RectF rectF) {
        super(shapeAppearanceModel);
        this.bounds = rectF;
    }

    @Override
    public Drawable newDrawable() {
        ShapeDrawable shapeDrawable = new ShapeDrawable(this);
        // Links the new drawable back to this state and asks it to redraw.
        shapeDrawable.source = this;
        shapeDrawable.invalidateSelf();
        return shapeDrawable;
    }
}
