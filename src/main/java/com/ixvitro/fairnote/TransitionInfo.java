/*
 * Plain mutable holder that pairs an Animator with its name, Transition, WindowId, target view and
 * TransitionValues.
 */
package com.ixvitro.fairnote;

import android.animation.Animator;
import android.view.View;
import android.view.WindowId;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public final class TransitionInfo {
    public Animator animator;
    public String name;
    public Transition transition;
    public WindowId windowId;
    public View view;
    public TransitionValues values;
}
