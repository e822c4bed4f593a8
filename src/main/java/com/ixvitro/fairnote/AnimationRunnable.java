/*
 * Runs one of three animation steps on an AnimationHost, chosen by the kind byte fixed at
 * construction. Kind 0 finishes the animation, kind 1 starts the host's slide animator, and any
 * other kind drops the content view by its own height and then starts the fade animator.
 */
package com.ixvitro.fairnote;

import android.animation.AnimatorSet;
import android.view.View;

public final class AnimationRunnable implements Runnable {
    public final AnimationHost owner;
    public final byte kind;

    public AnimationRunnable(AnimationHost animationHost, byte b) {
        this.kind = b;
        this.owner = animationHost;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AnimationHost animationHost = this.owner;
        switch (this.kind) {
            case 0:
                animationHost.finishAnimation();
                return;
            case 1:
                AnimatorSet createSlideAnimator = animationHost.createSlideAnimator(true);
                // The listener's byte selects what it does when this animator ends: the slide path
                // passes 0 and the fade path passes 2.
                createSlideAnimator.addListener(new AnimationListener(animationHost, (byte) 0));
                createSlideAnimator.start();
                return;
            default:
                View view = animationHost.contentView;
                // Sets the starting offset so the view begins one full height below its laid-out
                // position; a height of 0 leaves it in place.
                view.setTranslationY(view.getHeight());
                AnimatorSet createFadeAnimator = animationHost.createFadeAnimator(true);
                createFadeAnimator.addListener(new AnimationListener(animationHost, (byte) 2));
                createFadeAnimator.start();
                return;
        }
    }
}
