/*
 * Animates a view's margin from a starting value down to zero in step with a ValueAnimator. On
 * each frame it interpolates by the animated fraction. It applies the result to the given layout
 * params through an object held by the side sheet behavior, then requests layout so the new margin
 * takes effect.
 */
package com.ixvitro.fairnote;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class MarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final SideSheetBehavior behavior;
    public final ViewGroup.MarginLayoutParams marginParams;
    public final int startMargin;
    public final View view;

    public MarginAnimatorListener(SideSheetBehavior behavior, ViewGroup.MarginLayoutParams marginParams, int startMargin, View view) {
        this.behavior = behavior;
        this.marginParams = marginParams;
        this.startMargin = startMargin;
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animator) {
        int i = SideSheetBehavior.Wwwww;
        // Shrinks the margin from its start value towards 0 as the animation runs
        this.behavior.Wwwwwwwwwwwwwwwwwwwwwwwwwwww.setMargin(this.marginParams, Interpolators.lerp(this.startMargin, animator.getAnimatedFraction(), 0));
        // Without this the new margin is stored in the params but the view is not laid out again.
        this.view.requestLayout();
    }
}
