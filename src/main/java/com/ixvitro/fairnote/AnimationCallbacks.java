/*
 * Relays a ListAnimator's start and end events to its ChangeListener list, and the phase byte
 * fixed at construction decides which event this instance handles. Phase 0 forwards starts. Phase
 * 1 finishes the owner and then forwards ends. Any other phase only calls the adapter's default.
 * Listeners are skipped whenever the owner's list is null or its ignoreCallbacks flag is set.
 */
package com.ixvitro.fairnote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;

/**
 * Forwards animation start and end events of a ListAnimator to its callbacks.
 */

public final class AnimationCallbacks extends AnimatorListenerAdapter {

    public final ListAnimator owner;
    /**
     * 0 handles start events and 1 handles end events; any other value passes both callbacks
     * straight to the superclass.
     */
    public final byte phase;

    public AnimationCallbacks(final ListAnimator owner,
                              final byte phase) {

        super();

        this.phase = phase;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        switch (phase) {
            case 0:
                super.onAnimationStart(animation);

                final ArrayList<ChangeListener> listeners
                        = owner.callbacks;
                if (listeners != null
                        && !owner.ignoreCallbacks) {
                    for (final ChangeListener listener : listeners) {
                        listener.onAnimationStart(owner);
                    }
                }
                return;
            default:
                super.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        switch (phase) {
            case 1:
                super.onAnimationEnd(animation);

                final ListAnimator target
                        = owner;
                // Called before the listener loop, so finishing the owner always comes before any
                // listener is notified.
                ListAnimator.finishAnimation(target);
                final ArrayList<ChangeListener> listeners
                        = target.callbacks;
                if (listeners != null
                        && !target.ignoreCallbacks) {
                    for (final ChangeListener listener : listeners) {
                        listener.onAnimationEnd(target);
                    }
                }
                return;
            default:
                super.onAnimationEnd(animation);
        }
    }
}
