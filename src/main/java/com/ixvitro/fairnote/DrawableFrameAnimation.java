/*
 * Plays an AnimationDrawable's frames through an ObjectAnimator on its currentIndex property, with
 * a FrameInterpolator timing each frame by its own duration rather than evenly. The constructor
 * picks the direction, fills the per-frame durations in playback order and sets the animator's
 * length to their sum. The lifecycle overrides then cancel, start or reverse that one animator.
 */
package com.ixvitro.fairnote;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

public final class DrawableFrameAnimation extends AppUtils {
    public final boolean forward;
    public final ObjectAnimator animator;

    public DrawableFrameAnimation(AnimationDrawable drawable, boolean forward, boolean reverse) {
        int numberOfFrames = drawable.getNumberOfFrames();
        // With forward true the index runs from the last frame down to 0; for example, 4 frames
        // animate from 3 to 0.
        int start = forward ? numberOfFrames - 1 : 0;
        int stop = forward ? 0 : numberOfFrames - 1;
        FrameInterpolator interpolator = new FrameInterpolator();
        int numberOfFrames2 = drawable.getNumberOfFrames();
        interpolator.frameCount = numberOfFrames2;
        int[] durations = interpolator.durations;
        int totalDuration;
        int i;
        // The interpolator's duration array is reused when it is long enough and replaced
        // otherwise.
        if (durations == null || durations.length < numberOfFrames2) {
            durations = new int[numberOfFrames2];
            interpolator.durations = durations;
        }
        totalDuration = 0;
        for (i = 0; i < numberOfFrames2; i++) {
            // Durations are stored in playback order, so forward mode reads frames from the end: i
            // = 0 takes the last frame's duration.
            durations[i] = drawable
                .getDuration(forward ? (numberOfFrames2 - i) - 1 : i);
            totalDuration += durations[i];
        }
        interpolator.totalDuration = totalDuration;
        ObjectAnimator animator = ObjectAnimator
            .ofInt(drawable, "currentIndex", new int[] { start, stop });
        // Auto-cancel makes starting this animator cancel other running ObjectAnimators on the
        // same target and property.
        animator.setAutoCancel(true);
        animator.setDuration(interpolator.totalDuration);
        animator.setInterpolator(interpolator);
        // The field stores the reverse argument, which shouldSkipAnimation returns.
        this.forward = reverse;
        this.animator = animator;
    }

    @Override
    public final boolean shouldSkipAnimation() {
        return this.forward;
    }

    @Override
    public final void onSetup() {
        this.animator.cancel();
    }

    @Override
    public final void onTeardown() {
        this.animator.start();
    }

    @Override
    public final void onAttached() {
        this.animator.reverse();
    }
}
