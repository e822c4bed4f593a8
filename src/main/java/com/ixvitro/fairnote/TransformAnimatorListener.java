/*
 * Applies a view's end transform when its animation stops and keeps transition tags in step. On
 * pause it stores a copy of the parent state's matrix as a tag and writes the end values from
 * matrixValues. On resume it resets the view to identity. On end it records or clears the tags
 * depending on cancellation and the two flags. It then clears the animation matrix and writes the
 * same end values, whether or not the animation was cancelled.
 */
package com.ixvitro.fairnote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;
import android.view.View;

public final class TransformAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Set only by onAnimationCancel. It makes onAnimationEnd skip the tag updates but still apply
     * the final property values.
     */
    public boolean cancelled;
    /**
     * A single reusable matrix. Matrix.set copies values into it, so the tag never aliases
     * parentMatrix or parentState.matrix.
     */
    public final Matrix transformMatrix = new Matrix();
    public final boolean setTransformTag;
    public final boolean setParentMatrixTag;
    public final View view;
    public final MatrixValues matrixValues;
    public final ParentState parentState;
    public final Matrix parentMatrix;

    public TransformAnimatorListener(View view, MatrixValues matrixValues, ParentState parentState, Matrix parentMatrix, boolean setTransformTag, boolean setParentMatrixTag) {
        this.setTransformTag = setTransformTag;
        this.setParentMatrixTag = setParentMatrixTag;
        this.view = view;
        this.matrixValues = matrixValues;
        this.parentState = parentState;
        this.parentMatrix = parentMatrix;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!this.cancelled) {
            // The transform and parent matrix tags are written only when both flags are true. If
            // either flag is false, both tags are removed instead.
            if (this.setTransformTag && this.setParentMatrixTag) {
                this.transformMatrix.set(this.parentMatrix);
                view.setTag(ViewIds.transition_transform, transformMatrix);
                view.setTranslationX(matrixValues.translationX);
                view.setTranslationY(matrixValues.translationY);
                ViewElevation.setTranslationZ(view, matrixValues.translationZ);
                view.setScaleX(matrixValues.scaleX);
                view.setScaleY(matrixValues.scaleY);
                view.setRotationX(matrixValues.rotationX);
                view.setRotationY(matrixValues.rotationY);
                view.setRotation(matrixValues.rotationZ);
            } else {
                view.setTag(ViewIds.transition_transform, null);
                view.setTag(ViewIds.parent_matrix, null);
            }
        }
        // This runs after the tag handling on every path, including cancellation, so the view
        // always finishes with its animation matrix cleared and the end property values applied.
        ViewUtilsHolder.IMPL.setAnimationMatrix(view, null);
        view.setTranslationX(matrixValues.translationX);
        view.setTranslationY(matrixValues.translationY);
        ViewElevation.setTranslationZ(view, matrixValues.translationZ);
        view.setScaleX(matrixValues.scaleX);
        view.setScaleY(matrixValues.scaleY);
        view.setRotationX(matrixValues.rotationX);
        view.setRotationY(matrixValues.rotationY);
        view.setRotation(matrixValues.rotationZ);
    }

    @Override
    public final void onAnimationPause(Animator animation) {
        // The pause snapshot is taken from parentState.matrix, not from parentMatrix, which is
        // used only at the end.
        transformMatrix.set(parentState.matrix);
        view.setTag(ViewIds.transition_transform, transformMatrix);
        view.setTranslationX(matrixValues.translationX);
        view.setTranslationY(matrixValues.translationY);
        ViewElevation.setTranslationZ(view, matrixValues.translationZ);
        view.setScaleX(matrixValues.scaleX);
        view.setScaleY(matrixValues.scaleY);
        view.setRotationX(matrixValues.rotationX);
        view.setRotationY(matrixValues.rotationY);
        view.setRotation(matrixValues.rotationZ);
    }

    @Override
    public final void onAnimationResume(Animator animation) {
        // Reset the view to the identity transform
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);
        ViewElevation.setTranslationZ(view, 0.0F);
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
        view.setRotationX(0.0F);
        view.setRotationY(0.0F);
        view.setRotation(0.0F);
    }
}
