/*
 * Abstract drawing step with a shared identity matrix and its own matrix; subclasses draw onto a
 * canvas with a shadow renderer.
 */
package com.ixvitro.fairnote;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class CanvasTransformer {
    public static final Matrix IDENTITY_MATRIX = new Matrix();
    public final Matrix localMatrix = new Matrix();

    public abstract void draw(Matrix matrix, ShadowRenderer shadowDrawer, int i, Canvas canvas);
}
