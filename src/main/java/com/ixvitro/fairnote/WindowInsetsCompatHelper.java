/*
 * Static wrappers that set typed insets on a WindowInsets.Builder and construct window insets
 * animations and their bounds.
 */
package com.ixvitro.fairnote;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class WindowInsetsCompatHelper {

    public static void setWindowInsets(WindowInsets.Builder windowInsetsBuilder, int i, Insets insets) {
        windowInsetsBuilder.setInsets(i, insets);
    }

    public static WindowInsetsAnimation createWindowInsetsAnimation(int i, Interpolator interpolator, long durationMillis) {
        // i is the mask of inset types the animation affects, and durationMillis its length in
        // milliseconds.
        return new WindowInsetsAnimation(i, interpolator, durationMillis);
    }

    public static WindowInsetsAnimation.Bounds createBounds(Insets insets, Insets insets1) {
        // The first insets are the lower bound and the second the upper bound.
        return new WindowInsetsAnimation.Bounds(insets, insets1);
    }

    public static void noOp() {
    }
}
