/*
 * Static pass-through methods to newer platform APIs: background start mode on activity options,
 * per-axis velocity, line height with a unit, accessibility node bounds and properties,
 * device-aware fling velocity limits, and the predefined scroll-in-direction action.
 * AccessibilityActionCompat reads that action through getScrollInDirectionAction when it builds
 * its static table.
 */
package com.ixvitro.fairnote;

import android.app.ActivityOptions;
import android.graphics.Rect;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

public abstract class MiscPlatformHelper {

    public static void setBackgroundActivityStartMode(ActivityOptions activityOptions, int i) {
        activityOptions.setPendingIntentBackgroundActivityStartMode(i);
    }

    public static float getAxisVelocity(VelocityTracker velocityTracker, int i) {
        return velocityTracker.getAxisVelocity(i);
    }

    public static void setLineHeight(TextView textView, int i, float f) {
        // i is the TypedValue unit and f the line height in that unit.
        textView.setLineHeight(i, f);
    }

    public static void getBoundsInWindow(AccessibilityNodeInfo accessibilityNodeInfo, Rect rect) {
        // Fills the caller's rect in place with the node's bounds in window coordinates.
        accessibilityNodeInfo.getBoundsInWindow(rect);
    }

    public static int getScaledMinimumFlingVelocity(ViewConfiguration viewConfiguration, int deviceId, int axis, int source) {
        // The limit depends on the input device, the motion axis and the source, so callers pass
        // all three.
        return viewConfiguration.getScaledMinimumFlingVelocity(deviceId, axis, source);
    }

    public static int getScaledMaximumFlingVelocity(ViewConfiguration viewConfiguration, int deviceId, int axis, int source) {
        return viewConfiguration.getScaledMaximumFlingVelocity(deviceId, axis, source);
    }

    public static boolean isAccessibilityDataSensitive(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isAccessibilityDataSensitive();
    }

    public static CharSequence getContainerTitle(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getContainerTitle();
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollInDirectionAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }

}
