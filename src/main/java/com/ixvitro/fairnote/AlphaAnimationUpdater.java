/*
 * Drives alpha or custom effects from a ValueAnimator, in one of two modes fixed by the
 * constructor used. Mode 0 holds two menu views and a two-slot float array. On each frame it reads
 * the animated value, passes it with the array to AlphaInterpolator.computeAlphas, then applies
 * slot 0 to the first view and slot 1 to the second. Mode 1 hands both views and the animated
 * fraction to an AnimationHelper.
 */
package com.ixvitro.fairnote;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;

public final class AlphaAnimationUpdater
        implements ValueAnimator.AnimatorUpdateListener {
    public final byte mode;
    public final View firstView;
    public final View secondView;
    /**
     * Holds the float[2] in mode 0 and the AnimationHelper in mode 1, so each cast in
     * onAnimationUpdate relies on the constructor having paired the mode with the matching object.
     */
    public final Object payload;

    public AlphaAnimationUpdater(ActionMenuView menuView, ActionMenuView menuView1) {
        this.mode = 0x0;
        this.firstView = menuView;
        this.secondView = menuView1;
        // The array is made once and reused on every frame, so one instance should not serve two
        // animators at the same time.
        this.payload = new float[2];
    }

    public AlphaAnimationUpdater(AnimationHelper ah, View v, View v1) {
        this.mode = 0x1;
        this.payload = ah;
        this.firstView = v;
        this.secondView = v1;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        final Object output = this.payload;
        final View second = this.secondView;
        final View first = this.firstView;
        final byte mode = this.mode;

        switch(mode) {

            // Any mode other than 0 lands here, which with these constructors means mode 1; it
            // passes getAnimatedFraction, not the animated value.
            default:
                ((AnimationHelper)output).onUpdate(first, second, valueAnimator.getAnimatedFraction());

                return;

            case 0:
                // The cast needs the animator to yield Float values, as a float-valued animator
                // does; any other value type throws ClassCastException here.
                float alpha = (Float)valueAnimator.getAnimatedValue();

                AlphaInterpolator.computeAlphas(alpha, (float[])output);

                // Either view may be null; its slot is still computed but not applied.
                if (first != null) {
                    first.setAlpha(((float[]) output)[0]);
                }

                if (second != null) {
                    second.setAlpha(((float[]) output)[1]);
                }

                return;
        }
    }
}
