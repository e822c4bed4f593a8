/*
 * Configuration callback that, on each configuration change, asks the SidecarCompat for the
 * activity's current window layout info and passes it, with the activity, to the extension
 * callback when one is set. Low-memory notices are ignored.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

public final class WindowLayoutConfigListener implements ComponentCallbacks {
    public final androidx.window.layout.SidecarCompat tracker;
    public final Activity activity;

    public WindowLayoutConfigListener(androidx.window.layout.SidecarCompat tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        final androidx.window.layout.SidecarCompat t = this.tracker;
        final ModelProvider extension = t.extensionCallback;
        // The extension callback may be unset, and then configuration changes are dropped.
        if (extension != null) {
            extension.updateActivityState(this.activity, t.getWindowLayoutInfo(this.activity));
        }
    }

    @Override
    public final void onLowMemory() {
    }
}
