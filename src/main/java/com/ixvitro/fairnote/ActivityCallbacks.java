package com.ixvitro.fairnote;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the application's app-lock timing up to date: how many activities are started, when the
 * last one stopped (the app went to the background), and whether an activity's state is saved.
 */
public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public final LocalApplication application;

    public ActivityCallbacks(LocalApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        application.stateSaved.set(false);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        application.stateSaved.set(false);
        application.unusedCounter++;
        application.activityCount = application.unusedCounter;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        application.stateSaved.set(false);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (application.unusedCounter > 0) {
            application.unusedCounter--;
        }
        application.activityCount = application.unusedCounter;
        if (application.unusedCounter == 0) {
            // The last visible activity went away: the app is in the background from now.
            long now = System.currentTimeMillis();
            application.lastCheckTime = now;
            application.backgroundSince = now;
            application.wasInBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        application.stateSaved.set(true);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
