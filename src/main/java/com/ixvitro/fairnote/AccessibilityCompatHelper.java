/*
 * Static one-line wrappers over platform calls: they clear a shortcut builder's surface
 * exclusions, set background launch permission on activity options, and read two node properties.
 */
package com.ixvitro.fairnote;

import android.app.ActivityOptions;
import android.content.pm.ShortcutInfo;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class AccessibilityCompatHelper {

    public static void includeInAllSurfaces(ShortcutInfo.Builder builder) {
        // Passing 0 clears every exclusion flag, so the shortcut may appear on all surfaces.
        builder.setExcludedFromSurfaces(0);
    }

    public static void setBackgroundActivityLaunchAllowed(ActivityOptions activityOptions, boolean allowed) {
        activityOptions.setPendingIntentBackgroundActivityLaunchAllowed(allowed);
    }

    public static boolean isTextSelectable(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isTextSelectable();
    }

    public static String getUniqueId(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getUniqueId();
    }

}
