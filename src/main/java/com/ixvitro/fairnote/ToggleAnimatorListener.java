/*
 * Animator listener that flips the host panel's animating flag at one edge of an animation: mode 0
 * sets it when the animation starts, and mode 1 clears it when the animation ends. Each instance
 * acts on only one edge, so bracketing an animation takes one listener of each mode. Any other
 * mode adds nothing to the adapter's defaults.
 */
package com.ixvitro.fairnote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ToggleAnimatorListener extends AnimatorListenerAdapter
{
    public final byte mode;

    public final AnimationHost host;

    public ToggleAnimatorListener(AnimationHost host, byte mode)
    {
        super();

        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        switch (mode)
        {
            case 1:
                host.panel.setAnimating(false);
                break;

            default:
                super.onAnimationEnd(animation);
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        switch (mode)
        {
            case 0:
                host.panel.setAnimating(true);
                break;

            default:
                super.onAnimationStart(animation);
                break;
        }
    }
}
