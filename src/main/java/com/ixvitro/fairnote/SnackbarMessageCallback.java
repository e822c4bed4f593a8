/*
 * Handles snackbar show and hide messages for a Handler. What 0 carries a SnackbarHost to show: if
 * the view has no parent, it is attached to the host's content group and kept invisible, then it
 * is animated in once laid out. What 1 carries a host to hide, with the dismiss event in arg1: the
 * view is faded or slid out, or animateOut is called directly.
 */
package com.ixvitro.fairnote;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.snackbar.BaseTransientBottomBar$Behavior;

import java.util.List;

public final class SnackbarMessageCallback implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                SnackbarHost snackbarHost = (SnackbarHost) message.obj;
                SnackbarView snackbarView = snackbarHost.snackbarView;
                if (snackbarView.getParent() == null) {
                    ViewGroup.LayoutParams layoutParams = snackbarView.getLayoutParams();
                    // Only under a CoordinatorLayout does the view get a swipe behavior, with the
                    // host's swipeListener as the delegate callback.
                    if (layoutParams instanceof androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) {
                        androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams coordinatorParams = (androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) layoutParams;
                        BaseTransientBottomBar$Behavior behavior = new BaseTransientBottomBar$Behavior();
                        SwipeBehaviorDelegate delegate = behavior.Wwwwwwwwwwwwwwwwwwww;
                        delegate.getClass();
                        delegate.callback = snackbarHost.swipeListener;
                        behavior.Wwwwwwwwwwwwwwwwwwwwwwwwwww = new TypedHolder(snackbarHost, (byte) 6);
                        coordinatorParams.setBehavior(behavior);
                        // bottom gravity
                        coordinatorParams.insetEdge = 80;
                    }

                    ViewGroup contentGroup = snackbarHost.contentGroup;
                    // addingToParent is true only for the duration of addView.
                    snackbarView.addingToParent = true;
                    contentGroup.addView(snackbarView);
                    snackbarView.addingToParent = false;
                    snackbarHost.onViewAttached();
                    // 4 is View.INVISIBLE, so the attached view stays hidden until the entry
                    // animation runs.
                    snackbarView.setVisibility(4);
                }
                if (snackbarView.isLaidOut()) {
                    snackbarHost.animateIn();
                    return true;
                } else {
                    snackbarHost.layoutPending = true;
                    return true;
                }
            case 1:
                SnackbarHost snackbarHost2 = (SnackbarHost) message.obj;
                int dismissEvent = message.arg1;
                SnackbarView snackbarView2 = snackbarHost2.snackbarView;
                AccessibilityManager accessibilityManager = snackbarHost2.accessibilityManager;
                if (accessibilityManager != null) {
                    // 1 is AccessibilityServiceInfo.FEEDBACK_SPOKEN; when a spoken-feedback
                    // service is enabled, or the list is null, the exit animation is skipped and
                    // animateOut is called at once.
                    List<AccessibilityServiceInfo> enabledAccessibilityServiceList = accessibilityManager.getEnabledAccessibilityServiceList(1);
                    if (enabledAccessibilityServiceList == null || !enabledAccessibilityServiceList.isEmpty()) {
                        snackbarHost2.animateOut();
                        return true;
                    }
                }
                // 0 is View.VISIBLE; a view that is not visible goes straight to animateOut.
                if (snackbarView2.getVisibility() == 0) {
                    // Animation mode 1 fades alpha from 1 to 0, and the animator listener is built
                    // with dismissEvent.
                    if (snackbarView2.getAnimationMode() == 1) {
                        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                        fadeAnimator.setInterpolator(snackbarHost2.fadeInterpolator);
                        fadeAnimator.addUpdateListener(new SnackbarUpdateListener(snackbarHost2, (byte) 0));
                        fadeAnimator.setDuration(snackbarHost2.fadeDuration);
                        fadeAnimator.addListener(new SnackbarAnimatorListener(snackbarHost2, dismissEvent, (byte) 0));
                        fadeAnimator.start();
                        return true;
                    }

                    // Otherwise the view slides by its height plus any bottom margin: a 120 px
                    // view with a 16 px bottom margin animates values 0 to 136.
                    ValueAnimator slideAnimator = new ValueAnimator();
                    View view = snackbarHost2.snackbarView;
                    int height = view.getHeight();
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
                    if (marginLayoutParams != null) {
                        height += marginLayoutParams.bottomMargin;
                    }

                    slideAnimator.setIntValues(0, height);
                    slideAnimator.setInterpolator(snackbarHost2.slideInterpolator);
                    slideAnimator.setDuration(snackbarHost2.slideDuration);
                    slideAnimator.addListener(new SnackbarAnimatorListener(snackbarHost2, dismissEvent, (byte) 2));
                    slideAnimator.addUpdateListener(new SnackbarUpdateListener(snackbarHost2, (byte) 3));
                    slideAnimator.start();
                    return true;
                } else {
                    snackbarHost2.animateOut();
                    return true;
                }
            // Unknown message codes return false.
            default:
                return false;
        }
    }

}
