/*
 * Static wrapper that forwards a visibility value to View.setTransitionVisibility.
 */
package com.ixvitro.fairnote;

import android.view.View;

public abstract class ViewTransitionUtils {
    public static void applyTransitionVisibility(View view, int value) {
        view.setTransitionVisibility(value);
    }
}
