/*
 * Registers each newly created activity with ActivityRegistry, overriding only the creation hook
 * of LifecycleAdapter.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreatedListener extends LifecycleAdapter {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        final int trackingAuth = ActivityTracker.trackingId;
        ActivityRegistry.registerActivity(activity);
    }
}
