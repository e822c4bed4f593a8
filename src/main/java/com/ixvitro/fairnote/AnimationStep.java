/*
 * Runs one of three snackbar actions on the shared SnackbarHost, picked by step. Step 0 lifts the
 * view so at least baseOffset pixels separate its bottom from the bottom of the visible area, and
 * step 1 forwards to onDismissed. Any other value makes the view visible and starts its entry
 * animation, which reports progress and completion to SnackbarUpdateListener and
 * SnackbarAnimatorListener instances built with the same host and a code per role.
 */
package com.ixvitro.fairnote;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/** One step of the SnackbarHost show/hide animation pipeline ({@code step} selects it). */
public final class AnimationStep implements Runnable {
    /**
     * Values other than 0 and 1 all take the entry-animation path.
     */
    public final byte step;
    public final SnackbarHost host;

    public AnimationStep(SnackbarHost host, byte step) {
        this.step = step;
        this.host = host;
    }

    @Override
    public final void run() {
        SnackbarHost host = this.host;
        switch (step) {
            case 0:
                View snackbarLayout = host.view;
                if (snackbarLayout == null) {
                    return;
                }
                int height = ViewFinder.getVisibleRect(host.parent).height();
                int[] location = new int[2];
                snackbarLayout.getLocationInWindow(location);
                // Distance from the view's untranslated bottom edge to the bottom of the visible
                // rect; with visible height 1000, view height 100 at window y 850 and translation
                // 0, it is 1000 - 950 + 0 = 50.
                int spaceBelow = height - (snackbarLayout.getHeight() + location[1]) + (int) snackbarLayout.getTranslationY();
                int baseOffset = host.baseOffset;
                // When there is already enough room, the offset is recorded and the margin is left
                // alone.
                if (spaceBelow >= baseOffset) {
                    host.offset = baseOffset;
                    return;
                }
                ViewGroup.LayoutParams layoutParams = snackbarLayout.getLayoutParams();
                // Without margin params the margin cannot grow, so the step ends with host.offset
                // left as it was.
                if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                    LayoutFallback layoutFallback = SnackbarHost.FALLBACK;
                    return;
                }
                int offset = host.baseOffset;
                host.offset = offset;
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                // Grows the margin by the shortfall; with baseOffset 80 and 50 pixels of space,
                // bottomMargin rises by 30.
                marginLayoutParams.bottomMargin = (offset - spaceBelow) + marginLayoutParams.bottomMargin;
                snackbarLayout.requestLayout();
                return;
            case 1:
                host.onDismissed();
                return;
            default:
                SnackbarView snackbarView = host.view;
                if (snackbarView == null) {
                    return;
                }
                if (snackbarView.getParent() != null) {
                    // 0 is View.VISIBLE; a view with no parent keeps its current visibility.
                    snackbarView.setVisibility(0);
                }
                // Mode 1 fades alpha from 0 to 1 while scaling from 0.8 to 1, both over
                // durationSet; any other mode slides.
                if (snackbarView.getAnimationMode() == 1) {
                    ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    fadeAnimator.setInterpolator(host.fadeInterpolator);
                    fadeAnimator.addUpdateListener(new SnackbarUpdateListener(host, (byte) 0));
                    ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);
                    scaleAnimator.setInterpolator(host.scaleInterpolator);
                    scaleAnimator.addUpdateListener(new SnackbarUpdateListener(host, (byte) 1));
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(fadeAnimator, scaleAnimator);
                    animatorSet.setDuration(host.durationSet);
                    animatorSet.addListener(new SnackbarAnimatorListener(host, (byte) 3));
                    animatorSet.start();
                } else {
                    // The starting offset is the height plus the bottom margin, so the view begins
                    // wholly below its resting place and slides up to translation 0.
                    int translation = snackbarView.getHeight();
                    ViewGroup.LayoutParams params = snackbarView.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        translation += ((ViewGroup.MarginLayoutParams) params).bottomMargin;
                    }
                    snackbarView.setTranslationY(translation);
                    ValueAnimator valueAnimator = new ValueAnimator();
                    valueAnimator.setIntValues(translation, 0);
                    valueAnimator.setInterpolator(host.slideInterpolator);
                    valueAnimator.setDuration(host.durationSlide);
                    valueAnimator.addListener(new SnackbarAnimatorListener(host, (byte) 1));
                    valueAnimator.addUpdateListener(new SnackbarUpdateListener(host, (byte) 2));
                    valueAnimator.start();
                }
                return;
        }
    }
}
