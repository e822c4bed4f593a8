/*
 * An animator listener whose mode decides what happens to a snackbar host when an animation starts
 * and ends. When the animation ends, modes 0 and 2 call onDismissed and all other modes call
 * onShown. When it starts, mode 1 fades the content views in, mode 2 fades them out, and other
 * modes defer to the adapter's empty default.
 */
package com.ixvitro.fairnote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.snackbar.SnackbarContentLayout;

public final class SnackbarAnimatorListener extends AnimatorListenerAdapter
{
    public final byte mode;
    public final SnackbarHost snackbar;

    public SnackbarAnimatorListener(SnackbarHost snackbar, byte mode) {
        this.mode = mode;
        this.snackbar = snackbar;
    }

    /**
     * The int argument is ignored, so this constructor behaves like the two-argument one.
     */
    public SnackbarAnimatorListener(SnackbarHost snackbar, int unused, byte mode) {
        this.mode = mode;
        this.snackbar = snackbar;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0:
                snackbar.onDismissed();
                break;
            case 1:
                snackbar.onShown();
                break;
            case 2:
                snackbar.onDismissed();
                break;
            default:
                snackbar.onShown();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (mode) {
            case 1:
                // fade the content in towards the end of the show animation
                SnackbarContentLayout content = snackbar.contentLayout;
                // The first view is reset to transparent and fades in after a delay of
                // totalDuration minus fadeDuration, so the fade ends totalDuration after the
                // start. For example, a totalDuration of 250 and a fadeDuration of 180 delay the
                // fade by 70 ms.
                content.Wwwwwwwwwwwwwwwwwwwwwwwwwwww.setAlpha(0f);
                content.Wwwwwwwwwwwwwwwwwwwwwwwwwwww.animate().alpha(1f).
                        setDuration((long) snackbar.fadeDuration).
                        setInterpolator(content.Wwwwwwwwwwwwwwwwwwwwwwwwww).
                        setStartDelay((long) (snackbar.totalDuration - snackbar.fadeDuration)).start();

                // The second view gets the same fade only while it is visible, so a hidden view
                // keeps its alpha.
                if (content.Wwwwwwwwwwwwwwwwwwwwwwwwwww.getVisibility() == View.VISIBLE)
                {
                    content.Wwwwwwwwwwwwwwwwwwwwwwwwwww.setAlpha(0f);
                    content.Wwwwwwwwwwwwwwwwwwwwwwwwwww.animate().alpha(1f).
                            setDuration((long) snackbar.fadeDuration).
                            setInterpolator(content.Wwwwwwwwwwwwwwwwwwwwwwwwww).
                            setStartDelay((long) (snackbar.totalDuration - snackbar.fadeDuration)).start();
                }
                break;

            case 2:
                // fade the content out right away
                content = snackbar.contentLayout;
                // The fade-out starts immediately at full opacity and lasts fadeOutDuration, using
                // the content's interpolator.
                content.Wwwwwwwwwwwwwwwwwwwwwwwwwwww.setAlpha(1f);
                content.Wwwwwwwwwwwwwwwwwwwwwwwwwwww.animate().alpha(0f).
                        setDuration((long) snackbar.fadeOutDuration).
                        setInterpolator(content.Wwwwwwwwwwwwwwwwwwwwwwwwww).
                        setStartDelay(0L).start();

                // As with fading in, the second view is animated only when visible.
                if (content.Wwwwwwwwwwwwwwwwwwwwwwwwwww.getVisibility() == View.VISIBLE)
                {
                    content.Wwwwwwwwwwwwwwwwwwwwwwwwwww.setAlpha(1f);
                    content.Wwwwwwwwwwwwwwwwwwwwwwwwwww.animate().alpha(0f).
                            setDuration((long) snackbar.fadeOutDuration).
                            setInterpolator(content.Wwwwwwwwwwwwwwwwwwwwwwwwww).
                            setStartDelay(0L).start();
                }
                break;

            default:
                super.onAnimationStart(animator);
        }
    }
}
