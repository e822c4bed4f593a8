/*
 * Interpolates two 3x3 matrices entry by entry for an animator, storing each fraction into the
 * shared MatrixTransitionState. It returns the same reused Matrix every time, so the result must
 * be copied if it is kept past the next call.
 */
package com.ixvitro.fairnote;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public final class MatrixEvaluator implements TypeEvaluator {
    public final MatrixTransitionState state;
    public final float[] startValues = new float[9];
    public final float[] endValues = new float[9];
    public final Matrix tempMatrix = new Matrix();

    public MatrixEvaluator(MatrixTransitionState state) {
        this.state = state;
    }

    @Override
    public final Object evaluate(float f, Object startValue, Object endValue) {
        Matrix startMatrix = (Matrix) startValue;
        Matrix endMatrix = (Matrix) endValue;
        // Publish the current fraction to the shared transition state.
        state.fraction = f;
        startMatrix.getValues(startValues);
        endMatrix.getValues(endValues);
        for (int i = 0; i < 9; i++) {
            // Performs a linear blend, writing the result into endValues. For example, start 1,
            // end 3 and f 0.25 give 1 + 0.25 × 2 = 1.5.
            endValues[i] = startValues[i] + (f * (endValues[i] - startValues[i]));
        }
        tempMatrix.setValues(endValues);
        return tempMatrix;
    }
}
